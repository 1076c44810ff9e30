/* Stand-in for the engine SDK's script-callable module type: its public methods are the commands. */
package dradelor.sdk.support.module;

import android.content.Context;

public interface IEsModule {
    default void init(Context context) {
    }

    default void destroy() {
    }
}
