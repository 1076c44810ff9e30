/*
 * Re-exports the app's install-activity layout resource id under this package.
 */
package com.fendavo.lib;

import fun.yecao.helper.R;

public final class ResLayouts {
    public static final int activity_install = R.layout.activity_install;
}
