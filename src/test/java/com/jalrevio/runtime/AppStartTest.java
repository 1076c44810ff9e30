/*
 * Checks under Robolectric, which builds the application before the test runs, that start-up has
 * set up the SDK engine. It expects the video cache to be initialised, the default image loader
 * and runtime delegate to be installed, the channel to be set, and the module and component
 * registries to be filled. The exact count of 25 pins each registry, so adding or removing a
 * module or component fails this test until that number changes.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevio.runtime.card.ESCardGroupController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dradelor.sdk.core.EsSdkEngine;
import dradelor.sdk.core.internal.ModuleRegistry;
import dradelor.sdk.support.imageloader.DefaultImageLoader;
import dradelor.sdk.support.runtime.device.DeviceManager;
import dradelor.sdk.support.video.cache.control.VideoCacheManager;
import dradelor.sdk.support.video.cache.control.modules.CacheModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsTheSdkAndRegistersEverything() {
        // getInstance returns the engine already configured by application start; the test does no
        // set-up of its own.
        EsSdkEngine engine = EsSdkEngine.getInstance();
        assertTrue(VideoCacheManager.getInstance().isInitialized());
        assertTrue(engine.getImageLoader() instanceof DefaultImageLoader);
        assertTrue(engine.getRuntimeDelegate() instanceof RuntimeDelegate);
        assertEquals("helper", DeviceManager.getInstance().getChannel());
        ModuleRegistry registry = ModuleRegistry.getInstance();
        assertTrue(registry.getModules().containsKey("dradelor.sdk.support.record.ESAudioRecordModule"));
        assertTrue(registry.getModules().containsKey("dradelor.sdk.core.module.AppUsageModule"));
        assertEquals(25, registry.getModules().size());
        assertTrue(registry.getModules().containsKey("com.jalrevio.runtime.helper.InstallApkModule"));
        assertTrue(registry.getComponents().containsKey("dradelor.sdk.support.lottieview.ESLottieViewComponent"));
        assertEquals(25, registry.getComponents().size());
        assertTrue(registry.getComponents().containsKey("com.jalrevio.runtime.helper.view.HImageComponent"));
        // Only the first registered provider is inspected, so the card controller and the cache
        // module must both come from it.
        com.tencent.mtt.hippy.HippyAPIProvider provider = engine.getConfig().getAPIProviders().get(0);
        assertTrue(provider.getControllers().contains(ESCardGroupController.class));
        assertTrue(provider.getNativeModules(null).get(CacheModule.class).get() instanceof CacheModule);
    }
}
