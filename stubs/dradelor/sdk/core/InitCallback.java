/* Stand-in for the engine SDK's init callback: onSuccess hands on to the wrapped callback. */
package dradelor.sdk.core;

public class InitCallback {
    private final InitCallback callback;

    public InitCallback(InitCallback callback) {
        this.callback = callback;
    }

    public void onSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
