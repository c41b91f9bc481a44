/*
 * Lists plain strings as selectable rows in a popup, with one highlighted index and a click
 * callback. setList replaces the rows, the background drawable and the selection together, then
 * redraws. A numeric selected value becomes the highlighted index; anything else gives -1, meaning
 * none. Each bind sets a row's selected state from that index, and a click updates the index and
 * the clicked view before reporting the position to the listener.
 */
package com.zenvolio.app.module.mystore.popwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder> {
    private int selectIndex;
    private Context mContext;
    private List<String> list;
    private MyOnclickListener myItemClickListener;
    /**
     * Background for each row's text, applied when a holder is created; holders that already exist
     * keep the background they were given.
     */
    private int bgRes = R.drawable.popup_item_bg;

    public PopupAdapter(Context mContext) {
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

    public void setList(List<String> list,int bgRes,Object selected) {
        if (selected instanceof Number){
            this.selectIndex = (int) selected;
        }else{
            this.selectIndex = -1;
        }
        this.list = list;
        this.bgRes = bgRes;
        notifyDataSetChanged();
    }

    public String getItem(int pos){
        // Returns null when no list is set or the position is at or past the end.
        if (list != null && list.size() > pos){
            return list.get(pos);
        }
        return null;
    }

    //自定义继承自RecyclerView.ViewHolder的类,ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView choice_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            choice_text = itemView.findViewById(R.id.choice_text);
            choice_text.setBackgroundResource(bgRes);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A transparent background selects the popup_sole_item layout; any other drawable uses
        // popup_item.
        if (bgRes == R.color.transparent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_sole_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.choice_text.setText(list.get(position));
        if (selectIndex == position) {
            holder.choice_text.setSelected(true);
        } else {
            holder.choice_text.setSelected(false);
        }

        holder.choice_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an unselected row records it as selected, while clicking a selected row
                // only clears that view's state and selectIndex keeps its value. No refresh runs,
                // so other rows keep their highlight until they are rebound.
                if (!v.isSelected())
                    selectIndex = position;
                v.setSelected(!v.isSelected());
                //调用接口中的方法来实现对外监听
                if (myItemClickListener != null) {
                    myItemClickListener.onItemClick(v, position);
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
