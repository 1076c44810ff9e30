/*
 * Callback that receives an integer event code along with the standard media player that raised
 * it.
 */
package dradelor.sdk.support.player.ijk.player.huan.depend;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.StandardMediaPlayer;

public interface PlayerEventListener {
    void onPlayerEvent(StandardMediaPlayer player, int what);
}
