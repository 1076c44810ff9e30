/*
 * Holds the integer resource id constant iv_icon for use elsewhere.
 */
package com.fendavo.lib;

public final class ResIds {
    public static final int iv_icon = 2131296794;
}
