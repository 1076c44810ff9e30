/* Stand-in for the engine SDK's script-usable view component type. */
package dradelor.sdk.support.component;

import android.content.Context;
import android.view.View;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;

public interface IEsComponent<T extends View> {
    T createView(Context context, EsMap props);

    default void dispatchFunction(T view, String functionName, EsArray args, EsPromise promise) {
    }

    default void destroy(T view) {
    }
}
