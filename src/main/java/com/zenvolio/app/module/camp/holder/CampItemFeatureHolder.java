/*
 * Renders a camp's feature section by parsing the detail content JSON into CommonContent items and
 * adding a view to featureLL for each. Type 2 becomes a text block and type 3 a full-width image,
 * while types 1 and 4 are skipped. Image paths are collected in imgs in display order, so a tap
 * opens the multi-image viewer on all of them. The section is built only once per holder, while
 * featureLL is still empty.
 */
package com.zenvolio.app.module.camp.holder;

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
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CampItemFeatureHolder extends RecyclerView.ViewHolder {
    private View titleLayout;

    private TextView title;

    private LinearLayout featureLL;

    /**
     * Paths of the images shown, in order, shared by the click listeners to find where to open the
     * viewer.
     */
    private List<String> imgs;

    public CampItemFeatureHolder(View view) {
        super(view);
        titleLayout = view.findViewById(R.id.title_layout);
        title = (TextView) view.findViewById(R.id.title);
        featureLL = (LinearLayout) view.findViewById(R.id.featureLL);
        imgs = new ArrayList<>();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_feature, parent, false);
        return new CampItemFeatureHolder(view);
    }


    public void onBindViewHolder(CampDetailBean data,final SuperFragment superFragment) {
       // Building only while featureLL has no children stops rebinding from appending duplicate
       // views, so a holder keeps whatever it built first. Null or empty content returns early and
       // leaves the section empty.
       if (featureLL!=null&&featureLL.getChildCount()==0) {
           imgs.clear();
           List<CommonContent> list = getItemsFromContent(data.getContent());
           if (list == null) {
               return;
           }
           for (CommonContent content : list) {
               if (content.getType() == 1) {
                   continue;
               } else if (content.getType() == 2) {//2文字
                   TextView textView = new TextView(featureLL.getContext());
                   textView.setTextColor(featureLL.getResources().getColor(R.color.new_black));
                   // The small-text dimension is converted from pixels to dp and passed to
                   // setTextSize, which treats the number as sp.
                   textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                   // Adds the padding dimension as extra line spacing, with a multiplier of 1.
                   textView.setLineSpacing(featureLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1);
                   textView.setText(content.getContent().getCon());
                   int padding = DeviceUtils.dip2px(13.3f);
                   textView.setPadding(padding, 0, padding, 0);
                   ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                   featureLL.addView(textView, layoutParams);
               } else if (content.getType() == 3) {//3图片
                   ImageView imageView = new ImageView(featureLL.getContext());
                   int w = DeviceUtils.getScreenWidth();
                   // Images are 0.6 of the screen width tall, e.g. 648 px on a 1080 px screen.
                   // This matches the size requested from transformImageUrl.
                   int h = (int) (0.6*w);
                   ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                   ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DeviceUtils.dip2px(13.3f);
                   featureLL.addView(imageView, layoutParams);
                   final String imgPath = content.getContent().getCon();
                   String url = BaseUtils.transformImageUrl(imgPath,w ,h);
                   imgs.add(imgPath);
                   Glide.with(superFragment).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);

                   imageView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (imgs.size()>0) {
                               // indexOf gives the first match, so if the same path appears twice,
                               // both images open the viewer at the first one.
                               int position = imgs.indexOf(imgPath);
                               BaseUtils.viewMultiImage(superFragment.getActivity(), imgs, imgs,position, false);
                           }
                       }
                   });
               } else if (content.getType() == 4) {
                   continue;
               }
           }
       }
    }

    /**
     * 将详情内容解析为CommonContent列表
     */
    public static ArrayList<CommonContent> getItemsFromContent(String con) {
        // Null or empty text yields null rather than an empty list, which onBindViewHolder checks.
        if (TextUtils.isEmpty(con)) {
            return null;
        }
        // The TypeToken keeps the generic element type, so Gson builds CommonContent objects
        // rather than maps.
        Type type = new TypeToken<ArrayList<CommonContent>>() {
        }.getType();
        ArrayList<CommonContent> list = (ArrayList<CommonContent>) MyGsonUtils.fromJson(con, type);
        return list;
    }
}
