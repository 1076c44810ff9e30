/* Stand-in for the TV UI kit's image view: a plain ImageView. */
package tvkit.baseui.widget;

import android.content.Context;
import android.widget.ImageView;

public class TVImageView extends ImageView {
    public TVImageView(Context context) {
        super(context);
    }
}
