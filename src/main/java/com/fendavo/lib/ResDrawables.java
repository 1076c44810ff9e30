/*
 * Re-exports the app's placeholder mipmap resource id under this package.
 */
package com.fendavo.lib;

import fun.yecao.helper.R;

public final class ResDrawables {
    public static final int ic_place_holder = R.mipmap.ic_place_holder;
}
