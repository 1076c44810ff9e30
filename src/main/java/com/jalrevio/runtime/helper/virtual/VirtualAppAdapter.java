/*
 * Binds a list of HPackageInfo entries into RecyclerView rows that show a name, a rounded icon
 * loaded through Glide and a source tag icon. The list is held by reference: setAppInfoList
 * installs it, changeData and removeData mutate it in place, and the activity reads it back
 * through getAppInfoList to look up clicked or selected rows. At bind time each row is checked
 * against VApkManager's cached local apps, and the tag is shown only when no cache entry matches
 * the row's type, package and version code.
 */
package com.jalrevio.runtime.helper.virtual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.jalrevio.runtime.databinding.VirtualAppItemBinding;

import dradelor.sdk.support.chart.chart.utils.ChartUtils;

import fun.yecao.helper.R;

import java.util.List;

import tv.huan.cloud.entity.HPackageInfo;
import tv.huan.cloud.entity.LocalVirtualCache;

public class VirtualAppAdapter extends RecyclerView.Adapter<VirtualAppAdapter.ViewHolder> {

    /**
     * Null until setAppInfoList is called; getItemCount reports zero rows in that state.
     */
    private List<HPackageInfo> appInfoList;

    /**
     * Moves an entry without notifying the RecyclerView, so the caller must send the matching
     * notify calls itself; for example moving index 3 to 0 in [A,B,C,D] gives [D,A,B,C].
     */
    public void changeData(int fromIndex, int toIndex) {
        if (appInfoList == null || appInfoList.isEmpty()) return;
        HPackageInfo moveValue = appInfoList.remove(fromIndex);
        appInfoList.add(toIndex, moveValue);
    }

    public List<HPackageInfo> getAppInfoList() {
        return appInfoList;
    }

    @Override
    public int getItemCount() {
        return appInfoList == null ? 0 : appInfoList.size();
    }

    public void removeData(int position) {
        if (appInfoList == null || appInfoList.isEmpty()) return;
        // Positions at or past the end are ignored; a valid removal notifies only that one row so
        // the rest slide up instead of rebinding everything.
        if (position >= appInfoList.size()) return;
        appInfoList.remove(position);
        notifyItemRemoved(position);
    }

    public void setAppInfoList(List<HPackageInfo> appInfoList) {
        this.appInfoList = appInfoList;
        // The new list replaces any rows already shown.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HPackageInfo data = appInfoList.get(position);
        if (data == null) return;
        // data
        holder.tv_name.setText(data.getAppName());
        // icon
        RoundedCorners transformation = new RoundedCorners(ChartUtils.dp2px(holder.iv_icon.getContext(), 20f));
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(holder.iv_icon.getContext())
                .asBitmap()
                .placeholder(R.mipmap.ic_place_holder))
                .error(R.mipmap.ic_place_holder))
                .transform(transformation))
                .load(data.getApkIcon())
                .into(holder.iv_icon);
        // cache
        boolean hasCache;
        // The cache list is read on every bind, so a row reflects the cache as it stands when it
        // is bound or rebound.
        List<LocalVirtualCache> cacheApps = VApkManager.INSTANCE.getCacheLocalApps();
        if (cacheApps == null || cacheApps.isEmpty()) {
            hasCache = false;
        } else {
            hasCache = false;
            for (LocalVirtualCache cacheApp : cacheApps) {
                // All three fields must match; a cached entry for the same package and type but a
                // different version code still leaves the tag visible.
                if (data.getType() != cacheApp.getType()) continue;
                if (!data.getPackageName().equals(cacheApp.getPackageName())) continue;
                if (data.getVersionCode() != cacheApp.getVersionCode()) continue;
                hasCache = true;
                break;
            }
        }
        // Both branches set visibility, so a recycled holder never keeps the tag state of the row
        // it showed before.
        if (!hasCache) {
            // show tag
            holder.iv_tag.setVisibility(View.VISIBLE);
            // Type 2 gets the USB icon; every other type, including unknown ones, gets the web
            // icon.
            if (data.getType() == 2) {
                Glide.with(holder.iv_tag.getContext()).load(R.mipmap.ic_usb).into(holder.iv_tag);
            } else {
                Glide.with(holder.iv_tag.getContext()).load(R.mipmap.ic_web).into(holder.iv_tag);
            }
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VirtualAppItemBinding binding = VirtualAppItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewHolder holder = new ViewHolder(binding.getRoot());
        holder.setIsRecyclable(true);
        return holder;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_icon;
        final TextView tv_name;
        final ImageView iv_tag;

        /**
         * Views are looked up once per holder and reused across every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }
}
