/*
 * Binds a list of Information items to two row layouts, an image-and-text row for type 1 and a
 * video-cover row for type 2, and loads pictures with Glide tied to the given fragment's
 * lifecycle. setItems swaps the backing list and refreshes the view. getItemViewType picks the
 * layout, and getView inflates or recycles a row, reusing the Holder kept in the view's tag,
 * before filling it. Like and view counts are shortened by formatNumber, and the video cover size
 * is computed once in the constructor from the screen width.
 */
package com.zenvolio.core.information.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    /**
     * Held by reference: the fragment passes its own list and keeps mutating it, so getCount reads
     * the current size. It stays null until setItems is first called, and getCount then reports 0.
     */
    private List<Information> informationList;

    private LayoutInflater layoutInflater;

    /**
     * Video cover size in pixels: the screen width less 26.66dp, with a height of about two thirds
     * of that. If the width comes to 1000 px, the height is (int)(1000*0.667) = 667.
     */
    private int videoViewWidth, videoViewHeight;

    private Fragment informationFragment;

    public InformationAdapter(AppBarActivity activity, Fragment informationFragment) {
        this.informationFragment = informationFragment;
        layoutInflater = LayoutInflater.from(activity);
        videoViewWidth = DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(26.66f);
        videoViewHeight = (int) (videoViewWidth *0.667f);
    }

    /**
     * Shortens a count with the 万 (ten thousand) and 千 (thousand) units, more coarsely on screens
     * 480 px wide or less. On a wide screen, 12345 gives w=1 and q=2 and returns "1.2万", 10500
     * gives q=0 and returns "1万", and 9999 or less is printed whole. On a narrow screen, 12345
     * returns "1万", 3456 gives w=0 and returns "3千", and 999 or less is printed whole.
     */
    private String formatNumber(int number) {
        int w = number/10000;
        int q = (number - w*10000)/1000;
        if (DeviceUtils.getScreenWidth() > 480) {
            if (number > 9999) {
                return w+(q>0?"."+q:"")+"万";
            }
        } else {
            if (number > 999) {
                if (w > 0) {
                    return w+"万";
                } else {
                    return q+"千";
                }
            }
        }
        return number+"";
    }

    /**
     * With two recycle pools, a convertView handed to getView always comes from a row of the same
     * type, so its tagged Holder matches the layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Maps item type 1 to view type 0 and type 2 to view type 1. Any other value stays 0 and is
     * drawn with the image layout.
     */
    @Override
    public int getItemViewType(int position) {
        Information information = (Information) getItem(position);
        int type = 0, tp = information.getType();
        switch (tp) {
            case 1: type = 0; break;//图文
            case 2: type = 1; break;//视频
            default: break;
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        return informationList.get(position);
    }

    @Override
    public int getCount() {
        return informationList != null ? informationList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<Information> informationList) {
        this.informationList = informationList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        int type = getItemViewType(position);
        // A fresh row is inflated for its view type, and the Holder constructor stores itself as
        // the view's tag, which is read back when the row is recycled.
        if (convertView == null) {
            if (type == 0) {
                convertView = layoutInflater.inflate(R.layout.list_item_information_image, parent, false);
            } else if (type == 1) {
                convertView = layoutInflater.inflate(R.layout.list_item_information_video, parent, false);
            }
            holder = new Holder(convertView, type);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Information information = informationList.get(position);

        // Only the last item hides its divider. Both branches set visibility because a recycled
        // row may still carry the other state.
        if (position == getCount() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(information.getTitle());

        switch (type) {
            case 0:
                Glide.with(informationFragment)
                        .load(BaseUtils.transformImageUrl(information.getImage(), 90, 66.67f))
                        .centerCrop()
                        .placeholder(R.color.default_img)
                        .into(holder.ivImage);

                if (TextUtils.isEmpty(information.getLabel())) {
                    holder.tvTag.setVisibility(View.GONE);
                } else {
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(information.getLabel());
                }
                holder.tvSource.setText(CommonDateUtils.MD_4_HM_FORMAT.format(information.getCreateTime()));
                holder.tvLike.setText(formatNumber(information.getPraiseNum()));
                holder.tvScan.setText(formatNumber(information.getBrowseNum()));
                break;
            case 1:
                // The cover is requested at the computed video size, matching the height Holder
                // forces on the view.
                Glide.with(informationFragment)
                        .load(BaseUtils.transformImageUrl(information.getImage(), videoViewWidth, videoViewHeight))
                        .centerCrop()
                        .placeholder(R.color.default_img)
                        .into(holder.ivVideoCover);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of one row. Only the views of its own layout type are looked up, so
     * the other type's fields stay null, and getView touches them only in the matching switch
     * case.
     */
    public class Holder {
        public ImageView ivImage, ivVideoCover;
        public TextView tvTitle, tvTag, tvSource, tvLike, tvScan;
        public View divider;

        public Holder(View view, int type) {
            if (type == 0) {
                ivImage = (ImageView) view.findViewById(R.id.ivImage);
                tvTag = (TextView) view.findViewById(R.id.tvTag);
                tvSource = (TextView) view.findViewById(R.id.tvSource);
                tvLike = (TextView) view.findViewById(R.id.tvLike);
                tvScan = (TextView) view.findViewById(R.id.tvScan);
            } else if (type == 1) {
                ivVideoCover = (ImageView) view.findViewById(R.id.ivVideoCover);
                ivVideoCover.getLayoutParams().height = videoViewHeight;
            }
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            divider = view.findViewById(R.id.divider);

            view.setTag(this);
        }
    }
}
