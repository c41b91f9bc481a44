/*
 * Displays one package entry in a list hosted by a BnbInfoFragment. The factory inflates the row,
 * and the constructor caches its child views. onBindViewHolder fills the image, name, sales count
 * and price from a BnbPackBean and wires two click targets. Both click handlers read the
 * fragment's start time when the tap happens, so the detail and order screens receive the date the
 * fragment holds at that moment.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BnbPackageDetailActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

public class BnbItemMatingHolder extends RecyclerView.ViewHolder {

    private ImageView packImg;
    private TextView packName;
    private TextView salesTv;
    private TextView price;
    private View rootView;
    private View bookHouse;

    public BnbItemMatingHolder(View rootView) {
        super(rootView);
        packImg = (ImageView) rootView.findViewById(R.id.pack_img);
        packName = (TextView) rootView.findViewById(R.id.pack_name);
        salesTv = (TextView) rootView.findViewById(R.id.salesTv);
        price = (TextView) rootView.findViewById(R.id.price);
        // This holds the inner view with id rootView, not the row passed to the constructor, so
        // only that inner view opens the detail screen.
        this.rootView = rootView.findViewById(R.id.rootView);
        bookHouse = rootView.findViewById(R.id.bookHouse);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_mating, parent, false);
        return new BnbItemMatingHolder(view);
    }

    public void onBindViewHolder(final BnbPackBean bean, final BnbInfoFragment fragment) {
        if(bean != null){
            // transformImageUrl receives the 133.4 by 100 size with the raw image address, and
            // Glide.with(fragment) ties the load to the fragment's lifecycle.
            String s = BaseUtils.transformImageUrl(bean.getImage(),
                    133.4f, 100f);
            Glide.with(fragment).load(s).placeholder(R.color.default_img).centerCrop().into(packImg);
            packName.setText(bean.getName());
            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BnbPackageDetailActivity.startActivity(fragment.getActivity(), bean.getId(), fragment.getStartTime());
                }
            });
            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen opens only when checkLogin returns false; it receives the
                    // constant 1 and bean.getNum() along with the package id and start time.
                    boolean checkLogin = GuestUtils.checkLogin(fragment.getContext());
                    if(!checkLogin){
                        BnbOrderConfirmActivity.startActivityForMating(fragment.getActivity(), bean.getId(), fragment.getStartTime(), 1, bean.getNum());
                    }

                }
            });
        }
    }
}
