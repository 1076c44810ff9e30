/*
 * Wraps an ad SDK behind the Player interface so the player manager can drive ads like any other
 * media. init(PlayerManager) builds a clickable FrameLayout root view. play reads the ad settings
 * from the MediaModel's extra map and loads one of two kinds of ad: a point ad bound to the host's
 * playback time, or a normal ad that starts in the root view. SDK callbacks become PlayerEvents,
 * which dispatchEvent tags as AD events carrying the current model before sending them to the
 * registered listeners. The enabled and stopped flags gate playing and the start, completion and
 * error callbacks. Position, duration and exit time come from a CountDownView made for each play.
 */
package dradelor.sdk.support.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decoder;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.manager.PlayerManager;
import dradelor.sdk.support.player.manager.model.AdConstants;
import dradelor.sdk.support.player.manager.model.MediaModel;
import dradelor.sdk.support.player.manager.model.PlayerSize;
import dradelor.sdk.support.player.manager.player.Player;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerEvent;
import dradelor.sdk.support.player.manager.player.PlayerListener;
import dradelor.sdk.support.player.manager.player.PlayerState;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.volume.Volume;
import dradelor.sdk.support.player.manager.volume.PlayerVolume.VolumeBuilder;
import dradelor.sdk.support.player.manager.callback.PlayerCallbacks;
import dradelor.sdk.support.player.manager.utils.PlayerUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.INormAd;
import tv.scene.extscreenad.opensdk.SceneAdSDK;
import tv.scene.extscreenad.opensdk.basecallback.AbsAdListener;
import tv.scene.extscreenad.opensdk.basecallback.INormAdFactory;
import tv.scene.extscreenad.opensdk.basecallback.TVPlayCallback;

/**
 * 广告播放器
 */
public class ADPlayer implements Player {
    /**
     * Set once by init(PlayerManager). It supplies the context, the starting volume and the
     * PlayerSize used for sizing, and it receives full-screen changes. setFullScreen, updateSize
     * and updateViewSize dereference it, so init must run before them.
     */
    private PlayerManager manager;
    private Context context;
    /**
     * First gate, checked by playAd and by the start, completion and error callbacks. While it is
     * false, play does nothing and those callbacks only log. It is changed only through
     * setEnabled.
     */
    private boolean enabled = false;
    /**
     * Second gate, next to enabled. stop() sets it to true as its last step, and playAd goes ahead
     * only while it is false. After stop(), a caller must call setStopped(false) before the next
     * play can have any effect.
     */
    private boolean stopped = false;
    /**
     * Container the SDK draws into. The point ad loads into it and a normal ad starts playing in
     * it. getView hands it to the host, and stop() and release() remove its children but keep it
     * for the next ad.
     */
    private FrameLayout rootView;
    /**
     * Handle delivered by onLoadAd and used for click, pause, resume and release. It is null
     * before the first load and is set back to null by stop() and release().
     */
    private INormAd normAd;
    /**
     * The SDK's own view, taken from normAd when an ad loads and made non-focusable. setSize and
     * updateViewSize resize it together with rootView.
     */
    private View adView;
    /**
     * Volume announced to listeners. playAd replaces it on each accepted play from the
     * AD_LEFT_VOLUME and AD_RIGHT_VOLUME values, and the normal ad's onLoadAd announces it again.
     */
    private Volume volume;

    /**
     * Created anew for each play and passed to the SDK as its count-down view. getCurrentPosition,
     * getDuration and getCanExitTime read from it, and each returns 0 while it is null.
     */
    private CountDownView countDownView;
    /**
     * Stored only for point ads, so that releasePoint can release them. The factory used for
     * normal ads is not kept.
     */
    private INormAdFactory adFactory;

    /**
     * Host playback position, which the point-ad SDK reads through TVPlayCallback.getPlayTime.
     * setProgress writes it and resetProgress puts it back to 0.
     */
    private int playTime = 0;

    /**
     * dispatchEvent attaches this to every event under the key url. It is null until the first
     * play that passes the null checks.
     */
    private MediaModel adModel;//记录播放的广告数据

    /**
     * Copy-on-write list, so dispatching iterates a snapshot and a listener added during dispatch
     * does not disturb that pass.
     */
    protected List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Wall-clock milliseconds taken just before the ad request. recordEndTime subtracts this value
     * to log how long loading took.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * These persist between plays, starting at 1. If AD_LEFT_VOLUME or AD_RIGHT_VOLUME is missing
     * or is not a String, the value from the previous play is kept.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    //广告是否正在播放
    private boolean playing;

    /**
     * Builds the root FrameLayout. It is not focusable, so it does not take key focus. It is
     * clickable, so a click anywhere on the ad area goes to clickAdView and from there to the
     * SDK's clickView.
     */
    private void createRootView(Context context) {
        rootView = new FrameLayout(context);
        rootView.setFocusable(false);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (L.DEBUG) {
                    L.logD("#------playerRootView----onClick-->>>>>" + adView);
                }
                clickAdView();
            }
        });
    }

    /**
     * 通知监听器
     */
    private void dispatchEvent(PlayerEvent event) {
        // Replaces the event's type with AD whatever the event was built with; this also covers
        // the IJK type used by the two initialize notifications. It then adds the current adModel
        // under url and hands the event to PlayerCallbacks.
        event.type = PlayerType.AD;
        event.put("url", this.adModel);
        if (L.DEBUG) {
            L.logD(this + "#--------notifyAllListeners--->>>>>" + event + "---->>>" + listeners.size());
        }
        PlayerCallbacks.dispatchEvent(listeners, event);
    }

    /**
     * 通知错误信息
     */
    private void notifyError(int code, String message) {
        // Errors go out through dispatchError rather than dispatchEvent, so they do not carry the
        // model under url.
        PlayerError error = new PlayerError(PlayerType.AD, message, code);
        PlayerCallbacks.dispatchError(listeners, error);
    }

    /**
     * 通知广告SDK初始化失败
     */
    private void notifyInitializeError() {
        // Sent only from the catch block of initSdk.
        PlayerEvent event = new PlayerEvent(PlayerType.IJK);
        event.state = PlayerState.PLAYER_STATE_INITIALIZE_ERROR;
        dispatchEvent(event);
    }

    /**
     * 通知广告SDK初始化成功
     */
    private void notifyInitializeSuccess() {
        // Sent from initSdk only when AdSdkState.initialized reads true after init returns.
        PlayerEvent event = new PlayerEvent(PlayerType.IJK);
        event.state = PlayerState.PLAYER_STATE_INITIALIZE_SUCCESS;
        dispatchEvent(event);
    }

    /**
     * 通知广告View改变
     */
    private void notifyViewChanged() {
        // Tells listeners to show or refresh rootView. It is sent when an ad starts, when a normal
        // ad loads, and on every resume.
        PlayerEvent event = new PlayerEvent(PlayerType.AD);
        event.state = PlayerState.PLAYER_STATE_PLAYER_VIEW_CHANGED;
        dispatchEvent(event);
    }

    /**
     * Checks the model, reads the settings from its extra map, then starts one of two asynchronous
     * SDK loads whose results arrive through the listener callbacks. Checks run in this order:
     * disabled or stopped does nothing; a null model or extra gives error 90000; an extra that is
     * not a Map gives 90002; a missing AD_POSITION_TYPE_KEY gives 90000; a point ad without a
     * media id gives 90000.
     */
    private void playAd(MediaModel model) {
        if (L.DEBUG) {
            L.logD(this + "----ADPlayer--play-----1---->>>>>>>>>" + model);
        }
        if (isEnabled()) {
            if (!isStopped()) {
                if (model != null && model.getExtra() != null) {
                    // Stored before the remaining checks, so any event sent after this point
                    // carries this model, even if a later check rejects the request.
                    adModel = model;
                    if (L.DEBUG) {
                        L.logD(this + "----ADPlayer--play-----2---->>>>>>>>>" + model);
                    }
                    setStopped(false);
                    Object obj = model.getExtra();
                    if (obj instanceof Map) {
                        Map<String, Object> extra = (Map<String, Object>) obj;
                        // Any non-null value picks a path: the point constant selects the point ad
                        // and every other value selects the normal ad.
                        Object objType = extra.get("AD_POSITION_TYPE_KEY");
                        if (objType != null) {
                            // Each setting below is read the same way. A missing key or a value of
                            // a different type keeps the default, and the try blocks only log.
                            Object objAdId = extra.get("AD_MEDIA_ID");
                            String mediaId = null;
                            try {
                                if (objAdId instanceof String) {
                                    mediaId = (String) objAdId;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            Object objAdCount = extra.get("AD_COUNT");
                            // Counts below 1, and values that are not Integer, become 1. For
                            // example, AD_COUNT of Integer 0 or of Long 3 ends as 1, while Integer
                            // 3 stays 3.
                            int adCount = 0;
                            try {
                                if (objAdCount instanceof Integer) {
                                    adCount = (int) objAdCount;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            if (adCount <= 0) {
                                adCount = 1;
                            }
                            Object objMute = extra.get("AD_MUTE");
                            // Defaults are: not muted, empty package name, ad displayed. Only
                            // values of exactly Boolean or String type replace them.
                            boolean muteAd = false;
                            try {
                                if (objMute instanceof Boolean) {
                                    muteAd = (boolean) objMute;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            Object objLeft = extra.get("AD_LEFT_VOLUME");
                            try {
                                // Volumes arrive as Strings, not numbers. For example, "0.5" gives
                                // 0.5, while "1.5" or "-0.2" fall outside 0..1 and are reset to 1.
                                // A string that Float.parseFloat rejects throws into the catch,
                                // and the previous value is kept.
                                if (objLeft instanceof String) {
                                    leftVolume = Float.parseFloat((String) objLeft);
                                }
                                if (leftVolume < 0 || leftVolume > 1) {
                                    leftVolume = 1;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            Object objRight = extra.get("AD_RIGHT_VOLUME");
                            try {
                                if (objRight instanceof String) {
                                    rightVolume = Float.parseFloat((String) objRight);
                                }
                                if (rightVolume < 0 || rightVolume > 1) {
                                    rightVolume = 1;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // Built from the two channel values. Only the normal ad's onLoadAd
                            // announces it to listeners; the point path stores it without
                            // dispatching.
                            volume = new VolumeBuilder().setLeftVolume(leftVolume).setRightVolume(rightVolume).build();
                            Object objPkgName = extra.get("ES_APP_PACKAGE_NAME");
                            String packageName = "";
                            try {
                                if (objPkgName instanceof String) {
                                    packageName = (String) objPkgName;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            Object objDisplay = extra.get("AD_DISPLAY");
                            boolean adDisplay = true;
                            try {
                                if (objDisplay instanceof Boolean) {
                                    adDisplay = (boolean) objDisplay;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            if (L.DEBUG) {
                                L.logD(this + "----ADPlayer----广告参数--->>>>>>>>> adId:"
                                        + model.getId()
                                        + " adPositionType:" + objType
                                        + " mediaId:" + mediaId
                                        + " adCount:" + adCount
                                        + " leftVolume:" + leftVolume
                                        + " rightVolume:" + rightVolume
                                );
                            }

                            // Starts the load-time measurement that recordEndTime logs when the ad
                            // starts or fails.
                            startTime = System.currentTimeMillis();
                            if (L.DEBUG) {
                                L.logD(this + "----ADPlayer----TIME_COST--START--->>>>>>>>>" + startTime);
                            }

                            // A new view for every play, so the position, duration and exit time
                            // read afterwards belong to this ad rather than the previous one.
                            countDownView = new CountDownView(context);

                            //打点广告
                            if (objType.equals(AdConstants.AD_POSITION_TYPE_POINT)) {
                                if (L.DEBUG) {
                                    L.logD("----ADPlayer-----打点广告------>>>>>>>>>"
                                            + "adId:"
                                            + model.getId()
                                            + "----->>mediaId:" +
                                            mediaId);
                                }
                                // Point ads need a media id. A null or empty id ends the play with
                                // error 90000 before any SDK call.
                                if (TextUtils.isEmpty(mediaId)) {
                                    if (L.DEBUG) {
                                        L.logD(this + "----ADPlayer-----打点广告参数错误，无法播放------->>>>>>>>>");
                                    }
                                    notifyError(90000, "参数错误");
                                    return;
                                }

                                // Kept in the field so releasePoint, which stop() and release()
                                // both call, can free it.
                                adFactory = SceneAdSDK
                                        .getAdManager()
                                        .createAdFactory(context);


                                // Same options as the normal ad, except that the media id is
                                // always set. Auto focus is turned off, so the ad does not take
                                // focus from the host.
                                final AdSlot slot = new AdSlot.Builder()
                                        .setDisplayCountDown(true)
                                        .setDisplay(adDisplay)
                                        .setCountDownView(countDownView)
                                        .setCodeId(model.getId())
                                        .setExtPackageName(packageName)
                                        .setMediaId(mediaId)
                                        .setLoadingView(new LoadingView(context))
                                        .setAutoRequestFocus(false)
                                        .setMute(muteAd)
                                        .setAdCount(adCount)
                                        .build();


                                // The point ad loads straight into rootView and reads the host
                                // position through TVPlayCallback. The host keeps that position
                                // current with setProgress; without any setProgress call it reads
                                // 0.
                                adFactory.loadPoint(rootView, slot, new TVPlayCallback() {
                                    @Override
                                    public int getPlayTime() {
                                        return playTime;
                                    }
                                }, new AbsAdListener() {
                                    @Override
                                    public void onComplete(View view) {

                                            if (L.DEBUG) {
                                                L.logD("----ADPlayer--打点广告---onComplete------>>>>>>>>>");
                                            }
                                            // Completion is reported, and playing cleared, only
                                            // while the player is enabled and not stopped. When
                                            // the gates block it, playing keeps its current value.
                                            if (isEnabled()) {
                                                if (!isStopped()) {
                                                    PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                    event.state = PlayerState.PLAYER_STATE_PLAYBACK_COMPLETED;
                                                    dispatchEvent(event);
                                                    setPlaying(false);
                                                } else {
                                                    if (L.DEBUG) {
                                                        L.logD("----ADPlayer----打点广告---不可用，拦截---->>>>>>>>>");
                                                    }
                                                }

                                            } else {
                                                if (L.DEBUG) {
                                                    L.logD("----ADPlayer----打点广告---不可用，拦截---->>>>>>>>>");
                                                }
                                            }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Stops the load timer and clears playing before checking
                                        // the gates, so even a stopped player is marked as not
                                        // playing. Only the error notification is gated.
                                        recordEndTime();
                                        if (L.DEBUG) {
                                            L.logD(this + "--loadTeaserAd--ADPlayer-----onError------>>>>>>>>>" + code + "--" + msg);
                                        }
                                        setPlaying(false);
                                        if (isEnabled()) {
                                            if (!isStopped()) {
                                                notifyError(code, msg);
                                            } else {
                                                if (L.DEBUG) {
                                                    L.logD("----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                }
                                            }
                                        } else {
                                            if (L.DEBUG) {
                                                L.logD("----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadAd(INormAd iaiAd) {
                                        if (L.DEBUG) {
                                            L.logD(this + "----ADPlayer-----onLoadAd------>>>>>>"
                                                    + "iaiAd:" + iaiAd
                                            );
                                        }
                                        // The point-ad handle is stored without checking the gates
                                        // and, unlike the normal ad, is not started here.
                                        // Listeners then learn whether the ad can be clicked; the
                                        // flag is false when no handle arrived.
                                        normAd = iaiAd;
                                        boolean hasClickView = false;
                                        if (normAd != null) {
                                            adView = normAd.getAdView();
                                            if (adView != null) {
                                                adView.setFocusable(false);
                                            }
                                            hasClickView = normAd.hasClick();
                                        }
                                        //通知广告View是否可点击
                                        PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                        event.state = PlayerState.PLAYER_STATE_PLAYER_CLICKABLE;
                                        event.put("playerClickable",hasClickView);
                                        dispatchEvent(event);

                                    }

                                    @Override
                                    public void onSkip() {
                                        // A skip is reported whatever the enabled and stopped
                                        // flags say, and playing is left unchanged.
                                        super.onSkip();
                                        if (L.DEBUG) {
                                            L.logD(this + "----ADPlayer--打点广告---onSkip------>>>>>>>>>");
                                        }
                                        PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                        event.state = PlayerState.PLAYER_STATE_AD_SKIP;
                                        dispatchEvent(event);
                                    }

                                    @Override
                                    public void onStart(View view) {
                                        Log.d("ADPlayer", "----ADPlayer---打点广告--onStart------>>>>>>>>>");
                                        // Ends the load-time measurement whether or not the gates
                                        // pass.
                                        recordEndTime();
                                        if (isEnabled()) {
                                            if (!isStopped()) {
                                                //通知显示广告View
                                                notifyViewChanged();
                                                // These three states are sent back to back, so
                                                // listeners that expect the preparing, prepared,
                                                // playing order see it, even though the SDK gives
                                                // only one start callback.
                                                PlayerEvent ijkevent = new PlayerEvent(PlayerType.AD);
                                                ijkevent.state = PlayerState.PLAYER_STATE_PREPARING;
                                                dispatchEvent(ijkevent);

                                                PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                event.state = PlayerState.PLAYER_STATE_PREPARED;
                                                dispatchEvent(event);

                                                PlayerEvent playEvent = new PlayerEvent(PlayerType.AD);
                                                playEvent.state = PlayerState.PLAYER_STATE_PLAYING;
                                                dispatchEvent(playEvent);
                                                setPlaying(true);
                                            } else {
                                                if (L.DEBUG) {
                                                    L.logD("----ADPlayer----打点广告---不可用，拦截---->>>>>>>>>");
                                                }
                                            }

                                        } else {
                                            if (L.DEBUG) {
                                                L.logD("----ADPlayer----打点广告---不可用，拦截---->>>>>>>>>");
                                            }
                                        }
                                    }

                                    // An SDK click produces no event for listeners.
                                    @Override
                                    public void onAdClicked(View view) {

                                    }
                                });
                            } else {
                                //普通广告
                                if (L.DEBUG) {
                                    L.logD(this + "----ADPlayer----普通广告--->>>>>>>>>" + model.getId());
                                }

                                // Sets the same options as the point ad, except that the media id
                                // is optional here.
                                AdSlot.Builder builder = new AdSlot.Builder()
                                        .setDisplay(adDisplay)
                                        .setDisplayCountDown(true)
                                        .setCountDownView(countDownView)//自定义倒计时View
                                        .setCodeId(model.getId())
                                        .setExtPackageName(packageName)
                                        .setLoadingView(new LoadingView(context))
                                        .setAutoRequestFocus(false)
                                        .setAdCount(adCount);
                                //mediaId为空时不设置
                                if (!TextUtils.isEmpty(mediaId)) {
                                    builder.setMediaId(mediaId);
                                }
                                builder.setMute(muteAd);
                                AdSlot slot = builder.build();

                                // The factory is used once and not stored, so releasePoint does
                                // not touch normal ads. Their cleanup goes through
                                // normAd.release().
                                SceneAdSDK.getAdManager().createAdFactory(context).
                                        loadAd(slot, new AbsAdListener() {
                                            @Override
                                            public void onComplete(View view) {

                                                if (L.DEBUG) {
                                                    L.logD(this + "----ADPlayer-----onComplete------>>>>>>>>>");
                                                }
                                                if (isEnabled()) {
                                                    if (!isStopped()) {
                                                        PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                        event.state = PlayerState.PLAYER_STATE_PLAYBACK_COMPLETED;
                                                        dispatchEvent(event);
                                                        setPlaying(false);
                                                    } else {
                                                        if (L.DEBUG) {
                                                            L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                        }
                                                    }

                                                } else {
                                                    if (L.DEBUG) {
                                                        L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(int code, String msg) {
                                                // Unlike the point path, playing is cleared only
                                                // when the gates pass.
                                                recordEndTime();
                                                if (L.DEBUG) {
                                                    L.logD(this + "--loadTeaserAd--ADPlayer-----onError------>>>>>>>>>" + code + "--" + msg);
                                                }

                                                if (isEnabled()) {
                                                    if (!isStopped()) {
                                                        setPlaying(false);
                                                        notifyError(code, msg);
                                                    } else {
                                                        if (L.DEBUG) {
                                                            L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                        }
                                                    }
                                                } else {
                                                    if (L.DEBUG) {
                                                        L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadAd(INormAd iaiAd) {

                                                if (L.DEBUG) {
                                                    L.logD(this + "----ADPlayer-----onLoadAd------>>>>>>>>>");
                                                }
                                                if (isEnabled()) {
                                                    if (!isStopped()) {
                                                        // The handle is stored and started only while the
                                                        // player is still enabled and not stopped, so an ad
                                                        // that loads after stop() is neither shown nor kept.
                                                        normAd = iaiAd;
                                                        boolean hasClickView1 = false;
                                                        if (normAd != null) {
                                                            adView = normAd.getAdView();
                                                            if (adView != null) {
                                                                adView.setFocusable(false);
                                                            }
                                                            // Starts the ad inside rootView. The point path has
                                                            // no matching call.
                                                            normAd.startPlay(rootView);
                                                            hasClickView1 = normAd.hasClick();
                                                        }
                                                        //通知广告View是否可点击
                                                        PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                        event.state = PlayerState.PLAYER_STATE_PLAYER_CLICKABLE;
                                                        event.put("playerClickable",hasClickView1);
                                                        dispatchEvent(event);

                                                        //设置广告的初始声音
                                                        setVolume(volume);
                                                        //通知显示广告View
                                                        notifyViewChanged();

                                                    } else {
                                                        if (L.DEBUG) {
                                                            L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                        }
                                                    }
                                                } else {
                                                    if (L.DEBUG) {
                                                        L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onSkip() {
                                                if (L.DEBUG) {
                                                    L.logD(this + "----ADPlayer-----onSkip------>>>>>>>>>");
                                                }
                                                PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                event.state = PlayerState.PLAYER_STATE_AD_SKIP;
                                                dispatchEvent(event);
                                            }

                                            @Override
                                            public void onStart(View view) {

                                                if (L.DEBUG) {
                                                    L.logD(this + "----ADPlayer-----onStart------>>>>>>>>>");
                                                }
                                                recordEndTime();

                                                if (isEnabled()) {
                                                    if (!isStopped()) {
                                                        //通知显示广告View
                                                        notifyViewChanged();

                                                        PlayerEvent ijkevent = new PlayerEvent(PlayerType.AD);
                                                        ijkevent.state = PlayerState.PLAYER_STATE_PREPARING;
                                                        dispatchEvent(ijkevent);

                                                        PlayerEvent event = new PlayerEvent(PlayerType.AD);
                                                        event.state = PlayerState.PLAYER_STATE_PREPARED;
                                                        dispatchEvent(event);

                                                        PlayerEvent playEvent = new PlayerEvent(PlayerType.AD);
                                                        playEvent.state = PlayerState.PLAYER_STATE_PLAYING;
                                                        dispatchEvent(playEvent);
                                                        setPlaying(true);

                                                    } else {
                                                        if (L.DEBUG) {
                                                            L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                        }
                                                    }

                                                } else {
                                                    if (L.DEBUG) {
                                                        L.logD(this + "----ADPlayer-------不可用，拦截---->>>>>>>>>");
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onTimeout() {
                                                // A timeout is reported as error -1 without checking
                                                // the gates and without clearing playing.
                                                notifyError(-1,"未知错误");
                                            }

                                            @Override
                                            public void onUpdate(int countDownTime, int totalTime, int canExitTime) {
                                                // Count-down ticks are only logged. Position and
                                                // duration are read from countDownView instead.
                                                if (L.DEBUG) {
                                                    L.logD("------onUpdate---->>>>>>>>>"
                                                            + "countDownTime:"
                                                            + countDownTime
                                                            + "----->>>totalTime:"
                                                            + totalTime
                                                            + "----->>>canExitTime:"
                                                            + canExitTime);
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(View view) {

                                            }
                                        });
                            }
                        } else {
                            // Reached when the extra map has no AD_POSITION_TYPE_KEY.
                            if (L.DEBUG) {
                                L.logD(this + "----ADPlayer-----不支持的广告类型，无法播放--参数类型错误-->>>>>>>>>");
                            }
                            notifyError(90000,"参数错误");
                        }
                    } else {
                        if (L.DEBUG) {
                            L.logD(this + "----ADPlayer-----不支持的广告类型，无法播放---extra is not Map-->>>>>>>>>");
                        }
                        // Code 90002 marks an extra of an unsupported type, separate from the
                        // 90000 used for missing or bad values.
                        notifyError(90002,"不支持的操作");
                    }
                } else {
                    if (L.DEBUG) {
                        L.logD(this + "----ADPlayer--play----播放地址为空，播放报错---->>>>>>>>>" + model);
                    }

                    notifyError(90000,"参数错误");
                }
            } else {
                // Disabled or stopped: the call is dropped without sending any error to listeners.
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer--play-----1.1.---->>>>>>>>>" + model);
                }
            }
        } else {
            if (L.DEBUG) {
                L.logD(this + "----ADPlayer--play-----1.1.---->>>>>>>>>" + model);
            }
        }
    }

    /**
     * Entry point from the Player interface; all the work happens in playAd.
     */
    @Override
    public void play(MediaModel model) {
        if (L.DEBUG) {
            L.logD("#ADPlayer-------play---->>>>>" + model);
        }
        playAd(model);
    }

    /**
     * 处理片中广告点击事件
     */
    public void clickAdView() {
        // Forwards a click on the root view to the SDK. It does nothing before an ad has loaded,
        // or after stop() or release() has cleared normAd. Any SDK failure is only logged.
        try {
            if (normAd != null) {
                if (L.DEBUG) {
                    L.logD("#----------clickADView------>>>>>");
                }
                normAd.clickView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告可退出时间
     */
    public long getCanExitTime() {
        // Time after which the ad may be left, as counted by the current CountDownView. Returns 0
        // before the first play.
        if (countDownView == null) {
            return 0;
        }
        long canExitTime = countDownView.getCanExitTime();
        if (L.DEBUG) {
            L.logD("----ADPlayer-----getADCanExitTime------>>>>>>>>>" + canExitTime);
        }
        return canExitTime;
    }

    /**
     * Always AD. pause and stop build their events with this value.
     */
    public PlayerType getPlayerType() {
        return PlayerType.AD;
    }

    /**
     * 初始化广告SDK
     *
     * @param application   应用上下文
     * @param enableLog     是否启动日志
     * @param enableTestUrl 是否使用测试地址
     */
    public void initSdk(Application application, String appId, String appSecret, String blockId, boolean enableLog, boolean enableTestUrl) {
        // Initialises the SDK through AdSdkManager. Success is announced only if
        // AdSdkState.initialized reads true afterwards, so an init that returns without setting it
        // sends no event. Any throwable becomes an initialize-error event. Listeners added after
        // this call miss the result.
        try {
            AdSdkManager
                    .getInstance()
                    .init(application, appId, appSecret, blockId, enableLog, enableTestUrl);
            if (AdSdkState.initialized) {
                notifyInitializeSuccess();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyInitializeError();
        }
    }

    /**
     * Must run before play, getView or any sizing call, because it provides the context for views
     * and SDK factories and creates rootView. The manager's volume is the starting value until a
     * play replaces it.
     */
    public void init(PlayerManager manager) {
        this.manager = manager;
        this.context = manager.getContext();
        this.volume = manager.getVolume();

        createRootView(context);
    }

    /**
     * 释放片中广告对象
     */
    public void releasePoint() {
        // Resets playTime to 0 first, then frees the point factory and clears the field. A second
        // call finds the field null and only repeats the reset.
        try {
            resetProgress();
            if (adFactory != null) {
                adFactory.releasePoint();
                adFactory = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        // Resumes the loaded ad if there is one, and in either case tells listeners to show the
        // view. No PLAYING event is sent, and playing is not changed.
        try {
            if (normAd != null) {
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer----resume----aiAd--resumeAdPlay-->>>>>>>>>");
                }
                normAd.resumeAdPlay();
            } else {
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer----resume----aiAd--== null-->>>>>>>>>");
                }
            }
            notifyViewChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置片中广告时间
     */
    public void resetProgress() {
        // Called from releasePoint, so the next point ad does not start from the last host
        // position.
        Log.d("ADPlayer", "----ADPlayer-----resetPointADPlayerProgress------>>>>>>>>>");
        playTime = 0;
    }

    /**
     * Inside this class only the SDK callbacks call this; isPlaying returns the stored value.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * 设置片中广告进度
     */
    public void setProgress(int progress) {
        // The host passes its current playback position here, and the point ad reads it through
        // getPlayTime.
        Log.d("ADPlayer", "----ADPlayer-----setPointADPlayerProgress------>>>>>>>>>" + progress);
        this.playTime = progress;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public long getCurrentPosition() {
        // Reads the current ad position from the count-down view. getDuration below works the same
        // way, and both return 0 before the first play.
        if (countDownView == null) {
            return 0;
        }
        long currentPosition = countDownView.getCurrentPosition();
        if (L.DEBUG) {
            L.logD(currentPosition + "----ADPlayer-----getCurrentPosition------>>>>>>>>>");
        }
        return currentPosition;
    }

    @Override
    public long getDuration() {
        if (countDownView == null) {
            return 0;
        }
        long duration = countDownView.getDuration();
        if (L.DEBUG) {
            L.logD(duration + "----ADPlayer-----getDuration------>>>>>>>>>");
        }
        return duration;
    }

    /**
     * Sets the manager's flag first, then resizes both views from the manager's PlayerSize for the
     * chosen mode.
     */
    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (L.DEBUG) {
            L.logD("#ADPlayer-------changeToFullScreen---->>>>>" + isFullScreen);
        }
        manager.setFullScreen(isFullScreen);
        updateViewSize(isFullScreen);
    }

    /**
     * 设置播放器View的大小
     */
    @Override
    public void setSize(int width, int height) {
        // Gives rootView and adView the same explicit width and height. Each view is updated in
        // its own try block, so a failure on one, for example no layout params yet, is logged
        // without skipping the other.
        if (L.DEBUG) {
            L.logD(this + "#--------setPlayerSize--->>>>>" + "width:" + width + "---->>>height:" + height);
        }
        try {
            if (rootView != null) {
                ViewGroup.LayoutParams layLp = rootView.getLayoutParams();
                layLp.width = width;
                layLp.height = height;
                rootView.setLayoutParams(layLp);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (adView != null) {
            try {
                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                adView.setLayoutParams(lp);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }

    /**
     * 判断播放器是否可用
     */
    @Override
    public boolean isEnabled() {
        // Set only through setEnabled. playAd and the start, completion and error callbacks read
        // it.
        return enabled;
    }

    @Override
    public boolean isPlaying(){
        return playing;
    }

    /**
     * Ads never loop.
     */
    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * Returns a Volume built with the builder's defaults instead of null when none is set, for
     * example when init received null from the manager.
     */
    @Override
    public Volume getVolume() {
        return volume == null ? new VolumeBuilder().build() : volume;
    }

    /**
     * Null until init creates rootView.
     */
    @Override
    public View getView() {
        return rootView;
    }


    /**
     * Always false, even when AD_MUTE asked the SDK to mute the ad.
     */
    @Override
    public boolean isMuted() {
        return false;
    }

    /**
     * The unsupported list and option getters return null rather than empty lists, so callers must
     * check before iterating.
     */
    @Override
    public List<Decoder> getDecodes() {
        return null;
    }

    @Override
    public List<AspectRatio> getAspects() {
        return null;
    }

    @Override
    public AspectRatio getAspect() {
        return null;
    }

    @Override
    public Decoder getDecode() {
        return null;
    }

    @Override
    public long getBufferPercentage() {
        // No buffering is reported for ads.
        return 0;
    }

    @Override
    public List<Definition> getDefinitions() {
        return null;
    }

    @Override
    public List<Float> getSpeeds() {
        return null;
    }

    /**
     * Clearing this flag is what lets play run again after stop().
     */
    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Pauses the loaded ad if there is one and then sends PAUSED, even when nothing is loaded,
     * unless the SDK call throws. playing is not changed.
     */
    @Override
    public void pause() {
        try {
            if (normAd != null) {
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer------pauseAdPlay--->>>>>>>>>");
                }
                normAd.pauseAdPlay();
            }
            PlayerEvent event = new PlayerEvent(getPlayerType());
            event.state = PlayerState.PLAYER_STATE_PAUSED;
            dispatchEvent(event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Seeking, speed, decoder, definition, buffer position, aspect, reset and start do nothing.
     * Ads are driven only through play, pause, resume and stop.
     */
    @Override
    public void seekTo(long position) {

    }

    /**
     * Only stores the volume and announces it to listeners; it does not call into the SDK.
     */
    @Override
    public void setVolume(Volume volume) {
        this.volume = volume;
        PlayerCallbacks.dispatchVolume(listeners, volume);
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setDecode(Decoder decode) {

    }

    @Override
    public void setDefinition(Definition definition) {

    }

    @Override
    public void setBufferPosition(long mills) {

    }

    @Override
    public Definition getDefinition() {
        return null;
    }

    @Override
    public float getSpeed() {
        return 1;
    }

    @Override
    public void reset() {

    }

    /**
     * Frees the ad handle, the point factory and rootView's children. Unlike stop(), it sends no
     * events and does not change the stopped flag. All steps share one try block, so a throw from
     * normAd.release() skips the later steps.
     */
    @Override
    public void release() {
        //释放普通广告
        try {
            if (normAd != null) {
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer----release----->>>>>>>>>");
                }
                normAd.release();
                normAd = null;
            }

            releasePoint();

            //移除根View中的子View
            clearViews();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setAspect(AspectRatio aspect) {

    }

    /**
     * While this is false, play is ignored and the start, completion and error callbacks stop
     * reporting.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void start() {

    }

    /**
     * Sends BEFORE_STOP, releases everything the way release() does, then sends STOP, and only
     * after that sets stopped.
     */
    @Override
    public void stop() {
        PlayerEvent event = new PlayerEvent(getPlayerType());
        event.state = PlayerState.PLAYER_STATE_BEFORE_STOP;
        dispatchEvent(event);
        try {
            // The ad handle, when onLoadAd delivered one, is released; the point factory and the
            // root view's children are released either way, as release() does.
            if (normAd != null) {
                if (L.DEBUG) {
                    L.logD(this + "----ADPlayer------pauseAdPlay--->>>>>>>>>");
                }
                normAd.release();
                normAd = null;
            }

            releasePoint();

            //移除根View中的子View
            clearViews();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reuses the event object already sent for BEFORE_STOP, so a listener that kept a
        // reference will see its state change to STOP.
        event.state = PlayerState.PLAYER_STATE_STOP;
        dispatchEvent(event);
        setStopped(true);
    }

    /**
     * Null before init has supplied the manager.
     */
    @Override
    public PlayerSize getPlayerSize() {

        if (manager != null) {
            return manager.getPlayerSize();
        }

        return null;
    }

    @Override
    public void addListener(PlayerListener listener) {
        // A listener that is already registered is not added again, so each one receives an event
        // only once.
        PlayerUtils.check(listener);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Stores the new size in the manager, then applies it according to the manager's current
     * full-screen mode.
     */
    @Override
    public void updateSize(PlayerSize playerSize) {
        if (manager != null) {
            manager.setPlayerSize(playerSize);
        }

        //当前是否全屏
        boolean currentIsFullScreen = manager.isFullScreen();

        updateViewSize(currentIsFullScreen);

    }

    /**
     * 回收所有View
     */
    private void clearViews() {
        // Removes whatever the SDK added to rootView. rootView itself stays and can host the next
        // ad.
        try {
            if (rootView != null) {
                rootView.removeAllViews();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 记录广告加载结束时间
     */
    private void recordEndTime() {
        // Load time is endTime minus startTime; for example, a start at 1000 and an onStart at
        // 1350 log 350 ms. Both onStart and onError call this, so it marks whichever happens.
        endTime = System.currentTimeMillis();
        if (L.DEBUG) {
            try {
                L.logD("#ADPlayer----TIME_COST--END--"
                        + System.currentTimeMillis()
                        + "----->>>>>"
                        +
                        (endTime - startTime));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 根据是否全屏调整广告View大小
     */
    private void updateViewSize(boolean currentIsFullScreen) {

        // Copies the manager's PlayerSize onto rootView and adView: the full-screen width and
        // height in full-screen mode, otherwise the normal size. For example, a full-screen size
        // of 1920x1080 sets both views to 1920x1080. Failures inside the try, such as missing
        // layout params or a null PlayerSize, are logged.
        if (L.DEBUG) {
            L.logD(this + "#--------getPlayerViewSize--->>>>>" + manager.getPlayerSize());
        }

        if (rootView == null) {
            return;
        }

        try {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();


            if (currentIsFullScreen) {

                layoutParams.width = manager.getPlayerSize().getFullScreenWidth();
                layoutParams.height = manager.getPlayerSize().getFullScreenHeight();
                rootView.setLayoutParams(layoutParams);

                //调整其他View
                if (adView != null) {
                    // adView gets the same size as rootView in both modes, so the ad fills its
                    // container.
                    ViewGroup.LayoutParams lp = adView.getLayoutParams();
                    lp.width = manager.getPlayerSize().getFullScreenWidth();
                    lp.height = manager.getPlayerSize().getFullScreenHeight();
                    adView.setLayoutParams(lp);
                }

                if (L.DEBUG) {
                    L.logD(this + "#----changeToFullScreen--------fullScreen---->>>>>" + manager.getPlayerSize());
                }
            } else if (!currentIsFullScreen) {

                layoutParams.width = manager.getPlayerSize().getWidth();
                layoutParams.height = manager.getPlayerSize().getHeight();
                rootView.setLayoutParams(layoutParams);

                //调整其他View
                if (adView != null) {
                    ViewGroup.LayoutParams lp = adView.getLayoutParams();
                    lp.width = manager.getPlayerSize().getWidth();
                    lp.height = manager.getPlayerSize().getHeight();
                    adView.setLayoutParams(lp);
                }

                if (L.DEBUG) {
                    L.logD(this + "#--------changeToFullScreen----small---->>>>>" + manager.getPlayerSize());
                }
            }


            // The layout params have changed, so a new layout pass and a redraw are requested for
            // both views so the new size takes effect.
            if (adView != null) {
                adView.requestLayout();
                adView.invalidate();
            }

            rootView.requestLayout();
            rootView.invalidate();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


}
