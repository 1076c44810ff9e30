/*
 * Registers one native module, CacheModule, with a Hippy engine and contributes no view
 * controllers or JavaScript modules. The engine asks for the module map with its context, and each
 * map entry builds the module from that context when the entry's provider is called.
 */
package com.jalrevio.runtime;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import dradelor.sdk.support.video.cache.control.modules.CacheModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheHippyProvider implements HippyAPIProvider {

	private static HippyNativeModuleBase createCacheModule(final HippyEngineContext context) {
		return new CacheModule(context);
	}

	@Override
	public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(
			final HippyEngineContext context) {
		Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> map = new HashMap<>();
		// The lambda captures the engine context, so every call to this provider constructs a
		// fresh CacheModule bound to that context.
		map.put(CacheModule.class, () -> createCacheModule(context));
		return map;
	}

	@Override
	public List<Class<? extends HippyViewController>> getControllers() {
		// Returns null rather than an empty list; this provider contributes no view controllers.
		return null;
	}

	@Override
	public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
		return null;
	}
}
