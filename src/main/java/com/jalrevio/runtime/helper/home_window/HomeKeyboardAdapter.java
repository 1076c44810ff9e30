/*
 * Shows app entries in a RecyclerView as cells with a rounded icon, a name and, for non-local
 * apps, a badge. The adapter holds the caller's list by reference. setData replaces that list and
 * redraws everything, changeData reorders it in place without notifying, and getItem reads it.
 * onBindViewHolder picks the icon source by AppModel type: type 1 takes the icon of the installed
 * package from PackageManager, and any other type loads getApkIcon() and shows a badge.
 */
package com.jalrevio.runtime.helper.home_window;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.runtime.databinding.HomeMenuItemBinding;
import com.jalrevio.runtime.helper.virtual.AppModel;

import fun.yecao.helper.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeKeyboardAdapter extends RecyclerView.Adapter<HomeKeyboardAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changeData reorders the caller's list too; null is allowed
     * and treated as no rows.
     */
    private List<AppModel> datas;

    public HomeKeyboardAdapter(List<AppModel> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built with null before data
        // arrives.
        return datas == null ? 0 : datas.size();
    }

    // 移动数据
    public void changeData(int old, int newPosition) {
        // Removes the entry and reinserts it at the new index, e.g. [A,B,C,D] with changeData(2,0)
        // gives [A,B,D] and then [C,A,B,D]; it does not notify, so the caller must
        // (HomeKeyboardView calls notifyItemMoved), and out-of-range indexes throw from List.
        if (datas != null && !datas.isEmpty()) {
            AppModel appModel = datas.remove(old);
            datas.add(newPosition, appModel);
        }
    }


    // 获取指定位置的数据
    public AppModel getItem(int position) {
        // Null only when the list is null or empty; otherwise the position must be in range or
        // List.get throws.
        return (datas != null && !datas.isEmpty()) ? datas.get(position) : null;
    }

    public void setData(List<AppModel> datas) {
        this.datas = datas;
        // A full refresh is used because the new list may share nothing with the old one; passing
        // null clears every row.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Every exception is caught and printed, including getApplicationIcon failing for a
        // package that is not installed, so one bad entry cannot break binding of the list.
        try {
            AppModel appModel = datas.get(position);
            if (appModel == null) {
                return;
            }
            if (appModel.getType() == 1) {
                //标记本地应用类型
                Drawable apkIcon = holder.itemView.getContext().getPackageManager().getApplicationIcon(appModel.getPackageName());
                // Rounds all four corners with a radius of 40 passed through dp2px and a margin of
                // 0.
                RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(dradelor.sdk.support.chart.chart.utils.ChartUtils.dp2px(ViewHolder.getIconView(holder).getContext(), 40), 0, RoundedCornersTransformation.CornerType.ALL);
                // Glide shows ic_place_holder while the Drawable loads and also if loading fails.
                com.bumptech.glide.Glide.with(ViewHolder.getIconView(holder).getContext())
                        .asDrawable()
                        .placeholder(R.mipmap.ic_place_holder)
                        .error(R.mipmap.ic_place_holder)
                        .load(apkIcon)
                        .transform(roundedCorners)
                        .into(ViewHolder.getIconView(holder));
            } else {
                //远端应用类型
                RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(dradelor.sdk.support.chart.chart.utils.ChartUtils.dp2px(ViewHolder.getIconView(holder).getContext(), 40), 0, RoundedCornersTransformation.CornerType.ALL);
                com.bumptech.glide.Glide.with(ViewHolder.getIconView(holder).getContext())
                        .asDrawable()
                        .placeholder(R.mipmap.ic_place_holder)
                        .error(R.mipmap.ic_place_holder)
                        .load(appModel.getApkIcon())
                        .transform(roundedCorners)
                        .into(ViewHolder.getIconView(holder));
                //设置类型显示
                ViewHolder.getUsbView(holder).setImageResource(appModel.getType() == 2 ? R.mipmap.ic_usb : R.mipmap.ic_web);
            }
            // Visibility is set on every bind because holders are reused, so a cell that last
            // showed a remote entry does not keep its badge.
            ViewHolder.getNameView(holder).setText(datas.get(position).getAppName());
            //说明不是本地应用
            ViewHolder.getUsbView(holder).setVisibility(appModel.getType() == 1 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root gets no layout params from the RecyclerView at
        // this point.
        HomeMenuItemBinding binding = HomeMenuItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewHolder mainContent = new ViewHolder(binding.getRoot());
        mainContent.setIsRecyclable(true);
        return mainContent;
    }

    /**
     * Caches the four views looked up by id; iv_focus is not read here, but HomeKeyboardView
     * toggles it on selection through findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_focus;
        private ImageView iv_icon;
        private TextView tv_name;
        private ImageView iv_usb;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_focus = itemView.findViewById(R.id.iv_focus);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_usb = itemView.findViewById(R.id.iv_usb);
        }

        /**
         * Static accessors let the outer adapter reach the private view fields.
         */
        static ImageView getIconView(ViewHolder viewHolder) {
            return viewHolder.iv_icon;
        }

        static ImageView getUsbView(ViewHolder viewHolder) {
            return viewHolder.iv_usb;
        }

        static TextView getNameView(ViewHolder viewHolder) {
            return viewHolder.tv_name;
        }
    }

}
