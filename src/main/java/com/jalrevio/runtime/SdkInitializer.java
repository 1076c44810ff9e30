/*
 * Starts the SDK runtime in two stages. initSdk first sets up the video cache, then starts the
 * engine with a callback that wraps the caller's own. Only when the engine reports success does
 * the callback install engine-wide helpers, add the nested Hippy API provider to the builder and
 * initialize the device managers with the builder's channel. It then registers all modules and
 * components, optionally runs the update check, and finally hands control to the base callback.
 * The registration done by registerAll depends on that success path, so none of it happens if
 * engine initialization never succeeds.
 */
package com.jalrevio.runtime;

import android.app.Application;
import android.os.Build;

import com.jalrevio.runtime.card.ESCardGroupController;
import com.jalrevio.runtime.helper.HLogModule;
import com.jalrevio.runtime.helper.InstallApkModule;
import com.jalrevio.runtime.helper.XApkModule;
import com.jalrevio.runtime.helper.home_window.module.HomeMenuModule;
import com.jalrevio.runtime.helper.view.HImageComponent;
import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import dradelor.sdk.core.InitCallback;
import dradelor.sdk.core.EsSdkEngine;
import dradelor.sdk.core.EsSdkConfigBuilder;
import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.core.module.AppUsageModule;
import dradelor.sdk.core.pm.PageModule;
import dradelor.sdk.core.utils.SdkUtils;
import dradelor.sdk.support.ad.component.ADPlayerComponent;
import dradelor.sdk.support.appwidget.ui.ESRatingBarViewComponent;
import dradelor.sdk.support.appwidget.ui.ESShimmerComponent;
import dradelor.sdk.support.asyncplayer.ESAsyncPlayerModule;
import dradelor.sdk.support.border.drawable.BorderDrawableFactory;
import dradelor.sdk.support.brightness.ESBrightnessModule;
import dradelor.sdk.support.canvas.ESCanvasController;
import dradelor.sdk.support.card.ESCardViewComponent;
import dradelor.sdk.support.chart.ESBarChartViewComponent;
import dradelor.sdk.support.chart.ESLineChartViewComponent;
import dradelor.sdk.support.data.group.ESGroupDataModule;
import dradelor.sdk.support.data.shared.ESSharedDataModule;
import dradelor.sdk.support.download.ESDownloadModule;
import dradelor.sdk.support.gif.ESGifViewComponent;
import dradelor.sdk.support.icon.ESAppIconViewComponent;
import dradelor.sdk.support.image.crop.ESCroppedImageViewComponent;
import dradelor.sdk.support.imageloader.DefaultImageLoader;
import dradelor.sdk.support.log.module.ESLoggerModule;
import dradelor.sdk.support.lottieview.ESLottieViewComponent;
import dradelor.sdk.support.module.log.ESLogModule;
import dradelor.sdk.support.network.speed.ESNetworkSpeedModule;
import dradelor.sdk.support.player.audio.android.ESAndroidAudioPlayerModule;
import dradelor.sdk.support.player.audio.android.ESAndroidAudioPlayerServiceModule;
import dradelor.sdk.support.player.audio.ijk.ESIJKAudioPlayerModule;
import dradelor.sdk.support.player.audio.ijk.ESIJKAudioPlayerModule2;
import dradelor.sdk.support.player.audio.ijk.ESIJKAudioPlayerServiceModule;
import dradelor.sdk.support.player.audio.soundpool.ESSoundPoolAudioPlayerModule;
import dradelor.sdk.support.player.ijk.component.IJKPlayerComponent;
import dradelor.sdk.support.player.ijk.module.ESPlayerIJKModule;
import dradelor.sdk.support.player.ijk.module.VideoModule;
import dradelor.sdk.support.playmarkview.ESPlayMarkViewComponent;
import dradelor.sdk.support.rippleview.ESRippleViewComponent;
import dradelor.sdk.support.runtime.device.DeviceInfoManager;
import dradelor.sdk.support.runtime.device.DeviceManager;
import dradelor.sdk.support.runtime.device.RuntimeDeviceModule;
import dradelor.sdk.support.rvsliding.slidingview.ESRvSlidingController;
import dradelor.sdk.support.rvsliding.slidingview.ESSlidingTopViewController;
import dradelor.sdk.support.small.player.view.GlobalPlayerController;
import dradelor.sdk.support.swiper.ESSwiperSlideViewComponent;
import dradelor.sdk.support.ui.item.ItemFrameComponent;
import dradelor.sdk.support.ui.item.ItemViewComponent;
import dradelor.sdk.support.ui.item.RippleViewComponent;
import dradelor.sdk.support.ui.item.TitleFocusComponent;
import dradelor.sdk.support.ui.item.TitleNormalComponent;
import dradelor.sdk.support.ui.largelist.LargeListComponent;
import dradelor.sdk.support.ui.selectseries.ESSelectSeriesController;
import dradelor.sdk.support.ui.swiftlist.SwiftListComponent;
import dradelor.sdk.support.upload.ESUploadModule;
import dradelor.sdk.support.ustorage.EsAppStoreUStorageModule;
import dradelor.sdk.support.video.cache.control.VideoCacheManager;
import dradelor.sdk.support.video.cache.control.modules.CacheModule;
import dradelor.sdk.support.viewpager.tabs.ESRecyclerViewPagerController;
import dradelor.sdk.support.viewpager.tabs.ESTabsController;
import dradelor.sdk.support.voice.wave.ESVoiceWaveViewComponent;
import dradelor.sdk.support.webview.ESWebViewComponent;
import dradelor.sdk.support.x5webview.ESX5WebViewComponent;
import dradelor.sdk.support.xcrash.ESCrashModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.app_update.InitManager;

public class SdkInitializer {

    /**
     * Package-private entry point that only delegates; initSdk calls it from the success callback
     * once the engine and device managers are set up.
     */
    static void registerAll() {
        registerModulesAndComponents();
    }

    private static void registerModulesAndComponents() {
        // This module is named by a string instead of a class literal, so this file holds no
        // compile-time reference to its class.
        ModuleRegistry.getInstance().registerModuleByName("dradelor.sdk.support.record.ESAudioRecordModule");
        // Native modules are registered in a single varargs call; a new module is added by
        // appending its class here.
        ModuleRegistry.getInstance().registerModules(RuntimeDeviceModule.class,
                ESDownloadModule.class,
                ESUploadModule.class,
                ESSharedDataModule.class,
                ESGroupDataModule.class,
                ESLogModule.class,
                ESLoggerModule.class,
                ESPlayerIJKModule.class,
                ESIJKAudioPlayerModule.class,
                ESIJKAudioPlayerModule2.class,
                ESIJKAudioPlayerServiceModule.class,
                ESAndroidAudioPlayerModule.class,
                ESAndroidAudioPlayerServiceModule.class,
                ESSoundPoolAudioPlayerModule.class,
                ESAsyncPlayerModule.class,
                ESBrightnessModule.class,
                ESNetworkSpeedModule.class,
                ESCrashModule.class,
                EsAppStoreUStorageModule.class,
                AppUsageModule.class,
                InstallApkModule.class,
                XApkModule.class,
                HLogModule.class,
                HomeMenuModule.class);
        // View components are registered separately from modules through registerComponents;
        // HImageComponent is this package's own component alongside the SDK ones.
        ModuleRegistry.getInstance().registerComponents(IJKPlayerComponent.class,
                ADPlayerComponent.class,
                ESVoiceWaveViewComponent.class,
                ESRippleViewComponent.class,
                ESPlayMarkViewComponent.class,
                ItemViewComponent.class,
                TitleNormalComponent.class,
                TitleFocusComponent.class,
                RippleViewComponent.class,
                ItemFrameComponent.class,
                LargeListComponent.class,
                SwiftListComponent.class,
                ESSwiperSlideViewComponent.class,
                ESWebViewComponent.class,
                ESX5WebViewComponent.class,
                ESBarChartViewComponent.class,
                ESLineChartViewComponent.class,
                ESAppIconViewComponent.class,
                ESCroppedImageViewComponent.class,
                ESCardViewComponent.class,
                ESRatingBarViewComponent.class,
                ESShimmerComponent.class,
                ESGifViewComponent.class,
                HImageComponent.class
        );
        // The Lottie component is registered only on API level 16 (Jelly Bean) or higher; on older
        // devices it is never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ModuleRegistry.getInstance().registerComponent(ESLottieViewComponent.class);
        }
    }

    /**
     * If either argument is null the method returns at once: the video cache and engine stay
     * uninitialized, and the callback held by the builder is never called.
     */
    public static void initSdk(Application application, EsSdkConfigBuilder builder) {
        if (application == null || builder == null) {
            return;
        }
        // The video cache is initialized before the engine starts, using the builder's cache
        // config, so it is set up whether or not engine initialization later succeeds.
        VideoCacheManager.getInstance().init(application, builder.getVideoCacheConfig());
        // Java evaluates constructor arguments first, so builder.getInitCallback() reads the
        // caller's original callback before setInitCallback replaces it with this wrapper. The
        // wrapper is therefore built around that original callback rather than around itself.
        EsSdkEngine.getInstance().init(application, builder.setInitCallback(new InitCallback(builder.getInitCallback()) {
            @Override
            public void onSuccess() {
                // Success is logged only when the debug flag is on.
                if (L.DEBUG) {
                    L.logD("init success");
                }
                // Image loader, border drawable factory and runtime delegate are installed on the
                // engine singleton before any module or component is registered.
                EsSdkEngine.getInstance().setImageLoader(new DefaultImageLoader());
                EsSdkEngine.getInstance().setBorderDrawableFactory(new BorderDrawableFactory());
                EsSdkEngine.getInstance().setRuntimeDelegate(new RuntimeDelegate());
                // The added provider offers PageModule, VideoModule and CacheModule plus eight
                // view controllers.
                builder.addAPIProvider(new ESHippyApiProvider());
                Application context = Utils.getApp();
                // The same channel value is passed to both device managers, which are initialized
                // before registerAll runs.
                String channel = builder.getChannel();
                DeviceManager.getInstance().init(context, channel);
                DeviceInfoManager.getInstance().init(context, channel);
                registerAll();
                // The update check runs only when SdkUtils enables it. Any exception from
                // InitManager.init is caught and logged as a warning, so a failed check still lets
                // super.onSuccess run.
                if (SdkUtils.isUpdateCheckEnabled()) {
                    try {
                        // Update-check logging follows the same debug flag as the success log
                        // above.
                        boolean logRecord = L.DEBUG;
                        InitManager.init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", builder.getChannel(), null, logRecord, false);
                    } catch (Exception e) {
                        L.logW("sdk check update", e);
                    }
                }
                // Called last, after every setup step above, which keeps the base InitCallback's
                // success handling behind all of that setup.
                super.onSuccess();
            }
        }));
    }

    /**
     * Supplies the Hippy engine with eight view controllers and three lazily built native modules,
     * and with no JavaScript modules.
     */
    private static class ESHippyApiProvider implements HippyAPIProvider {

        private static PageModule createPageModule(final HippyEngineContext context) {
            return new PageModule(context);
        }

        private static VideoModule createVideoModule(final HippyEngineContext context) {
            return new VideoModule(context);
        }

        private static CacheModule createCacheModule(final HippyEngineContext context) {
            return new CacheModule(context);
        }

        /**
         * Builds a new list on each call, so callers may change the returned list without
         * affecting later calls.
         */
        @Override
        public List<Class<? extends HippyViewController>> getControllers() {
            List<Class<? extends HippyViewController>> list = new ArrayList<>();
            list.add(ESRecyclerViewPagerController.class);
            list.add(ESTabsController.class);
            list.add(ESCanvasController.class);
            list.add(ESSlidingTopViewController.class);
            list.add(ESRvSlidingController.class);
            list.add(ESSelectSeriesController.class);
            list.add(GlobalPlayerController.class);
            list.add(ESCardGroupController.class);
            return list;
        }

        @Override
        public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
            // Returns null rather than an empty list; no JavaScript modules are contributed.
            return null;
        }

        /**
         * Each entry maps a module class to a lambda that captures the engine context. Every call
         * to a provider constructs a new module instance for that context.
         */
        @Override
        public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(
                final HippyEngineContext context) {
            Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> map = new HashMap<>();
            map.put(PageModule.class, () -> createPageModule(context));
            map.put(VideoModule.class, () -> createVideoModule(context));
            map.put(CacheModule.class, () -> createCacheModule(context));
            return map;
        }
    }
}
