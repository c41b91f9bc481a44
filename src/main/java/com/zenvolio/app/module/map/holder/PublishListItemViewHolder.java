/*
 * Fills one row of a list of published bubbles: an optional year header, the time, the address, a
 * photo count, the text, a thumbnail and a type icon. show needs the full list and the position,
 * because the header depends on the previous item. A tap on the row hands the bubble to
 * MapProtocolHandler.
 */
package com.zenvolio.app.module.map.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublishListItemViewHolder extends RecyclerView.ViewHolder {


    /**
     * Formats only the four-digit year, in the default time zone, and is used to compare the years
     * of neighbouring items.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    private ImageView ivIcon;
    private TextView tvYear;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvNumber;
    private TextView tvText;
    private ImageView ivImage;

    private Context context;
    private View llYear;
    private View itemView;
    private ImageView ivMore;

    public PublishListItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        llYear = itemView.findViewById(R.id.llYear);
        tvYear = itemView.findViewById(R.id.tvYear);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvAddress = itemView.findViewById(R.id.tvAddress);
        tvNumber = itemView.findViewById(R.id.tvNumber);
        tvText = itemView.findViewById(R.id.tvText);
        ivIcon = itemView.findViewById(R.id.ivIcon);
        ivMore = itemView.findViewById(R.id.ivMore);
        ivImage = itemView.findViewById(R.id.ivImage);
        // The more button is hidden once here, and nothing in this class shows it again.
        ivMore.setVisibility(View.GONE);
    }

    /**
     * getDtime is read as epoch milliseconds by Date. The header appears only when this item's
     * year differs from the year of the item before it, so position 0 never gets one. For example,
     * with items from 2021 followed by one from 2020, the row at position 1 shows "2020年".
     */
    public void show(int position, List<Bubble> list, AppBarActivity context) {
        Bubble bubble = list.get(position);
        Date date = new Date(bubble.getDtime());
        String year = sdf.format(date);
        if (position > 0) {
            Bubble b2 = list.get(position - 1);
            Date date2 = new Date(b2.getDtime());
            if (!year.equals(sdf.format(date2))) {
                llYear.setVisibility(View.VISIBLE);
                tvYear.setText(year + "年");
            } else {
                // The header is hidden explicitly because a recycled row may still show one from
                // an earlier bind.
                llYear.setVisibility(View.GONE);
            }
        } else {
            llYear.setVisibility(View.GONE);
        }
        this.context = context;
        if (bubble != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapProtocolHandler.handleEvent(context, bubble);
                }
            });
            // The time label formats the same getDtime value through
            // CommonDateUtils.MD_4_HM_FORMAT.
            tvTime.setText(CommonDateUtils.MD_4_HM_FORMAT.format(bubble.getDtime()));
            // An empty or null address sets the label to GONE, so it takes up no space.
            if (!TextUtils.isEmpty(bubble.getAddress())) {
                tvAddress.setText(bubble.getAddress());
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
            }

            // A positive count shows as "共N张", so 5 becomes "共5张". A zero or negative count clears
            // the text, so a recycled row does not keep the old value.
            if (bubble.getNum() > 0) {
                tvNumber.setText("共"+bubble.getNum()+"张");
            } else {
                tvNumber.setText("");
            }
            tvText.setText(bubble.getTxt());

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The thumbnail URL goes through BaseUtils.transformImageUrl with 84 and 84 and is
            // centre-cropped, with the default_img colour shown while it loads.
            Glide.with(context).load(BaseUtils.transformImageUrl(bubble.getImg(), 84, 84))
                    .placeholder(R.color.default_img).centerCrop()
                    .into(ivImage);

            // Each listed dtype picks one icon. Any other value leaves ivIcon as it was, which on
            // a recycled row is the icon of the previous item.
            int type = bubble.getDtype();
            switch (type) {
                case 1:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_img);
                    break;
                case 7:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_travel);
                    break;
                case 9:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_route);
                    break;
                case 10:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_video);
                    break;
                case 11:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_link);
                    break;
                case 12:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_live);
                    break;
                case 14:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_appoint);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.profile_list_icon_direct);
                    break;
            }
        }
    }
}
