/*
 * Lists BusinessUser team members with avatar, nickname, optional label, sales total and order
 * count. getView reuses a recycled row or inflates list_item_team_members with a Holder as its
 * tag, then bindViewHolder fills it. The sales figures are wrapped in a red font tag and passed
 * through Html.fromHtml, so only the numbers are highlighted. Tapping the avatar opens the
 * member's personal page through PersonalPageManager, and the type given to the constructor
 * decides in each new Holder whether the right arrow is hidden.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class BusinessTeamMemberAdapter extends SuperAdapter<BusinessUser> {

    /**
     * Read only in the Holder constructor, so it takes effect when rows are inflated.
     */
    private int type;

    // type 2 hides the right arrow in each item
    public BusinessTeamMemberAdapter(Activity context,List<BusinessUser> data,int type){
        super(context, data);
        this.type = type;
        transformation = new CircleCropTransformation(context);
    }

    /**
     * One circle-crop transformation shared by all avatar loads in this adapter.
     */
    private CircleCropTransformation transformation;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;
        if(tempView == null){
            tempView = layoutInflater.inflate(R.layout.list_item_team_members,parent,false);
            tempView.setTag(new Holder(tempView));
        }
        bindViewHolder((Holder) tempView.getTag(),position);
        return tempView;
    }

    private void bindViewHolder(Holder holder, int position) {
        final BusinessUser user = getItem(position);
        // The total is concatenated in its string form with no price formatting, so a total of
        // 128.5 gives 销售额 followed by a red ¥128.5.
        String saleStr = "销售额 " + processHtmlString("¥" + user.getTotalSales());
        holder.salesTv.setText(Html.fromHtml(saleStr));

        String saleOrderNumStr = "共 " + processHtmlString(String.valueOf(user.getTotalSalesNum())) + " 笔订单";
        holder.saleOrderNumTv.setText(Html.fromHtml(saleOrderNumStr));

        Glide.with(context)
                .load(BaseUtils.transformImageUrl(user.getImg_path(), 46, 46))
                .placeholder(R.drawable.placeholder_avatar140)
                .bitmapTransform(transformation)
                .into(holder.userIv);
        holder.usernameTv.setText(user.getNickname());

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a tap always opens the user bound now.
        holder.userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = PersonalPageManager.newIntent(context, user.getRid());
                context.startActivity(intent);
            }
        });

        // GONE removes the label's space entirely when there is no label; both branches set
        // visibility because rows are recycled.
        if(TextUtils.isEmpty(user.getLabel())){
            holder.userLabelTv.setVisibility(View.GONE);
        }else{
            holder.userLabelTv.setVisibility(View.VISIBLE);
            holder.userLabelTv.setText(user.getLabel());
        }

        // sex 1 shows the male badge; any other value shows the female badge.
        holder.userIv.setDrawableRightBottomResource(user.getSex() == 1? R.drawable.user_man : R.drawable.user_woman);
    }

    /**
     * Wraps content in a font tag with color #ff5350 for Html.fromHtml; content is inserted as is.
     */
    private String processHtmlString(String content) {
        return "<font color=\"#ff5350\">" + content + "</font>";
    }


    class Holder {
        CircleImageView userIv;
        TextView usernameTv;
        TextView saleOrderNumTv;
        TextView salesTv;
        TextView userLabelTv;

        Holder(View itemView) {
            userIv = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            usernameTv = (TextView) itemView.findViewById(R.id.tv_user_name);
            saleOrderNumTv = (TextView) itemView.findViewById(R.id.tv_sale_order_num);
            salesTv = (TextView) itemView.findViewById(R.id.tv_sales);
            userLabelTv = (TextView) itemView.findViewById(R.id.tv_user_label);
            // With type 2 the arrow is hidden when the row is inflated; a recycled row keeps its
            // Holder, so the arrow state stays fixed afterward.
            if(type == 2){
                itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            }
        }
    }
}
