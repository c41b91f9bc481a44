/*
 * Feeds a ListView with one row per TrackBean. setItems swaps in the list and triggers a redraw.
 * getView inflates a row or reuses one, reaches its views through the Holder stored as the row's
 * tag, and fills in the cover image, title, author with time, distance with marker count, and the
 * start and end addresses. The adapter holds the caller's list itself, so removeItem also changes
 * the caller's list.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;

import java.util.List;

public class PathAdapter extends BaseAdapter{

	private List<TrackBean> items;
	private LayoutInflater inflater;
	private SuperActivity activity;

	public PathAdapter(SuperActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	
	/**
	 * Replaces the backing list and redraws; passing null empties the view, because getCount then
	 * reports 0.
	 */
	public void setItems(List<TrackBean> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * List.remove drops the first element equal to trackBean. No notifyDataSetChanged follows, so
	 * the visible rows change only on the next refresh the caller triggers.
	 */
	public void removeItem(TrackBean trackBean) {
		if(items != null)
			items.remove(trackBean);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be attached before setItems is called.
		if(items != null)
			return items.size();
		return 0;
	}
	

	@Override
	public Object getItem(int position) {
		// Needs a non-null list; the ListView passes positions from 0 to getCount() - 1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
        // A null convertView means there is no recycled row; the Holder constructor tags the new
        // row so later reuse can cast getTag back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_path_content, parent, false);
            holder = new Holder(convertView);
        } else {
        	holder = (Holder) convertView.getTag();
        }
        
        TrackBean trackBean = items.get(position);
        // The default_img colour shows while the image loads and stays if loading fails.
        Glide.with(activity).load(trackBean.getImage()).placeholder(R.color.default_img).into(holder.pathImg);
        holder.pathTitle.setText(trackBean.getTitle());
        holder.pathContent.setText("来自"+trackBean.getNickName()+","+ CommonTimeUtils.formatTime5(trackBean.getCreateTime()));
        // The distance goes through BaseUtils.getDistance before the unit text is appended,
        // followed by the count of marked points.
        holder.pathDesc.setText("全程"+ BaseUtils.getDistance(trackBean.getDistance())+"公里,"+"共"+trackBean.getSpotCount()+"标注点");
        String startAddress = trackBean.getStartAddress();
        // A null or empty address is replaced by a fixed fallback label, so the row never shows a
        // bare " - ".
        if(TextUtils.isEmpty(startAddress)){
		startAddress = "火星";}
        String endAddress = trackBean.getEndAddress();
        if(TextUtils.isEmpty(endAddress)){
        endAddress = "火星";}
        holder.pathAddress.setText(startAddress+" - "+ endAddress);
        
        return convertView;
	}

	/**
	 * One Holder is built per inflated row. It stores itself as the row's tag, which is what the
	 * getTag cast in getView depends on.
	 */
	public class Holder {
		public final TextView pathTitle;
		public final TextView pathContent;
		public final TextView pathDesc;
		public final TextView pathAddress;
		public final ImageView pathImg;

		public Holder(View convertView) {
			pathTitle = (TextView) convertView.findViewById(R.id.pathTitle);
			pathContent = (TextView) convertView.findViewById(R.id.pathContent);
			pathDesc = (TextView) convertView.findViewById(R.id.pathDesc);
			pathAddress = (TextView) convertView.findViewById(R.id.pathAddress);
			pathImg = (ImageView) convertView.findViewById(R.id.pathImg);
			convertView.setTag(this);
		}
	}

}
