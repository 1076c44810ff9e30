/* Stand-in for the engine SDK's CacheModule: a plain Hippy native module that the app registers; it does nothing here. */
package dradelor.sdk.support.video.cache.control.modules;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public class CacheModule extends HippyNativeModuleBase {
    public CacheModule(HippyEngineContext context) {
        super(context);
    }
}
