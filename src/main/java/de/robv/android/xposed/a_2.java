/*
 * Module interface with a single callback c; a_3 adapts a module into a callbacks.b subclass by
 * forwarding each c call to it.
 */
package de.robv.android.xposed;

public interface a_2 extends IXposedMod {
    final class a_3 extends de.robv.android.xposed.callbacks.b {
        private final de.robv.android.xposed.a_2 a;

        public a_3(de.robv.android.xposed.a_2 module) {
            this.a = module;
        }

        @Override
        public void c(de.robv.android.xposed.callbacks.b.a_2 frame) throws Throwable {
            this.a.c(frame);
        }
    }

    void c(de.robv.android.xposed.callbacks.b.a_2 param) throws Throwable;
}
