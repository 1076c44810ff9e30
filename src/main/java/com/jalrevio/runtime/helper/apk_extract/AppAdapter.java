/*
 * Adapts a list of AppItem entries to a RecyclerView, showing each app's name and a rounded icon
 * loaded through Glide. The adapter keeps the caller's list by reference, so changeData and
 * removeData change that same list. Only removeData notifies the RecyclerView, so after changeData
 * the caller must notify it.
 */
package com.jalrevio.runtime.helper.apk_extract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalrevio.runtime.databinding.VirtualAppItemBinding;
import com.github.raltalor.apkextractor.items.AppItem;

import dradelor.sdk.support.chart.chart.utils.ChartUtils;

import fun.yecao.helper.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private List<AppItem> appInfoList;

    /**
     * Moves one entry with a remove and an insert: for [A,B,C], changeData(0,2) gives [B,C] and
     * then [B,C,A]. No notify call is made here.
     */
    public void changeData(int fromPosition, int toPosition) {
        if (appInfoList != null && !appInfoList.isEmpty()) {
            AppItem removedItem = appInfoList.remove(fromPosition);
            appInfoList.add(toPosition, removedItem);
        }
    }

    public List<AppItem> getAppInfoList() {
        return appInfoList;
    }

    @Override
    public int getItemCount() {
        return appInfoList == null ? 0 : appInfoList.size();
    }

    public void removeData(int position) {
        if (appInfoList == null || appInfoList.isEmpty()) return;
        // Positions past the end are ignored rather than passed to remove.
        if (position >= appInfoList.size()) return;
        appInfoList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the whole backing list and redraws every row; null makes the adapter show zero
     * items.
     */
    public void setAppInfoList(List<AppItem> appInfoList) {
        this.appInfoList = appInfoList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AppAdapter.ViewHolder holder, int position) {
        AppItem appItem = appInfoList.get(position);
        // A null entry leaves this holder's earlier text and icon as they were.
        if (appItem == null) return;
        holder.tv_name.setText(appItem.getAppName());

        // Converts a 20dp corner radius to pixels for the current screen density.
        RoundedCorners transformation = new RoundedCorners(ChartUtils.dp2px(holder.iv_icon.getContext(), 20.0F));
        Glide.with(holder.iv_icon.getContext())
                .asDrawable()
                .placeholder(R.mipmap.ic_place_holder)
                .transform(transformation)
                .load(appItem.getIcon())
                .into(holder.iv_icon);
    }

    @NonNull
    @Override
    public AppAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VirtualAppItemBinding viewBinding = VirtualAppItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        final ViewHolder vh = new ViewHolder(viewBinding.getRoot());
        vh.setIsRecyclable(true);
        return vh;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView iv_icon;
        final TextView tv_name;
        final ImageView iv_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }

}
