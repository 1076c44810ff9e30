/* Stand-in for Hippy's engine context: the handle a native module is bound to. */
package com.tencent.mtt.hippy;

public interface HippyEngineContext {
}
