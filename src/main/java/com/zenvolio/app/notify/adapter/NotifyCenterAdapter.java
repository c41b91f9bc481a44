/*
 * Supplies notification rows to an AdapterView from a caller-supplied list of DbNotifyBean, which
 * the adapter reads directly rather than copying. getView inflates list_item_notify only when no
 * row is recycled and caches its child views in a Holder kept as the row's tag. It then fills the
 * row: a circular sender avatar through Glide, a label pair picked by the bean's type, HTML-parsed
 * content, the sender name and a formatted time. Beans with an image show a thumbnail plus
 * tvTitle; others hide both and put the target title in tvTitle2.
 */
package com.zenvolio.app.notify.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenterAdapter extends BaseAdapter {
    /**
     * The empty ArrayList is replaced by the constructor's argument, so a null argument makes
     * getCount throw NullPointerException.
     */
    private List<DbNotifyBean> list = new ArrayList<>();
    private SuperActivity baseActivity;
    private LayoutInflater inflater;

    public NotifyCenterAdapter(List<DbNotifyBean> list, SuperActivity baseActivity) {
        this.list = list;
        this.baseActivity = baseActivity;
        this.inflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DbNotifyBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items ahead of it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DbNotifyBean bean = list.get(position);
        Holder holder;
        // A null convertView means there is no row to reuse, so the row is inflated and every
        // child is looked up once, then kept on the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_notify, null);
            holder = new Holder();
            holder.notifyIconImg = (ImageView) convertView.findViewById(R.id.notify_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
            holder.tvSenderName = (TextView) convertView.findViewById(R.id.tvSenderName);
            holder.tvMention = (TextView) convertView.findViewById(R.id.tvMention);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            convertView.setTag(holder);
        } else {
            // A reused row carries the Holder set above, and everything below resets its views for
            // the current bean.
            holder = (Holder) convertView.getTag();
        }
        // The avatar URL is resized to the comment_role_head_img dimension for both width and
        // height, then cropped to a circle, with the placeholder shown until loading finishes.
        Glide.with(baseActivity)
                .load(BaseUtils.transformImageUrl(bean.getSenderImg(), baseActivity.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.comment_role_head_img)))
                .placeholder(R.drawable.placeholder_circle_head_image_small)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(baseActivity))
                .into(holder.notifyIconImg);

        // For example, a source sender named abc is shown as #abc.
        holder.tvSenderName.setText("#"+bean.getSourceSenderName());

        // Types 6 and 7 share labels, as do 8 and 9. Any other type matches no case and leaves
        // tvMention and tvType as they were.
        switch (bean.getType()) {
            case 6:
            case 7:
                holder.tvMention.setText("发起的");
                holder.tvType.setText("直播");
                break;
            case 8:
            case 9:
                holder.tvMention.setText("发布的");
                holder.tvType.setText("足迹");
                break;
            case 10:
                holder.tvMention.setText("发布的");
                holder.tvType.setText("图片");
                break;
            case 11:
                holder.tvMention.setText("发布的");
                holder.tvType.setText("视频");
                break;
            case 12:
                holder.tvMention.setText("发布的");
                holder.tvType.setText("LIVE");
                break;
        }
        // Content is parsed as HTML, so tags in it render as styling rather than as text.
        holder.contentTv.setText(Html.fromHtml(bean.getContent()));
        holder.nameTv.setText(bean.getSenderName());
        holder.timeTv.setText(CommonDateUtils.getFeedNotifyTime(bean.getTime()));

        // Every path below sets the visibility of img, tvTitle and tvTitle2, which a recycled row
        // needs because it may still hold another bean's state.
        if (!TextUtils.isEmpty(bean.getImage())) {
            holder.img.setVisibility(View.VISIBLE);
            holder.tvTitle2.setVisibility(View.GONE);
            // The thumbnail URL is requested at a fixed 80 by 80, unlike the avatar, which takes
            // its size from a dimension resource.
            Glide.with(baseActivity).load(BaseUtils.transformImageUrl(bean.getImage(), 80f, 80f))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(holder.img);
            if(TextUtils.isEmpty(bean.getTargetTitle())){
                holder.tvTitle.setVisibility(View.GONE);
            }else{
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(bean.getTargetTitle());
            }
        }else{
            holder.img.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
            if(TextUtils.isEmpty(bean.getTargetTitle())){
                holder.tvTitle2.setVisibility(View.GONE);
            }else{
                holder.tvTitle2.setVisibility(View.VISIBLE);
                holder.tvTitle2.setText(bean.getTargetTitle());
            }
        }

        return convertView;
    }

    /**
     * Field holder for one row's child views, created once per inflated row.
     */
    static class Holder {
        ImageView notifyIconImg;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        ImageView img;
        TextView tvTitle, tvTitle2, tvSenderName, tvMention, tvType;
    }
}
