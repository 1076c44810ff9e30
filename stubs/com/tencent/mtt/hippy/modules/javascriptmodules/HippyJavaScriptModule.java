/* Stand-in for Hippy's JavaScript module marker type. */
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface HippyJavaScriptModule {
}
