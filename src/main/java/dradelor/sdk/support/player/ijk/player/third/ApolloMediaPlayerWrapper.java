/*
 * Adapts one Apollo MediaPlayer to the AbstractMediaPlayer contract. The constructor creates the
 * native player, an ApolloEventRelay that receives all Apollo callbacks, and an
 * ApolloMediaPlayerHelper. Events flow from Apollo into the relay, back into this class's public
 * notify methods, and on to the inherited notifyOn callbacks. Control calls go the other way, as
 * direct player calls or as rw.instance string options, and state is read back through ro.instance
 * options. Creation can yield a null player, so each method that touches it checks first and then
 * does nothing or returns a neutral value.
 */
package dradelor.sdk.support.player.ijk.player.third;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.UCMobile.Apollo.ApolloMetaData;
import com.UCMobile.Apollo.MediaPlayer;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.ijk.base.AbstractMediaPlayer;
import dradelor.sdk.support.ijk.base.IjkTimedBitmap;
import dradelor.sdk.support.ijk.base.IjkTimedText;
import dradelor.sdk.support.ijk.base.MediaInfo;
import dradelor.sdk.support.ijk.base.misc.ITrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ApolloMediaPlayerWrapper extends AbstractMediaPlayer {

    /**
     * Set before the constructor body runs, so the relay created there copies the right value.
     */
    public final boolean debugEnabled  = L.DEBUG;

    /**
     * Last speed the player accepted; it starts at normal speed and changes only when setSpeed's
     * option call succeeds.
     */
    private float speed = 1.0f;
    private final MediaPlayer mediaPlayer;
    private final ApolloEventRelay listener;
    private final ApolloMediaPlayerHelper helper;

    public ApolloMediaPlayerWrapper(Context context) {
        // Can be null; the rest of the class checks for that instead of failing here.
        mediaPlayer = MediaPlayer.create(context);
        listener = new ApolloEventRelay(this);
        helper = new ApolloMediaPlayerHelper(mediaPlayer);

        // Process-wide options are applied even when no player was created.
        setGlobalOptions(context);

        // Instance options and listeners are attached only to a real player.
        if (mediaPlayer != null) {
            setInstanceOptions();
            bindListeners();
        }

    }

    /**
     * Maps a stream index to its track type by scanning getTrackInfo; a negative index or no match
     * gives -1. For example, if the track with stream index 1 reports type 2, findTrackType(1)
     * returns 2 and selectTrack sends it to audio selection. Callers check for a null player
     * first, because getTrackInfo returns null in that case.
     */
    private int findTrackType(int streamIndex) {
        if (streamIndex < 0) {
            return -1;
        }
        ITrackInfo[] trackInfos = getTrackInfo();
        for (ITrackInfo trackInfo : trackInfos) {
            if (trackInfo.getStreamIndex() == streamIndex) {
                return trackInfo.getTrackType();
            }
        }
        return -1;
    }

    private void setGlobalOptions(Context context) {
        MediaPlayer.setGlobalOption("rw.global.ap_hwa_enable", "1");
        // The cache sits in a hidden folder under the app cache directory, as
        // <cacheDir>/.apolloCache.
        MediaPlayer.setGlobalOption("rw.global.cache_dir",
                context.getCacheDir().getAbsolutePath() + "/.apolloCache");
    }

    /**
     * The one relay instance is registered for every Apollo listener, including subtitles and
     * statistics, so all player events reach this class through it.
     */
    private void bindListeners() {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnTimedTextListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnAutoReplayListener(listener);
        mediaPlayer.setOnCachedPositionsListener(listener);
        mediaPlayer.setSubtitleListener(listener);
        mediaPlayer.setStatisticHelper(listener);
    }

    private void setInstanceOptions() {
        mediaPlayer.setOption("rw.instance.ap_cache3", "0");
        mediaPlayer.setOption("rw.instance.enable_hdr", "1");
        mediaPlayer.setOption("rw.instance.native_render", "1");
        mediaPlayer.setOption("rw.instance.ignored_event_ids", "902,621,901,602,603,604,605,606,612,613,904,607");
    }

    public ApolloMediaPlayerHelper getHelper() {
        return helper;
    }

    @Override
    public void accSeekTo(long msec, boolean bClosest) {
        if (mediaPlayer == null) {
            return;
        }
        // msec is narrowed to int, so only values up to Integer.MAX_VALUE milliseconds pass
        // unchanged; bClosest is passed through as given.
        mediaPlayer.seekTo((int) msec, bClosest);
    }

    /**
     * Adds an external subtitle by packing the url and the lang, type, id and headers entries of
     * params into one JSON string, sent as an instance option. A null player, url or params does
     * nothing. A JSON error is only logged, and the option's return code is only logged in debug
     * builds, never returned.
     */
    public void addSubtitle(String url, EsMap params) {
        if (mediaPlayer == null || url == null || params == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("subtitle_lang", params.getString("lang"));
            json.put("subtitle_type", params.getString("type"));
            json.put("subtitle_url", url);
            json.put("subtitle_id", params.getString("id"));
            json.put("subtitle_headers", params.getString("headers"));
            String newUrl = json.toString();
            int ret = mediaPlayer.setOption("rw.instance.add_subtitle", newUrl);
            if (debugEnabled) Log.d(listener.logTag, "设置字幕结果 " + ret);
        } catch (JSONException e) {
            Log.e(listener.logTag, "设置外挂字幕失败 " + e.getMessage());
        }
    }

    public void closeTimedFile() {
        if (mediaPlayer == null) return;
        // Index -1 selects no subtitle track.
        mediaPlayer.setOption("rw.instance.select_subtitle", "-1");
    }

    /**
     * Looks up the type of trackId and sends -1 for that type, which clears whichever audio or
     * subtitle track is selected, not only trackId. Types other than 2 (audio) and 3 (subtitle),
     * and ids with no matching track, are ignored.
     */
    @Override
    public void deselectTrack(int trackId) {
        if (mediaPlayer == null) {
            return;
        }
        int trackType = findTrackType(trackId);
        if (trackType == 2) {
            int ret = mediaPlayer.setOption("rw.instance.select_audio", "-1");
            if (debugEnabled) {
                Log.d(listener.logTag, "deselectTrack 音频 "
                        + trackId + " , 结果 " + ret);
            }
        } else if (trackType == 3) {
            int ret = mediaPlayer.setOption("rw.instance.select_subtitle", "-1");
            if (debugEnabled) {
                Log.d(listener.logTag, "deselectTrack 字幕 "
                        + trackId + " , 结果 " + ret);
            }
        }
    }

    /**
     * Reads a global feature flag and counts only the exact string "1" as support; setAudioEffect
     * calls this before every change.
     */
    public boolean isAudioEffectSupported() {
        String effect = MediaPlayer.getGlobalOption("ro.global.feature.aem_effect");
        boolean support = effect.equals("1");
        if (debugEnabled) Log.d(listener.logTag, "是否支持音效 " + support);
        return support;
    }

    /**
     * Called by ApolloEventRelay. This and the other notify methods below each forward to the
     * matching inherited notifyOn method.
     */
    public void notifyBuffering(int percent) {
        notifyOnBufferingUpdate(percent);
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public String getDataSource() {
        return null;
    }

    /**
     * For type 2 (audio) or 3 (subtitle), reads the selected index from a player option that
     * defaults to "-1"; any other type yields -1. The string goes through Integer.parseInt, so "4"
     * becomes 4.
     */
    @Override
    public int getSelectedTrack(int trackType) {
        if (mediaPlayer == null) {
            return -1;
        }
        String index = "-1";
        if (trackType == 2) {
            if (debugEnabled) {
                Log.d(listener.logTag, "getSelectedTrack 音频 , 结果 "
                        + mediaPlayer.getAudioTrackIndex());
            }
            index = mediaPlayer.getOption("ro.instance.current_audio", "-1");
        } else if (trackType == 3) {
            index = mediaPlayer.getOption("ro.instance.current_subtitle", "-1");
        }
        if (debugEnabled) {
            Log.d(listener.logTag, "getSelectedTrack "
                    + trackType + " , 结果 " + index);
        }
        return Integer.parseInt(index);
    }

    @Override
    public float getSpeed() {
        // Returns the cached value rather than querying the player.
        return speed;
    }

    /**
     * Builds the track list from Apollo metadata, wrapping each entry in ApolloTrackInfo in list
     * order, so array position n matches the metadata's n-th track. Invalid metadata or an empty
     * track list gives an empty array; only a missing player gives null.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (mediaPlayer == null) {
            return null;
        }
        ApolloMetaData metaData = mediaPlayer.getApolloMetaData();
        String string = metaData.toString();
        if (debugEnabled) Log.d(listener.logTag, "ApolloMetaData " + string);
        if (metaData.isValid) {
            List<ApolloMetaData.TrackInfo> trackInfos = metaData.trackList;
            if (trackInfos.size() > 0) {
                ITrackInfo[] infoArr = new ITrackInfo[trackInfos.size()];
                int n = 0;
                for (ApolloMetaData.TrackInfo trackInfo : trackInfos) {
                    infoArr[n] = new ApolloTrackInfo(trackInfo);
                    n++;
                    if (debugEnabled) Log.d(listener.logTag, "TrackInfo " + trackInfo);
                }
                return infoArr;
            }
        }
        return new ITrackInfo[0];
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getVideoWidth();
    }

    public void notifyCachedPositions(Map<Integer, Integer> map) {
        notifyOnCachedPositions(map);
    }

    public void notifyCompletion() {
        notifyOnCompletion();
    }

    @Override
    public boolean isLooping() {
        if (mediaPlayer == null) {
            return false;
        }
        // Reads back the value setLooping wrote; Objects.equals makes a missing option count as
        // not looping.
        return Objects.equals(mediaPlayer.getOption("rw.instance.set_looping"), "1");
    }

    @Override
    public boolean isPlayable() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    public boolean notifyError(int what, int extra) {
        return notifyOnError(what, extra);
    }

    public boolean notifyInfo(int what, String stringExtra) {
        return notifyOnInfo(what, stringExtra);
    }

    /**
     * Listeners are notified first; the option reads after that run only in debug builds.
     */
    public void logPrepared() {
        notifyOnPrepared();
        if (debugEnabled) {
            Log.d(listener.logTag, "onPrepared 视频解码类型 1:硬解, 0:软解, -1:未知。 结果："
                            + mediaPlayer.getOption("ro.instance.decode_video_use_mediacodec"));
            Log.d(listener.logTag, "该视频是否为HDR " + mediaPlayer.getOption("ro.metadata.is_hdr"));
        }
    }

    public void notifySeekComplete() {
        notifyOnSeekComplete();
    }

    public void notifyTimedBitmap(IjkTimedBitmap timedBitmap) {
        notifyOnTimedBitmap(timedBitmap);
    }

    public void notifyTimedText(IjkTimedText text) {
        notifyOnTimedText(text);
    }

    public void notifyVideoSize(int width, int height, int sarNum, int sarDen) {
        notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * 设置音效
     *
     * @param audioEffect 音效类型, -1:无音效, 1:bass, 2:sr, 3:dlgenh
     */
    public void setAudioEffect(int audioEffect) {
        // Support is queried from the global option on every call.
        if (mediaPlayer == null || !isAudioEffectSupported()) {
            return;
        }
        if (debugEnabled) Log.d(listener.logTag, "设置音效 " + audioEffect);
        // Values other than -1, 1, 2 and 3 match no case and leave the current effect unchanged.
        switch (audioEffect) {
            case -1:
                mediaPlayer.setOption("rw.instance.aem_effects", "none");
                break;
            case 1:
                mediaPlayer.setOption("rw.instance.aem_effects", "bass=mod=1");
                break;
            case 2:
                mediaPlayer.setOption("rw.instance.aem_effects", "sr=mod=1");
                break;
            case 3:
                mediaPlayer.setOption("rw.instance.aem_effects", "dlgenh=voc=1");
                break;
        }
    }

    public void setAudioPlayUrl(String audioUrl) {
        if (mediaPlayer == null) return;
        mediaPlayer.setOption("rw.instance.set_audio_play_url", audioUrl);
    }

    @Override
    public void release() {
        if (mediaPlayer == null) return;
        if (debugEnabled) Log.d(listener.logTag, "release start");
        long start;
        long diff;
        // Times the native release in milliseconds for the debug log; reset and stop below are
        // timed the same way.
        start = System.currentTimeMillis();
        mediaPlayer.release();
        diff = System.currentTimeMillis() - start;
        if (debugEnabled) Log.d(listener.logTag, "release 耗时：" + diff);
    }

    @Override
    public void reset() {
        if (mediaPlayer == null) return;
        if (debugEnabled) Log.d(listener.logTag, "reset start");
        long start;
        long diff;
        start = System.currentTimeMillis();
        mediaPlayer.reset();
        diff = System.currentTimeMillis() - start;
        if (debugEnabled) Log.d(listener.logTag, "reset 耗时：" + diff);
    }

    public void setDoviProfile(int doviProfile) {
        if (mediaPlayer == null) {
            return;
        }
        // The profile number is sent as its decimal string.
        mediaPlayer.setOption("rw.instance.dovi_profile", String.valueOf(doviProfile));
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo((int) msec);
    }

    /**
     * Routes by track type: the id is sent as a decimal string to the audio or subtitle option, so
     * id 3 of type 3 sets select_subtitle to "3". Ids of other types, or not found in
     * getTrackInfo, are ignored.
     */
    @Override
    public void selectTrack(int trackId) {
        if (mediaPlayer == null) {
            return;
        }
        int trackType = findTrackType(trackId);
        if (trackType == 2) {
            int ret = mediaPlayer.setOption("rw.instance.select_audio",
                    String.valueOf(trackId));
            if (debugEnabled) {
                Log.d(listener.logTag, "selectTrack 音频 "
                        + trackId + " , 结果 " + ret);
            }
        } else if (trackType == 3) {
            int ret = mediaPlayer.setOption("rw.instance.select_subtitle",
                    String.valueOf(trackId));
            if (debugEnabled) {
                Log.d(listener.logTag, "selectTrack 字幕 "
                        + trackId + " , 结果 " + ret);
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String url) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setDataSource(url);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException,
            IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setInitPlayTime(long msec) {
        if (mediaPlayer == null) {
            return;
        }
        // The start position is narrowed to int, as in seekTo.
        mediaPlayer.setInitPlaybackTime((int) msec);
    }

    @Override
    public void setKeepInBackground(boolean enabled) {

    }

    @Override
    public void setLogEnabled(boolean on) {

    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer == null) {
            return;
        }
        // Stored as "1" or "0" so that isLooping can read it back.
        mediaPlayer.setOption("rw.instance.set_looping", looping ? "1" : "0");
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * 设置倍率
     *
     * @param speed 倍速
     */
    @Override
    public void setSpeed(float speed) {
        if (mediaPlayer == null) {
            return;
        }
        // String.valueOf turns 1.5f into "1.5". The cached speed changes only when the call
        // returns 0 or more, so a rejected speed leaves getSpeed at its old value.
        int ret = mediaPlayer.setOption("rw.instance.set_playback_speed", String.valueOf(speed));
        if (ret > -1) this.speed = speed;
        if (debugEnabled) {
            Log.d(listener.logTag, "setSpeed " + speed + " , 结果 " + ret);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float vol_left, float vol_right) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(vol_left, vol_right);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mediaPlayer == null) return;
        if (debugEnabled) Log.d(listener.logTag, "stop start");
        long start;
        long diff;
        start = System.currentTimeMillis();
        mediaPlayer.stop();
        diff = System.currentTimeMillis() - start;
        if (debugEnabled) Log.d(listener.logTag, "stop 耗时：" + diff);
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Always 1:1, the same ratio the relay passes with size changes.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        if (mediaPlayer == null) {
            return;
        }
        // Headers go to Apollo together with the uri.
        mediaPlayer.setDataSource(context, uri, headers);
    }

}
