/*
 * Image view that loads through Glide from a URL-like string, the icon inside an APK file, or an
 * installed app's icon. Both icon loaders drop icons whose estimated bitmap size exceeds 10 MiB
 * and show the placeholder instead.
 */
package com.jalrevio.runtime.helper.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.support.component.IEsComponentView;

import fun.yecao.helper.R;

import java.io.File;

import tvkit.baseui.widget.TVImageView;

public class HImageView extends TVImageView implements IEsComponentView {
    public HImageView(Context context) {
        super(context);
    }

    public void setImage(String src) {
        // An empty or null src is ignored, so the current image stays.
        if (!TextUtils.isEmpty(src)) {
            Glide.with(getContext())
                    .load(src).placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder)
                    .into(this);
        }
    }


    public void setImageWithApkFilePath(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            L.logE("apkFilePath isEmpty = " + apkFilePath);
            return;
        }
        Drawable drawable = null;
        try {
            File file = new File(apkFilePath);
            if (file.exists()) {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);

                if (packageInfo != null) {
                    // getPackageArchiveInfo parses a file that is not installed. Pointing
                    // sourceDir and publicSourceDir at it lets loadIcon read the icon from the
                    // APK's resources.
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    appInfo.sourceDir = apkFilePath;
                    appInfo.publicSourceDir = apkFilePath;

                    drawable = appInfo.loadIcon(packageManager);

                    if (drawable != null) {

                        // Estimates 4 bytes per pixel, cast to long first so large sizes do not
                        // overflow int. For example, 512x512 gives 1,048,576 and is kept, while
                        // 2048x2048 gives 16,777,216, which is above 10,485,760, and is dropped.
                        long size = (long) drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4L;
                        long maxSize = 10 * 1024 * 1024;
                        if (size> maxSize){
                            L.logE("图片大小 ：" + size + " byte | 超过 " + 10 + "M 不显示");
                            drawable = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.logE(e.getLocalizedMessage());
        }

        // Runs even with a null drawable (missing file, parse failure, oversized icon). The
        // placeholder then shows, since it is also the error image.
        Glide.with(getContext())
                .asDrawable().load(drawable)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(this);

    }

    public void setImageWithPkgName(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            Drawable drawable = null;
            try {
                PackageManager packageManager = getContext().getPackageManager();

                // Throws for a package that is not installed. The catch leaves drawable null, so
                // the placeholder is shown.
                drawable = packageManager.getApplicationIcon(pkgName);

                if (drawable != null) {
                    long size = (long) drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4L;
                    long maxSize = 10 * 1024 * 1024;
                    if (size > maxSize){
                        L.logE("图片内存占用大小 ：" + size + " byte | 超过 " + 10 + "M 不显示");
                        drawable = null;
                    }
                }

            } catch (Exception e) {
                L.logE(e.getLocalizedMessage());
            }
            Glide.with(getContext())
                    .asDrawable().load(drawable)
                    .placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder)
                    .into(this);
        }
    }
}
