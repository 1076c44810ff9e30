/*
 * Loads an image from a URL string with Glide, decoding it as a FrameSequenceDrawable for the
 * given ImageView. A GifRequestListener built with the chosen loop behavior then puts its own
 * drawable on the view. load passes MATCH_PARENT for both sizes to loadGif.
 */
package tv.huan.giflibrary;

import android.content.Context;
import android.net.Uri;
import android.support.rastermill.FrameSequenceDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GifLoader {
    public static void load(Context context, String url, ImageView imageView, int loopBehavior) {
        loadGif(context, url, imageView, loopBehavior, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void loadGif(Context context, String url, ImageView imageView, int loopBehavior, int width, int height) {
        Uri uri = Uri.parse(url);

        Glide
                .with(context)
                .as(FrameSequenceDrawable.class)
                .listener(new GifRequestListener(loopBehavior))
                .load(uri)
                .into(imageView);
    }
}
