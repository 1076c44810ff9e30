/*
 * Presents an IMediaPlayer as a StandardMediaPlayer by keeping the given player in a final field
 * that is set once in the constructor.
 */
package dradelor.sdk.support.player.ijk.player.huan.depend.proxy;

import dradelor.sdk.support.ijk.base.IMediaPlayer;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.StandardMediaPlayer;

public class MediaPlayerProxy implements StandardMediaPlayer {

    private final IMediaPlayer player;

    public MediaPlayerProxy(IMediaPlayer player) {
        this.player = player;
    }

}
