/*
 * Binds hot recommendation items into a RecyclerView for the global search fragment. Each row
 * loads a cover image and a circular avatar with Glide and shows read count, title, author
 * nickname and like count. The list starts empty and is supplied through setDatas, which redraws
 * every row. Tapping the cover picks a screen from the item's type: type 1 opens
 * EventInfoActivity, types 2 and 3 open OutdoorsDetailActivity with a different second argument,
 * and any other type does nothing.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.HotObj;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.PressedColorChangeImageView;

import java.util.List;

public class RecommendInfoAdapter extends RecyclerView.Adapter<RecommendInfoAdapter.ViewHolder>{
    private LayoutInflater layoutInflater;
    /**
     * Null until setDatas is first called; getItemCount returns 0 until then, so onBindViewHolder
     * is never reached with a null list.
     */
    private List<HotObj> datas;
    private GlobalSearchFragment fragment;
    public RecommendInfoAdapter(LayoutInflater layoutInflater,GlobalSearchFragment fragment) {
        this.layoutInflater=layoutInflater;
        this.fragment = fragment;
    }

    /**
     * Keeps the given list by reference and signals a full data change, so every visible row is
     * bound again.
     */
    public void setDatas(List<HotObj> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.list_item_recommend_info,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendInfoAdapter.ViewHolder holder, int position) {
        // Final so the click listener created below captures the item bound now; a recycled holder
        // gets a new listener on its next bind, which replaces the old one.
        final HotObj hotObj = datas.get(position);
        // The requested image size comes from the search_recommend_width and
        // search_recommend_height dimension resources in pixels, and the cover is center-cropped
        // into the view.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(hotObj.getImg(),fragment.getResources().getDimensionPixelOffset(R.dimen.search_recommend_width), fragment.getResources().getDimensionPixelOffset(R.dimen.search_recommend_height))).placeholder(R.color.default_img).centerCrop().into(holder.recommendImg);
        // The avatar is requested at 23.3 dp converted to pixels on both sides and cropped to a
        // circle.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(hotObj.getImgPath(), DeviceUtils.dip2px(23.3f), DeviceUtils.dip2px(23.3f))).placeholder(R.drawable.placeholder_avatar108).bitmapTransform(new CircleCropTransformation(fragment.getActivity())).into(holder.avatar);
        holder.recommendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (hotObj.getType()) {
                    case  1:
                        // Only the id and title of this ActivityInfo go into the intent below; the
                        // description and poster set here are not passed on.
                        ActivityInfo info=new ActivityInfo();
                        info.setTitle(hotObj.getTitle());
                        info.setId(Long.valueOf(hotObj.getId()));
                        info.setShareDesc(hotObj.getDesc());
                        info.setPoster(hotObj.getImg());
                        Intent intent = new Intent(fragment.getActivity(), EventInfoActivity.class);
                        intent.putExtra("id",info.getId());
                        intent.putExtra("extra_title", info.getTitle());
                        // Started through the fragment without a request code, so no result comes
                        // back to this adapter.
                        fragment.startActivity(intent);
                        break;
                    case 2:
                        // Type 2 passes 2 and type 3 passes 1 as the second argument; both also
                        // pass the item id, the title and a trailing 0.
                        OutdoorsDetailActivity.start(fragment.getActivity(),2,hotObj.getId(), hotObj.getTitle(),0);
                        break;
                    case 3:
                        OutdoorsDetailActivity.start(fragment.getActivity(),1,hotObj.getId(), hotObj.getTitle(),0);
                        break;
                }
            }
        });
        // Gravity is set on every bind, so the read count is centered whatever the layout
        // declares.
        holder.lookNumTv.setGravity(Gravity.CENTER);
        holder.lookNumTv.setText(String.valueOf(hotObj.getReadNum()));
        holder.recommentTitleTv.setText(hotObj.getTitle());
        holder.recommentContentTv.setText("By " + hotObj.getNickName());
        holder.likeNumTv.setText(String.valueOf(hotObj.getPraiseNum()));
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        PressedColorChangeImageView recommendImg;
        TextView lookNumTv;
        TextView recommentTitleTv;
        TextView recommentContentTv;
        TextView likeNumTv;
        CircleImageView avatar;


        public ViewHolder(View itemView) {
            super(itemView);
            recommendImg= (PressedColorChangeImageView) itemView.findViewById(R.id.recommend_img);
            lookNumTv= (TextView) itemView.findViewById(R.id.look_num_tv);
            recommentTitleTv= (TextView) itemView.findViewById(R.id.recomment_title_tv);
            recommentContentTv= (TextView) itemView.findViewById(R.id.recomment_content_tv);
            likeNumTv= (TextView) itemView.findViewById(R.id.like_num_tv);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }

    }
}
