/*
 * Turns a package's JSON content string into a vertical stack of views inside one holder.
 * getItemsFromContent parses the string into a CommonContent list. onBindViewHolder then walks
 * that list once and adds a plain text view, a tappable image or a tappable link text for each
 * entry type it handles. Image paths are gathered in the imgs field, which each image's click
 * listener reads later to open a gallery at the tapped picture.
 */
package com.zenvolio.app.module.outdoors.holder;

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
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PackageItemContentHolder extends RecyclerView.ViewHolder {

  private View titleLayout;
  private TextView title;
  private LinearLayout featureLL;

  /**
   * Untransformed image paths in the order their views were added. All image click listeners in
   * this holder share this list, and it is refilled only when the stack is built.
   */
  private List<String> imgs;

  public PackageItemContentHolder(View itemView) {
    super(itemView);

    titleLayout = itemView.findViewById(R.id.title_layout);
    title = (TextView) itemView.findViewById(R.id.title);
    featureLL = (LinearLayout) itemView.findViewById(R.id.featureLL);

    imgs = new ArrayList<>();
  }

  public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent){
    View view = inflater.inflate(R.layout.holder_bnb_feature, parent, false);
    return new PackageItemContentHolder(view);

  }

  public void onBindViewHolder(BnbPackageDetailBean data, SuperFragment fragment){
    // Once featureLL has children the stack is already built, so later binds return here and never
    // rebuild it from a different bean.
    if (featureLL == null || featureLL.getChildCount() != 0) return;

    // Cleared before any image is added, so the positions found by indexOf match the images
    // created in this pass.
    imgs.clear();
    //填充内容信息
    ArrayList<CommonContent> itemList = getItemsFromContent(data.getContent());
    // A null list leaves featureLL empty, so the next bind will try to build the stack again.
    if(itemList == null) return;
    LinearLayout.LayoutParams params;
    for(CommonContent commonContent: itemList){
      if(commonContent.getType() == 1) continue;
      if(commonContent.getType() == 2){
        TextView tv = new TextView(featureLL.getContext());
        tv.setTextColor(featureLL.getResources().getColor(R.color.new_black));
        // The pixel dimension is turned back into a dip number because setTextSize reads a bare
        // float as sp.
        tv.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
        tv.setLineSpacing(featureLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1);
        tv.setText(commonContent.getContent().getCon());
        int padding = DeviceUtils.dip2px(13.3f);
        tv.setPadding(padding, 0, padding, 0);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        featureLL.addView(tv, params);
      }else if(commonContent.getType() == 3){
        ImageView imageView = new ImageView(featureLL.getContext());
        int width = DeviceUtils.getScreenWidth();
        // Height is 60% of the screen width, for example 1080 px wide gives 648 px. The same pair
        // is passed to transformImageUrl.
        int height = (int) (width * 0.6);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.bottomMargin = DeviceUtils.dip2px(13.3f);
        featureLL.addView(imageView, params);
        final String imgPath = commonContent.getContent().getCon();
        String imgUrl = BaseUtils.transformImageUrl(imgPath, width, height);
        // The gallery receives these original paths, while the list view loads the resized URL.
        imgs.add(imgPath);
        Glide.with(fragment).load(imgUrl).placeholder(R.color.default_img).centerCrop()
            .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if(imgs.size() > 0){
              // indexOf returns the first match, so if a path appears twice, both images open the
              // gallery at the first one.
              int index = imgs.indexOf(imgPath);
              BaseUtils.viewMultiImage(fragment.getActivity(), imgs, imgs, index, false);
            }
          }
        });
      }else if(commonContent.getType() == 4){

      }else if(commonContent.getType() == 5){
        TextView tv = new TextView(featureLL.getContext());
        tv.setTextColor(featureLL.getResources().getColor(R.color.blue_link_color));
        tv.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
        tv.setLineSpacing(featureLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1);
        tv.setText(commonContent.getContent().getExt().getName());
        int padding = DeviceUtils.dip2px(13.3f);
        tv.setPadding(padding, 0, padding, 0);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // Here con holds OperateAction JSON, and ext's name supplies the visible text. Parsing
        // waits until the tap.
        final String conStr = commonContent.getContent().getCon();
        tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            com.zenvolio.core.bean.OperateAction operateAction = MyGsonUtils.fromJson(conStr,
                com.zenvolio.core.bean.OperateAction.class);
            ProtocolHandleManager.handleEvent(fragment.activity, operateAction);
          }
        });
        featureLL.addView(tv, params);
      }
    }
  }

  public static ArrayList<CommonContent> getItemsFromContent(String content){
    // Null or empty content returns null rather than an empty list, so callers must check for
    // null.
    if(TextUtils.isEmpty(content)) return null;
    ArrayList<CommonContent> list = MyGsonUtils.fromJson(content,
        new TypeToken<ArrayList<CommonContent>>() {}.getType());
    return list;
  }

}
