/*
 * Declares one callback that receives a standard media player and its timed-text counterpart
 * together.
 */
package dradelor.sdk.support.player.ijk.player.huan.depend;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.StandardMediaPlayer;
import dradelor.sdk.support.player.ijk.player.huan.depend.standard.StandardTimedText;

public interface PlayerBinder {
    void bindPlayer(StandardMediaPlayer player, StandardTimedText timedText);
}
