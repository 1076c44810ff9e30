/*
 * Receives the callbacks of one Apollo MediaPlayer and hands each to its owning
 * ApolloMediaPlayerWrapper, which turns it into the matching IJK-style notification. The wrapper
 * creates the relay and registers it for every listener type, and the relay calls back into the
 * wrapper's public notify methods. Subtitle events are converted into IjkTimedText or
 * IjkTimedBitmap before they are forwarded. Statistics reports go to the static playerModule when
 * one has been set.
 */
package dradelor.sdk.support.player.ijk.player.third;

import android.graphics.Bitmap;
import android.util.Log;

import com.UCMobile.Apollo.IVideoStatistic;
import com.UCMobile.Apollo.MediaPlayer;
import com.UCMobile.Apollo.TimedText;
import com.UCMobile.Apollo.subtitle.Subtitle;
import com.UCMobile.Apollo.subtitle.SubtitleListener;
import com.sunrain.toolkit.utils.ToastUtils;

import dradelor.sdk.support.ijk.base.IjkTimedBitmap;
import dradelor.sdk.support.ijk.base.IjkTimedText;
import dradelor.sdk.support.player.ijk.module.ESPlayerIJKModule;

import java.util.HashMap;
import java.util.Map;

public class ApolloEventRelay implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnTimedTextListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCachedPositionsListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnAutoReplayListener,
        SubtitleListener,
        IVideoStatistic {

    /**
     * Shared by all relays; statistics uploads are dropped while it is null.
     */
    public static ESPlayerIJKModule playerModule;
    public final String logTag = "ApolloMediaPlayer";

    /**
     * Copied from the owner once at construction and not re-read afterwards.
     */
    public final boolean debugEnabled;
    public final ApolloMediaPlayerWrapper owner;

    /**
     * Holds the last text built by onPlaySubtitle or onTimedText. Each of them resets it to null
     * first, and it stays null after a bitmap subtitle or a null subtitle.
     */
    private IjkTimedText lastTimedText;

    public ApolloEventRelay(ApolloMediaPlayerWrapper owner) {
        this.owner = owner;
        this.debugEnabled = owner.debugEnabled;
    }

    @Override
    public void onAutoReplay(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.notifyBuffering(percent);
    }

    @Override
    public void onCachedPositions(MediaPlayer player, Map cached) {
        owner.notifyCachedPositions(cached);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.notifyCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // The owner's boolean is returned to Apollo unchanged.
        return owner.notifyError(what,extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, int ext, long val, String et, HashMap<String, String> eet) {
        if (debugEnabled) Log.d(logTag, "onInfo what " + what);
        // Event 630 is handled here. With ext 0 it is re-emitted as info 903, whose extra is
        // "index,id" taken from the extra map; for example, subtitle_index "2" and subtitle_id
        // "en" give "2,en". Any other ext shows a toast and reports false. All other events pass
        // through with ext as a decimal string.
        if (what == 630) {
            if (ext == 0) {
                String index = eet.get("subtitle_index");
                String id = eet.get("subtitle_id");
                return owner.notifyInfo(903, index + "," + id);
            } else {
                ToastUtils.showShort("字幕添加失败");
            }
            return false;
        } else {
            return owner.notifyInfo(what, String.valueOf(ext));
        }
    }

    @Override
    public void onPlaySubtitle(Subtitle sub) {
        // Cleared first, so a null subtitle or a bitmap subtitle leaves no stale text.
        lastTimedText = null;
        if (sub != null) {
            if (debugEnabled) Log.e(logTag, "onPlaySubtitle  " + sub);
            // A clear subtitle is sent as empty text with null bounds, not as a null event.
            if (sub.isClear()) {
                lastTimedText = new IjkTimedText(null, "");
                owner.notifyTimedText(lastTimedText);
            } else {
                Subtitle.BitmapInfo[] bitmapInfos = sub.getBitmapInfos();
                // Without bitmap data the subtitle is sent as plain text. Otherwise only the first
                // bitmap is forwarded, sized from the bitmap itself, and a null bitmap sends
                // nothing.
                if (bitmapInfos == null || bitmapInfos.length <= 0) {
                    lastTimedText = new IjkTimedText(null, sub.getText());
                    owner.notifyTimedText(lastTimedText);
                } else {
                    if (debugEnabled) Log.e(logTag, "bitmapInfos  " + bitmapInfos.length);
                    Bitmap bitmap = bitmapInfos[0].getBitmap();
                    if (bitmap != null) {
                        IjkTimedBitmap timedBitmap = new IjkTimedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                        owner.notifyTimedBitmap(timedBitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The owner notifies listeners and also logs decoder details in debug builds.
        owner.logPrepared();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        owner.notifySeekComplete();
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        lastTimedText = null;
        if (text != null) {
            // Unlike onPlaySubtitle, a null TimedText is still forwarded, as a null IjkTimedText.
            lastTimedText = new IjkTimedText(text.getBounds(), text.getText());
        }
        owner.notifyTimedText(lastTimedText);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // No aspect ratio comes with this event, so 1:1 is passed, the same ratio the owner's
        // getVideoSarNum and getVideoSarDen return.
        owner.notifyVideoSize(width, height, 1, 1);
    }

    @Override
    public boolean upload(HashMap<String, String> params) {
        if (debugEnabled) Log.e(logTag, "statistic  " + params);
        if (playerModule != null) playerModule.sendApolloUpload(params);
        // Reports success to Apollo whether or not a module received the parameters.
        return true;
    }

}
