/*
 * Presents an IjkTimedText as a StandardTimedText by keeping the given text in a final field that
 * is set once in the constructor.
 */
package dradelor.sdk.support.player.ijk.player.huan.depend.proxy;

import dradelor.sdk.support.ijk.base.IjkTimedText;

import dradelor.sdk.support.player.ijk.player.huan.depend.standard.StandardTimedText;

public class TimedTextProxy implements StandardTimedText {

    private final IjkTimedText timedText;

    public TimedTextProxy(IjkTimedText timedText) {
        this.timedText = timedText;
    }

}
