/*
 * Module interface declaring callback a, whose argument holds a String and boolean.
 */
package de.robv.android.xposed;

public interface b extends IXposedMod {
    void a(a_2 param) throws Throwable;

    final class a_2 {
        public String a;
        public boolean b;
    }
}
