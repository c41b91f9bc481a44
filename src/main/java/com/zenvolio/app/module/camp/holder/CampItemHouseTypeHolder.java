/*
 * Binds one room type of a camp to a list row: cover image, photo count, name, size, capacity, bed
 * description, price and a booking button. A tap on the cover opens the room's photos, and the
 * underlined check link opens the calendar dialog for the room. The booking button opens order
 * confirmation with the fragment's selected start and end times. The row needs a CampInfoFragment,
 * which supplies Glide's lifecycle, the Activity and the dates.
 */
package com.zenvolio.app.module.camp.holder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.bean.CampRoomBean;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.view.PressedColorChangeImageView;

public class CampItemHouseTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private PressedColorChangeImageView bgLayout;

    private TextView totleNum;

    private TextView houseName;

    private TextView checkHouse;

    private TextView ereaTv;

    private TextView maxChinIn;

    private TextView bedTypeTv;

    private TextView price;

    private TextView bookHouse;

    public CampItemHouseTypeHolder(View view) {
        super(view);
        bgLayout = (PressedColorChangeImageView) view.findViewById(R.id.bg_layout);
        totleNum = (TextView) view.findViewById(R.id.totleNum);
        houseName = (TextView) view.findViewById(R.id.houseName);
        checkHouse = (TextView) view.findViewById(R.id.checkHouse);
        ereaTv = (TextView) view.findViewById(R.id.ereaTv);
        maxChinIn = (TextView) view.findViewById(R.id.maxChinIn);
        bedTypeTv = (TextView) view.findViewById(R.id.bedTypeTv);
        price = (TextView) view.findViewById(R.id.price);
        bookHouse = (TextView) view.findViewById(R.id.bookHouse);
        // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is turned
        // back on after adding the underline.
        checkHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkHouse.getPaint().setAntiAlias(true);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_house_type_item, parent, false);
        return new CampItemHouseTypeHolder(view);
    }

    public void onBindViewHolder(final CampRoomBean bean, final CampInfoFragment fragment) {
        if (bean == null) {
            return;
        }
        // Requests the cover at screen width by 0.76 of it, e.g. 1080 × 820 px.
        String url = BaseUtils.transformImageUrl(bean.getImage(), DeviceUtils.getScreenWidth(),(int) (DeviceUtils.getScreenWidth()*0.76));
        Glide.with(fragment).load(url).placeholder(R.color.default_img).centerCrop().into(bgLayout);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only when there is at least one photo, starting at the first.
                if (bean.getImageList()!=null&&bean.getImageList().size()>0) {
                    BaseUtils.viewMultiImage(fragment.getActivity(), bean.getImageList(), bean.getImageList(),0, false);
                }
            }
        });

        // A null photo list counts as zero.
        totleNum.setText((bean.getImageList() != null ? bean.getImageList().size() : 0) + "张");
        houseName.setText(bean.getName());
        // Without a room layout, only the bed type name is shown; area and max guests are
        // cleared.
        if (bean.getRoomLayout() != null) {
            ereaTv.setText(bean.getRoomLayout().getRoomSize());
            maxChinIn.setText(String.valueOf(bean.getRoomLayout().getMaxNum()));
            // Combines the bed type name with the bed width. An unknown type code gives an empty
            // name, leaving just the width part.
            bedTypeTv.setText(getBedType(bean.getBedType()) + "/宽" + bean.getRoomLayout().getBedWidth());
        } else {
            ereaTv.setText("");
            maxChinIn.setText("");
            bedTypeTv.setText(getBedType(bean.getBedType()));
        }

        checkHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampCalendarDialogActivity.startActivity(bean.getBnbId(), bean.getId(),fragment, 2);
            }
        });

        price.setText(String.valueOf(bean.getBasePrice()));
        // Rooms with no remaining count are shown as full, and the button is disabled so it can't
        // be tapped.
        if (bean.getNum()>0) {
            bookHouse.setEnabled(true);
            bookHouse.setText("立即预定");
        } else {
            bookHouse.setEnabled(false);
            bookHouse.setText("满房");
        }
        bookHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order confirmation opens only when GuestUtils.checkLogin returns false. The
                // room's remaining count is passed along with its id and the fragment's dates.
                if (!GuestUtils.checkLogin(fragment.getContext())) {
                    //下单
                    CampOrderConfirmActivity.startActivityForRoom(fragment.getContext(), bean.getId(),fragment.getStartTime(),fragment.getEndTime(), 1, bean.getNum(), 0,null);
                }
            }
        });
    }

    /**
     * Maps bed type codes 1 to 5 to their names; any other code gives an empty string.
     */
    private String getBedType(int type) {
        switch (type){
            case 1:
                return "单人床";
            case 2:
                return "双人床";
            case 3:
                return "榻榻米";
            case 4:
                return "圆床";
            case 5:
                return "土炕";
        }
        return "";
    }

    @Override
    public void onClick(View v) {

    }
}
