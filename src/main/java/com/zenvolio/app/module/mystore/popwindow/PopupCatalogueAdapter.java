/*
 * Shows goods type entries by name in a popup with single selection and a click callback. setList
 * replaces the entries and the selection together: a numeric selected value is the highlighted
 * index, and anything else gives -1. Clicking an unselected row moves the selection there and
 * redraws every row so the old highlight clears, then reports the position. Clicking the selected
 * row clears the selection and reports -1, but only for entries whose parent_id is above zero.
 */
package com.zenvolio.app.module.mystore.popwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.network.restful.api.request.tags.GoodsTypeResponse;

import java.util.List;

public class PopupCatalogueAdapter extends RecyclerView.Adapter<PopupCatalogueAdapter.MyViewHolder> {
    /**
     * Index of the highlighted row, or -1 for none; onBindViewHolder compares each position
     * against it.
     */
    private int selectIndex;
    private Context mContext;
    private List<GoodsTypeResponse.GoodsTypeBean> list;
    private MyOnclickListener myItemClickListener;

    public PopupCatalogueAdapter(Context mContext) {
        this.mContext = mContext;
    }

    //自定义一个回调接口来实现Click事件
    public interface MyOnclickListener {
        void onItemClick(View view, int position);
    }

    //对外公开的一个设置监听器的方法
    public void setOnItemClickListener(MyOnclickListener listener) {
        this.myItemClickListener = listener;
    }

    public void setList(List<GoodsTypeResponse.GoodsTypeBean> list, Object selected) {
        if (selected instanceof Number) {
            this.selectIndex = (int) selected;
        } else {
            this.selectIndex = -1;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    //自定义继承自RecyclerView.ViewHolder的类,ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView choice_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            choice_text = itemView.findViewById(R.id.choice_text);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_catalogue_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.choice_text.setText(list.get(position).getName());
        if (selectIndex == position) {
            holder.choice_text.setSelected(true);
        } else {
            holder.choice_text.setSelected(false);
        }

        holder.choice_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full refresh is what clears the previous row's highlight, since each bind
                // recomputes its row's state from selectIndex.
                if (!v.isSelected()) {
                    selectIndex = position;
                    v.setSelected(!v.isSelected());
                    notifyDataSetChanged();
                    //调用接口中的方法来实现对外监听
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(v, position);
                    }
                } else if (list.get(position).getParent_id() > 0) {
                    selectIndex = -1;
                    v.setSelected(!v.isSelected());
                    notifyDataSetChanged();
                    //调用接口中的方法来实现对外监听
                    if (myItemClickListener != null) {
                        myItemClickListener.onItemClick(v, -1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }
}
