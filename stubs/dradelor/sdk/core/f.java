/* Stand-in for the engine SDK's init state holder (shrunk name kept): a() is the instance, c() the status. */
package dradelor.sdk.core;

public class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public e c() {
        return EsSdkEngine.getInstance().getConfig() == null ? e.STATUS_NONE : e.STATUS_SUCCESS;
    }
}
