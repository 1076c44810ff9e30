/* Stand-in for the engine SDK's ESPlayMarkViewComponent: a plain component that the app registers; it does nothing here. */
package dradelor.sdk.support.playmarkview;

import android.content.Context;
import android.view.View;

import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.component.IEsComponent;

public class ESPlayMarkViewComponent implements IEsComponent<View> {
    @Override
    public View createView(Context context, EsMap props) {
        return new View(context);
    }
}
