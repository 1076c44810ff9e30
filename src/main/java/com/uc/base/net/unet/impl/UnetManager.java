/*
 * Singleton hub that receives native engine callbacks, network type changes, application state
 * changes and engine state changes, and fans events out to registered listeners. Most dispatch
 * goes through postToEngine, which queues runnables under lock until onEngineStateChange sees
 * INITIALIZED; that call sets ready and drains the queue, and later posts go straight to the
 * engine executor. initialize must run after the engine is initialized: it prepares settings,
 * registers the application listener on the main looper and starts the native engine on the
 * executor, whose start callback leads to onEngineStarted.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mbg.unet.internal.UNetJni;
import com.alibaba.mbg.unet.internal.UNetRequestStatJni;
import com.alibaba.mbg.unet.internal.UNetSettingsJni;
import com.uc.base.net.unet.NqeInfo;
import com.uc.base.net.unet.UnetLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unet.org.chromium.base.ApplicationStatus;
import unet.org.chromium.net.NetworkChangeNotifier;

public class UnetManager implements UNetJni.Delegate, NetworkChangeNotifier.ConnectionTypeObserver,
    ApplicationStatus.ApplicationStateListener, UnetEngine.EngineStateListener {

  /**
   * 网络环境
   */
  private int netType = 0;

  /**
   * 应用状态
   */
  private int appState = 0;

  /**
   * 回调监听器
   */
  private Set<UnetListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
  /**
   * Set once by initialize; a non-null value also marks initialize as already done.
   */
  private UnetEngine.TaskExecutor executor;

  /**
   * Runnables posted before the engine is ready; swapped for a fresh list when drained so the old
   * one is iterated outside the lock.
   */
  private List<Runnable> pendingTasks = new LinkedList<>();
  private boolean ready;
  /**
   * Guards ready and pendingTasks, and is the monitor notified when new NQE data arrives.
   */
  private Object lock = new Object();

  private UnetManager() {
  }

  public static UnetManager getInstance() {
    // The instance is created when InstanceHolder is first loaded, on the first call here.
    return InstanceHolder.instance;
  }

  @Override
  public void onApplicationStateChange(int appState) {
    this.appState = appState;
  }

  // 同步当前应用状态
  private void onAppStateChanged() {
    // Pulls the current state from ApplicationStatus, since the registered listener only hears
    // later changes.
    onApplicationStateChange(ApplicationStatus.getStateForApplication());
  }

  private void registerAppListener() {
    ApplicationStatus.registerApplicationStateListener(this);
    // Registration happens on the main looper; the initial state read is then done on the engine
    // executor.
    executor.execute(this::onAppStateChanged);
  }

  private void notifyListener(UnetListener listener) {
    // netType is read when the task runs, so a listener sees the latest type rather than the one
    // current at posting.
    listener.onNetworkTypeChanged(getNetworkTypeName());
  }

  private static void dispatchRequestStat(UnetListener listener,RequestStat stat){
    listener.onRequestStat(stat);
  }

  private static void dispatchDnsResolved(UnetListener listener,String host,List ips,int sourceType){
    listener.onHttpDnsResolved(host,ips,sourceType);
  }

  private static void dispatchLogMessage(UnetListener listener,String tag,String message){
    listener.onLogMessage(tag,message);
  }

  private static void dispatchUserLog(UnetListener listener,int level,String tag,String message){
    listener.onUserLog(level,tag,message);
  }

  @Override
  public void onConnectionTypeChanged(int netType) {
    this.netType = netType;
    // Iterates over a copy so listeners added or removed meanwhile do not affect this round.
    for (UnetListener listener : new ArrayList<>(listeners)) {
      postToEngine(() -> notifyListener(listener));
    }
  }

  private static class RequestStat implements UnetListener.RequestStatSink{
    RequestStat (UNetRequestStatJni o){
      url = o.getUrl();
      remoteIp = o.getRemoteIp();
      remotePort = o.getRemotePort();
      staticRoute = o.getStaticRoute();
      netError = o.getNetError();
      httpResponseCode = o.getHttpResponseCode();
      requestId = o.getRequestId();
      contentLength = o.getContentLength();
      sendBytes = o.getSendBytes();
      recvBytes = o.getRecvBytes();
      sslResult = o.getSSLResult();
      sibkr = o.getSibkr();
      vsibkr = o.getVsibkr();
      rootCaIssuer = emptyIfNull(o.getRootCAIssuer());
      rootCaSubject = emptyIfNull(o.getRootCASubject());
    }
    private String url;
    private String remoteIp;
    private int remotePort;
    private int staticRoute;
    private int netError;
    private int httpResponseCode;
    private long requestId;
    private long contentLength;
    private long sendBytes;
    private long recvBytes;
    private int sslResult;
    private int sibkr;
    private int vsibkr;
    private String rootCaIssuer;
    private String rootCaSubject;
    }

  private static String emptyIfNull(String str){
      // TextUtils.isEmpty is true for both null and "", so both map to "" and any other string is
      // returned as is.
      return TextUtils.isEmpty(str) ? "":str;
  }

  @Override
  public void onJavaExceptionOccured(String exp) {
    javaException = exp;
    // Unlike the other callbacks, listeners are called directly on the calling thread rather than
    // through postToEngine.
    for (UnetListener listener : new ArrayList<>(listeners)) {
      listener.onJavaExceptionOccured(exp);
    }
  }

  @Override
  public void onNqeInfo(String effectiveConnectionType,
                        int httpRTTMs, int transportRTTMs, int downstreamThroughputKbps) {
    UnetLog.log("new_unet", "onNqeInfo ect:" + effectiveConnectionType + " hrt:" + httpRTTMs
            + " trt:" + transportRTTMs + " dt:" + downstreamThroughputKbps);
    synchronized (lock) {
      // Replaced under lock, and notifyAll wakes any thread waiting on lock for fresh data.
      this.nqeInfo = new NqeInfo(effectiveConnectionType, httpRTTMs, transportRTTMs, downstreamThroughputKbps);
      lock.notifyAll();
    }
  }

  @Override
  public void onRequestStat(UNetRequestStatJni stat) {
    // The native stat is copied before release() so the posted tasks, which may run later, read
    // only the copy.
    RequestStat stat2 = new RequestStat(stat);
    for (UnetListener listener : new ArrayList<>(listeners)) {
      postToEngine(()-> dispatchRequestStat(listener,stat2));
    }
    stat.release();
  }

  @Override
  public void onUnetHttpDnsResolved(String host, List<String> ips, int sourceType) {
    for (UnetListener listener : new ArrayList<>(listeners)) {
      postToEngine(() -> dispatchDnsResolved(listener,host,ips,sourceType));
    }
  }

  @Override
  public void onUnetLogMessage(String level, String msg) {
    for (UnetListener listener : new ArrayList<>(listeners)) {
      postToEngine(() -> dispatchLogMessage(listener,level,msg));
    }
  }

  @Override
  public void onUnetUserLog(int type, String key, String value) {
    for (UnetListener listener : new ArrayList<>(listeners)) {
      postToEngine(() -> dispatchUserLog(listener,type,key,value));
    }
  }

  // Tasks posted before the engine is initialized are queued and run later
  void postToEngine(Runnable runnable) {
    // The lock covers only the ready check and the enqueue; once ready, tasks go to the executor
    // outside the lock.
    synchronized (lock) {
      if (!ready) {
        pendingTasks.add(runnable);
        return;
      }
    }

    UnetEngine.getInstance().getContext().getExecutor().execute(runnable);
  }

  void initialize() {
    if (!UnetEngine.getInstance().isInitialized()) {
      // Precondition: the engine must be initialized first, otherwise this throws.
      throw new IllegalArgumentException("unet has not been initialized");
    }

    if (executor != null) {
      // Repeat calls return here, so setup runs once.
      return;
    }

    UnetSettings.getInstance().prepare();
    executor = UnetEngine.getInstance().getContext().getExecutor();

    new Handler(Looper.getMainLooper()).post(this::registerAppListener);

    // With remote services disabled, the two native features are switched off before the engine
    // starts.
    if (!UnetSettings.getInstance().isRemoteServicesEnabled()) {
      UNetSettingsJni.native_set_upaas_enable(false);
      UNetSettingsJni.native_set_missile_enable(false);
    }

    // startUnet runs on the executor; the native start callback then posts notifyStarted back onto
    // the same executor.
    executor.execute(this::startUnet);
  }

  private void startUnet() {
    Log.d("UnetManager", "start:" + UnetSettings.getInstance());
    com.uc.base.net.rmbsdk.RmbSdkManager.getInstance().start();
    UNetJni.nativeStartUNet(UnetEngine.getInstance().getContext().getNativeHandle(), this::onEngineStarted);
  }

  private void onEngineStarted() {
    Log.d("UnetManager", "started");
    executor.execute(UnetEngine.getInstance()::notifyStarted);
  }

  public String getNetworkTypeName() {
    // Maps the stored code to a name, e.g. 2 gives "wifi" and 8 gives "5g"; 0 and any code outside
    // 1 to 8 give "unknown".
    switch (this.netType) {
      case 0:
        return "unknown";
      case 1:
        return "ethernet";
      case 2:
        return "wifi";
      case 3:
        return "2g";
      case 4:
        return "3g";
      case 5:
        return "4g";
      case 6:
        return "none";
      case 7:
        return "bluetooth";
      case 8:
        return "5g";
    }

    return "unknown";
  }

  @Override
  public void onEngineStateChange(UnetEngine.EngineState newState) {
    if (newState != UnetEngine.EngineState.INITIALIZED) {
      // Only INITIALIZED triggers setup; every other state is ignored.
      return;
    }

    engine = UnetEngine.getInstance().getContext();
    NetworkChangeNotifier.addConnectionTypeObserver(this);
    // Pushes the current type now because the observer only hears later changes; its posts are
    // queued, since ready is still false, and then run in the drain below.
    onConnectionTypeChanged(NetworkChangeNotifier.getInstance().getCurrentConnectionType());

    List<Runnable> tasks;
    synchronized (lock) {
      ready = true;
      tasks = pendingTasks;
      pendingTasks = new LinkedList<>();
    }

    for (Runnable runnable : tasks) {
      // Drained tasks run inline on the thread delivering the state change, in the order they were
      // posted.
      runnable.run();
    }
  }

  static class InstanceHolder {
    static UnetManager instance = new UnetManager();
  }

  private EngineContext engine;
  /**
   * Last text passed to onJavaExceptionOccured, overwritten on each call.
   */
  private String javaException;
  /**
   * Latest network quality snapshot, written under lock in onNqeInfo.
   */
  private NqeInfo nqeInfo;

}
