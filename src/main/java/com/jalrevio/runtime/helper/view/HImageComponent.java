/*
 * Exposes HImageView as a component through IEsComponent: createView builds the view, and the src,
 * path and pkgName attributes each pass their string to the matching loader on it.
 */
package com.jalrevio.runtime.helper.view;

import android.content.Context;

import com.bumptech.glide.Glide;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.component.EsComponentAttribute;
import dradelor.sdk.support.component.IEsComponent;

public class HImageComponent implements IEsComponent<HImageView> {
    @Override
    public HImageView createView(Context context, EsMap props) {
        return new HImageView(context);
    }

    @EsComponentAttribute
    public void src(HImageView imageView, String src) {
        imageView.setImage(src);
    }

    @Override
    public void destroy(HImageView view) {
        // Cancels any pending Glide load for this view so a late result is not put into a
        // destroyed view.
        Glide.with(view.getContext()).clear(view);
    }

    @EsComponentAttribute
    public void path(HImageView imageView, String path) {
        imageView.setImageWithApkFilePath(path);
    }

    @EsComponentAttribute
    public void pkgName(HImageView imageView, String pkgName) {
        imageView.setImageWithPkgName(pkgName);
    }

    @Override
    public void dispatchFunction(HImageView view, final String functionName, EsArray args, EsPromise promise) {

    }
}
