/*
 * Adapter for a RecyclerView that shows one package as exactly three rows (head, time, content)
 * once a BnbPackageDetailBean is set, and no rows before then. Each position maps straight to a
 * view type, and each type's holder is created by a static factory on its holder class. The head
 * and content rows bind the bean and the fragment, while the time row binds only the fragment.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app.module.outdoors.holder.PackageItemContentHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemHeadHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemTimeHolder;

public class PackageH5Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values equal position + 1, which is how getItemViewType assigns them.
     */
    private final int HEAD = 1;
    private final int TIME = 2;
    private final int CONTENT = 3;

    private BnbPackageDetailBean bean;
    private LayoutInflater layoutInflater;
    private PackageH5Fragment fragment;
    public PackageH5Adapter(LayoutInflater layoutInflater, PackageH5Fragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
    }

    /**
     * Passing null empties the list, because getItemCount then returns 0.
     */
    public void setBean(BnbPackageDetailBean bean){
        this.bean = bean;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEAD:
                viewHolder = PackageItemHeadHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case TIME:
                viewHolder = PackageItemTimeHolder.onCreateViewHolder(layoutInflater, parent);
                break;
            case CONTENT:
                viewHolder = PackageItemContentHolder.onCreateViewHolder(layoutInflater, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are dispatched by class, and the position is not used.
        if (holder instanceof PackageItemTimeHolder) {
            ((PackageItemTimeHolder) holder).onBindViewHolder(fragment);
        } else if (holder instanceof PackageItemHeadHolder) {
            ((PackageItemHeadHolder) holder).onBindViewHolder(bean,fragment);
        } else if (holder instanceof PackageItemContentHolder) {
            ((PackageItemContentHolder) holder).onBindViewHolder(bean,fragment);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 3 whenever a bean is present, whatever the bean contains.
        if(bean != null){
            return 3;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to HEAD, 1 to TIME and 2 to CONTENT.
        return position+1;
    }
}
