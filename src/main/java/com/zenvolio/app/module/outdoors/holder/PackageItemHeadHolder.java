/*
 * Fills the package header from one BnbPackageDetailBean: a banner image, the name, the sale count
 * and the base price. The fragment is handed to Glide so that image loading follows its lifecycle.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

public class PackageItemHeadHolder extends RecyclerView.ViewHolder {

  private ImageView bgLayout;
  private TextView packageTitle;
  private TextView salesTv;
  private TextView price;

  public PackageItemHeadHolder(View itemView) {
    super(itemView);

    bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
    packageTitle = (TextView) itemView.findViewById(R.id.packageTitle);
    salesTv = (TextView) itemView.findViewById(R.id.salesTv);
    price = (TextView) itemView.findViewById(R.id.price);
  }

  public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.view_head_package, parent, false);
    return new PackageItemHeadHolder(view);
  }

  public void onBindViewHolder(BnbPackageDetailBean data, SuperFragment fragment) {
    // With null data nothing is set, so a recycled holder keeps whatever it showed before.
    if (data != null) {
      String url = BaseUtils
          .transformImageUrl(data.getImage(), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenWidth() * 0.5f);
      Glide.with(fragment).load(url).placeholder(R.color.default_img).centerCrop().into(bgLayout);
      packageTitle.setText(data.getName());
      salesTv.setText(String.format("销量%d:",data.getSaleCount()));
      price.setText(String.valueOf(data.getBasePrice()));
    }
  }
}
