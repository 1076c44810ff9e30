/*
 * Glide listener for FrameSequenceDrawable requests that sets the target view's layer type and, on
 * success, shows a new drawable with the configured loop behavior instead of letting Glide display
 * the decoded one.
 */
package tv.huan.giflibrary;

import android.os.Build;
import android.support.rastermill.FrameSequenceDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class GifRequestListener implements RequestListener<FrameSequenceDrawable> {

    /**
     * The default of 3 is always replaced, since the only constructor assigns the field.
     */
    private int loopBehavior = 3;

    public GifRequestListener(int loopBehavior){this.loopBehavior = loopBehavior;}

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<FrameSequenceDrawable> target, boolean isFirstResource) {

        // Both callbacks assume the target is a ViewTarget wrapping an ImageView; any other target
        // throws ClassCastException.
        ImageView v = (ImageView) ((ViewTarget<?, ?>) target).getView();
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            v.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }



    @Override
    public boolean onResourceReady(FrameSequenceDrawable resource,
                                   Object model,
                                   Target<FrameSequenceDrawable> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        ImageView v = (ImageView) ((ViewTarget<?, ?>) target).getView();
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A new drawable over the same frame sequence carries the loop behavior; returning true
        // below stops Glide from also setting the decoded resource on the target.
        FrameSequenceDrawable drawable = new FrameSequenceDrawable(resource.getFramSequence());

        drawable.setLoopBehavior(loopBehavior);
        v.setImageDrawable(drawable);

        return true;
    }
}
