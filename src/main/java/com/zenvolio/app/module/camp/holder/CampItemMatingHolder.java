/*
 * Shows one camp package with its image, name, sales count and base price, and lets the user book
 * it. The static factory inflates the row and the constructor caches its views. onBindViewHolder
 * fills those views from a CampPackBean and wires the book button. That button starts order
 * confirmation using the owning CampInfoFragment's start time.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;

/**
 * 配套设施holder
 */
public class CampItemMatingHolder extends RecyclerView.ViewHolder {
    public CampItemMatingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        packName = (TextView) itemView.findViewById(R.id.pack_name);
        salesTv = (TextView) itemView.findViewById(R.id.salesTv);
        price = (TextView) itemView.findViewById(R.id.price);
        rootView = itemView.findViewById(R.id.rootView);
        bookHouse = itemView.findViewById(R.id.bookHouse);
    }

    private ImageView packImg;
    private TextView packName;
    private TextView salesTv;
    private TextView price;
    private View rootView;
    private View bookHouse;

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The row is inflated detached so that the RecyclerView can add it itself.
        View view = layoutInflater.inflate(R.layout.holder_bnb_mating, viewGroup, false);
        return new CampItemMatingHolder(view);
    }

    public void onBindViewHolder(final CampPackBean bean,final CampInfoFragment fragment) {
        // A null bean leaves the row untouched, so a recycled holder keeps the text, image and
        // listeners of its previous bind.
        if (bean != null) {
            // The image URL goes through BaseUtils.transformImageUrl with the size arguments
            // before Glide loads it. The placeholder color shows until the image loads, and center
            // cropping fills the view.
            String url = BaseUtils.transformImageUrl(bean.getImage(), 133.4f, 100);
            Glide.with(fragment)
                    .load(url)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(packImg);
            packName.setText(bean.getName());
            salesTv.setText("销量：" + bean.getSaleCount());
            price.setText(String.valueOf(bean.getBasePrice()));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Listeners are replaced on every bind, so a click always acts on the bean from the
            // latest bind, not on one the recycled row showed earlier.
            bookHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order confirmation opens only when GuestUtils.checkLogin returns false. It
                    // gets the pack id, the fragment's start time and the pack's num, along with
                    // the fixed arguments.
                    if(!GuestUtils.checkLogin(fragment.getContext())){
                        CampOrderConfirmActivity.startActivityForMating(fragment.getActivity(),
                                bean.getId(),fragment.getStartTime(), 1, bean.getNum(), 0,null);
                    }
                }
            });
        }
    }
}
