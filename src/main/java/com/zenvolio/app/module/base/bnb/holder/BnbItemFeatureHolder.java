/*
 * Turns the bean's JSON content into a vertical list of feature views. The content is parsed into
 * CommonContent entries: type 2 entries become padded text views, type 3 entries become images 0.6
 * of the screen width tall, and type 1 entries are skipped. Image paths are collected in display
 * order, so tapping an image opens the multi-image viewer at that image. The views are built only
 * while the container has no children.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BnbItemFeatureHolder extends RecyclerView.ViewHolder {
    private View titleLayout;
    private TextView title;
    private LinearLayout featureLL;

    /**
     * Original image paths in display order, shared by every image click listener in this holder.
     */
    private List<String> imgs;

    public BnbItemFeatureHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        featureLL = (LinearLayout) itemView.findViewById(R.id.featureLL);
        imgs=new ArrayList<>();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        return new BnbItemFeatureHolder(layoutInflater.inflate(R.layout.holder_bnb_feature, parent, false));
    }

    public void onBindViewHolder(BnbDetailBean bean,final SuperFragment fragment) {

        // Building only while the container is empty means later binds reuse the existing views,
        // even when the bean is different.
        if(featureLL!=null && featureLL.getChildCount()==0){
            this.imgs.clear();
            ArrayList<CommonContent> contents=getItemsFromContent(bean.getContent());
            // Empty or null content gives null, and the method returns with no views added.
            if(contents==null){
                return;
            }
            for(final CommonContent content:contents){
                if(content.getType()==1){
                    // header entries are not shown
                }else if(content.getType()==2){
                    final TextView contentTv=new TextView(featureLL.getContext());
                    contentTv.setTextColor(featureLL.getResources().getColor(R.color.new_black));
                    // The pixel dimension is converted to a plain number because
                    // setTextSize(float) reads its argument as scaled pixels.
                    contentTv.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                    contentTv.setLineSpacing(featureLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1.0f);
                    contentTv.setText(content.getContent().getCon());
                    // Horizontal padding of 13.3 dp on both sides; no vertical padding.
                    int ch = DeviceUtils.dip2px(13.3f);
                    contentTv.setPadding(ch, 0, ch, 0);
                    LinearLayout.LayoutParams contentPa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    featureLL.addView(contentTv, contentPa);
                }else if(content.getType()==3){

                    ImageView conImg=new ImageView(featureLL.getContext());
                    int wid = DeviceUtils.getScreenWidth();
                    // The image height is 0.6 of the screen width, e.g. 1080 px gives 648 px; the
                    // same size goes into the image URL.
                    int height = (int) (0.6*wid);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    linearParams.bottomMargin= DeviceUtils.dip2px(13.3f);
                    featureLL.addView(conImg, linearParams);
                    final String path = content.getContent().getCon();
                    String url = BaseUtils.transformImageUrl(path, wid, height);
                    // The untransformed path is stored, so the viewer gets the original, not the
                    // resized URL.
                    imgs.add(path);
                    Glide.with(fragment).load(url).placeholder(R.color.default_img).centerCrop().into(conImg);
                    conImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(imgs.size()>0){
                                // indexOf returns the first match, so if the same path appears
                                // twice, both images open at the first.
                                int index= imgs.indexOf(path);
                                BaseUtils.viewMultiImage(fragment.getActivity(), imgs, imgs, index, false);
                            }

                        }
                    });


                }
            }
        }

    }

    /**
     * Returns null for null or empty text; otherwise Gson parses the text as a list of
     * CommonContent, with the TypeToken keeping the generic element type.
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return (ArrayList<CommonContent>) MyGsonUtils.fromJson(
                content,
                new TypeToken<ArrayList<CommonContent>>() {
                }.getType());
    }

}
