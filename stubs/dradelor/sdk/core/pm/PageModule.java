/* Stand-in for the engine SDK's PageModule: a plain Hippy native module that the app registers; it does nothing here. */
package dradelor.sdk.core.pm;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public class PageModule extends HippyNativeModuleBase {
    public PageModule(HippyEngineContext context) {
        super(context);
    }
}
