/* Stand-in for the engine SDK's VideoModule: a plain Hippy native module that the app registers; it does nothing here. */
package dradelor.sdk.support.player.ijk.module;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public class VideoModule extends HippyNativeModuleBase {
    public VideoModule(HippyEngineContext context) {
        super(context);
    }
}
