/* Stand-in for Hippy's Provider: builds one object on each call. */
package com.tencent.mtt.hippy.common;

public interface Provider<T> {
    T get();
}
