/*
 * Lists rescuers with their avatar, label and nickname, and lets the user pick several of them or
 * a single leader. With type 1, getView and the click handler use checkedList; with any other type
 * they use leader. One constructor sets leader and the other sets checkedList. Rescuers are
 * matched by getId, so another instance with the same id counts as the same person. Each tap
 * updates that state and calls notifyDataSetChanged, and the caller reads the result from its own
 * checkedList or through getLeader.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class RescuerChooseAdapter extends BaseAdapter {
    private Activity context;
    private List<Rescuer> list;
    private int type;
    /**
     * Built once and shared by every avatar load so each row applies the same circular crop.
     */
    private CircleCropTransformation circleCropTransformation;
    private List<Rescuer> checkedList;
    private Rescuer leader;

    /**
     * Returns the leader given at construction until a tap in single-choice mode replaces it; null
     * if none was given and none has been tapped.
     */
    public Rescuer getLeader() {
        return leader;
    }

    /**
     * Returns the checkedList entry with the same id as rescuer, or null when the list is null,
     * empty or has no match. Returning the stored entry lets the click handler remove that exact
     * object.
     */
    private Rescuer isRescuerInCheckedList(Rescuer rescuer) {
        if (checkedList != null && checkedList.size() > 0) {
            for (Rescuer rescuer1 : checkedList) {
                if (rescuer1.getId() == rescuer.getId()) {
                    return rescuer1;
                }
            }
        }
        return null;
    }

    /**
     * Single-choice constructor; checkedList stays null, so it pairs with a type other than 1.
     */
    public RescuerChooseAdapter(Activity context, List<Rescuer> list, int type, Rescuer leader) {
        this.type = type;
        this.context = context;
        this.list = list;
        this.leader = leader;
        circleCropTransformation = new CircleCropTransformation(context);
    }


    /**
     * Multiple-choice constructor; leader stays null. The caller's checkedList is edited in place,
     * so changes are visible to the caller.
     */
    public RescuerChooseAdapter(Activity context, List<Rescuer> list, int type, List<Rescuer> checkedList) {
        this.type = type;
        this.context = context;
        this.list = list;
        this.checkedList = checkedList;
        circleCropTransformation = new CircleCropTransformation(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Rescuer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_rescuer_choose_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //数据
        Rescuer rescuer = getItem(position);

        //填充数据
        holder.tvTitle.setText(rescuer.getLabel() + "");
        holder.tvName.setText(rescuer.getNickname());

        // type 1: multiple choice from checkedList; otherwise single choice of the leader
        if (type == 1) {
            // Checked only when an entry with the same id is in checkedList.
            holder.ivCheck.setSelected(isRescuerInCheckedList(rescuer) == null ? false : true);
        } else {
            // Checked only when a leader exists and has this rescuer's id; every other row is
            // unchecked, so one row at most shows as leader.
            holder.ivCheck.setSelected(leader == null ? false : leader.getId() == rescuer.getId() ? true : false);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multiple choice toggles: a rescuer already in checkedList is removed, otherwise
                // added.
                if (type == 1) {
                    Rescuer checked = isRescuerInCheckedList(rescuer);
                    if (checked != null) {
                        checkedList.remove(checked);
                    } else {
                        checkedList.add(rescuer);
                    }
                } else {
                    // Tapping the current leader changes nothing, so a leader cannot be
                    // deselected. For example, with leader id 5, tapping id 5 keeps it and tapping
                    // id 7 moves the leader to 7.
                    if (leader == null || leader.getId() != rescuer.getId()) {
                        leader = rescuer;
                    }
                }
                notifyDataSetChanged();
            }
        };
        holder.ivCheck.setOnClickListener(listener);


        // Asks for a 40x40 image and crops it to a circle, with a round placeholder while it
        // loads.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(rescuer.getImgPath(), 40, 40))
                .transform(new BitmapTransformation[]{circleCropTransformation})
                .placeholder(R.drawable.default_circle_img)
                .into(holder.ivAvatar);


        return convertView;
    }

    class Holder {
        public TextView tvTitle;
        public TextView tvName;
        public ImageView ivCheck;
        public CircleImageView ivAvatar;

        public Holder(View convertView) {
            convertView.setTag(this);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
        }
    }
}
