/*
 * Binds one room bean into a card with a cover image, photo count, name, size, capacity, bed type,
 * price and booking button. Each bind also sets click handlers: the cover opens the multi-image
 * viewer, the check link opens a calendar dialog, and the book button may open order confirmation
 * with the fragment's start and end times. Bed type codes are turned into labels by a local
 * switch.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.view.PressedColorChangeImageView;

public class BnbItemHouseTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private PressedColorChangeImageView bgLayout;
    private TextView totleNum;
    private TextView houseName;
    private TextView checkHouse;
    private TextView ereaTv;
    private TextView maxChinIn;
    private TextView bedTypeTv;
    private TextView price;
    private TextView bookHouse;

    public BnbItemHouseTypeHolder(View itemView) {
        super(itemView);
        bgLayout = (PressedColorChangeImageView) itemView.findViewById(R.id.bg_layout);
        totleNum = (TextView) itemView.findViewById(R.id.totleNum);
        houseName = (TextView) itemView.findViewById(R.id.houseName);
        checkHouse = (TextView) itemView.findViewById(R.id.checkHouse);
        ereaTv = (TextView) itemView.findViewById(R.id.ereaTv);
        maxChinIn = (TextView) itemView.findViewById(R.id.maxChinIn);
        bedTypeTv = (TextView) itemView.findViewById(R.id.bedTypeTv);
        price = (TextView) itemView.findViewById(R.id.price);
        bookHouse = (TextView) itemView.findViewById(R.id.bookHouse);

        // Underlines the check-room link and anti-aliases its text.
        checkHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkHouse.getPaint().setAntiAlias(true);

    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        return new BnbItemHouseTypeHolder(layoutInflater.inflate(R.layout.holder_bnb_house_type_item, parent, false));
    }
    @Override
    public void onClick(View v) {

    }

    public void onBindViewHolder(final BnbRoomBean bean,final BnbInfoFragment fragment) {

        // A null bean returns at once, leaving every view as it was from the previous bind.
        if(bean==null){
            return;
        }
        // The cover is requested at screen width by 0.76 of it, e.g. 1080 px gives 1080 by 820.
        String url = BaseUtils.transformImageUrl(bean.getImage(), DeviceUtils.getScreenWidth(), (int) (0.76 * DeviceUtils.getScreenWidth()));
        Glide.with(fragment).load(url).placeholder(R.color.default_img).centerCrop().into(bgLayout);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the room has no image list or an empty one; otherwise
                // the viewer opens at the first image.
                if(bean.getImageList()!=null && bean.getImageList().size()>0){
                    BaseUtils.viewMultiImage(fragment.getActivity(),bean.getImageList(),bean.getImageList(),0,false);
                }

            }
        });

        // A null image list shows a count of 0, followed by the unit suffix.
        totleNum.setText((bean.getImageList()!=null ? bean.getImageList().size() : 0)+"张");
        houseName.setText(bean.getName());
        // Without a room layout, size and max guests are cleared, and only
        // the bed type is shown.
        if(bean.getRoomLayout()!=null){
            ereaTv.setText(bean.getRoomLayout().getRoomSize());
            maxChinIn.setText(bean.getRoomLayout().getMaxNum()+"");
            // The bed label is followed by a separator and the bed width from the room layout.
            bedTypeTv.setText(getBedType(bean.getBedType())+"/宽"+bean.getRoomLayout().getBedWidth());
        }else{
            ereaTv.setText("");
            maxChinIn.setText("");
            bedTypeTv.setText(getBedType(bean.getBedType()));
        }

        checkHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the house id, the room id, the fragment and the code 2 to the calendar
                // dialog.
                BnbCalendarDialogActivity.startActivity(bean.getBnbId(),bean.getId(),fragment,2);

            }
        });
        price.setText(bean.getBasePrice()+"");

        // A positive available count enables booking; 0 or less disables the button and shows the
        // full-house text.
        if(bean.getNum()>0){
            bookHouse.setEnabled(true);
            bookHouse.setText("立即预定");
        }else{
            bookHouse.setEnabled(false);
            bookHouse.setText("满房");
        }
        bookHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order confirmation opens only when GuestUtils.checkLogin returns false; it gets
                // the room id, the fragment's dates, the quantity 1 and the available count.
                if(!GuestUtils.checkLogin(fragment.getContext())){
                    BnbOrderConfirmActivity.startActivityForRoom(fragment.getContext(),bean.getId(),
                            fragment.getStartTime(),fragment.getEndTime(),1,bean.getNum());
                }


            }
        });


    }

    /**
     * Maps bed codes 1 to 5 to labels; any other code gives an empty string.
     */
    private String getBedType(int bedType) {
        String type="";
        switch (bedType){
            case 1:
                type= "单人床";
                break;
            case 2:
                type="双人床";
                break;
            case 3:
                type="榻榻米";
                break;
            case 4:
                type="圆床";
                break;
            case 5:
                type="土炕";
                break;
        }
        return type;
    }
}
