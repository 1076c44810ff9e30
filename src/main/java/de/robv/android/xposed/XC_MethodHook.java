/*
 * Base hook callback: subclasses override the no-op before and after methods, which receive a
 * MethodHookParam carrying the call's arguments, result and throwable. The priority constructor
 * passes its priority on to XCallback.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XCallback;

import java.lang.reflect.Member;

public abstract class XC_MethodHook extends XCallback {
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {}

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {}

    public class b {
        private final Member a;

        b(Member method) {
            this.a = method;
        }
    }

    public static final class MethodHookParam extends XCallback.Param {
        public Object[] args;
        private Object result = null;
        private Throwable throwable = null;
        boolean returnEarly = false;

        public Object getResult() {
            return this.result;
        }

        public boolean hasThrowable() {
            // True only once a throwable has been recorded; result and throwable both start as
            // null.
            return this.throwable != null;
        }
    }

    public XC_MethodHook() {
    }

    public XC_MethodHook(int priority) {
        super(priority);
    }
}
