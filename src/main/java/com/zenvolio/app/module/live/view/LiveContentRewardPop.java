/*
 * Shows a full-screen, dimmed popup for tipping the sender of a LiveItem, with the sender's avatar
 * and name. Six preset buttons each carry an amount as a string tag. RewardClickLitener parses
 * that tag, forwards a positive amount to rewardNum and closes the popup. The custom-amount button
 * calls rewardOtherNum and leaves the popup open. The close view and the view with id rootView
 * only dismiss.
 */
package com.zenvolio.app.module.live.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

public class LiveContentRewardPop {

    public static void initPopupWindow(LiveItem item, LayoutInflater inflater, View parentView,
                                       SelectListener selectListener) {
        final PopupWindow popupWindow;
        View contentView = inflater.inflate(R.layout.layout_live_reward_publish, null);
        // Sized to the whole screen so the translucent black background dims everything behind the
        // panel.
        popupWindow = new PopupWindow(contentView, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Each button gets its own listener instance, but all of them share this popup and
        // SelectListener and are told apart by view id.
        contentView.findViewById(R.id.tv1).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.tv2).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.tv3).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.tv4).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.tv5).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.tv6).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.otherCostTv).setOnClickListener(new RewardClickLitener(popupWindow, selectListener));
        contentView.findViewById(R.id.delPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        // Because the popup fills the screen, a tap that reaches the view with id rootView closes
        // the popup without a callback.
        contentView.findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        CircleImageView headerIv = (CircleImageView) contentView.findViewById(R.id.ivHeader);
        TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
        // item must be non-null; its sender name fills the title template.
        tvName.setText(String.format("给%s打赏", item.getSenderName()));


        // The inflater's context must be an Activity, or this cast throws ClassCastException.
        Activity context = (Activity) inflater.getContext();
        Glide.with(context).load(item.getSenderImg()).transform(new CircleCropTransformation(context)).into(headerIv);

    }

    /**
     * rewardNum receives a parsed positive preset amount; rewardOtherNum asks for a custom amount.
     */
    public interface SelectListener {

        void rewardNum(double num);

        void rewardOtherNum();

    }


    /**
     * Routes a click by view id: preset buttons forward their tag amount, and the custom button
     * asks for another amount.
     */
    public static class RewardClickLitener implements View.OnClickListener {

        private SelectListener listener;
        private PopupWindow popupWindow;

        public RewardClickLitener(PopupWindow popupWindow, SelectListener listener) {
            this.listener = listener;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {


            switch (v.getId()) {
                case R.id.tv1:
                case R.id.tv2:
                case R.id.tv3:
                case R.id.tv4:
                case R.id.tv5:
                case R.id.tv6:

                    // the preset amount is stored in the view's tag
                    if (v.getTag() != null) {
                        // The tag must be a String that parses as a double, or a
                        // NumberFormatException is thrown; e.g. tag "5" becomes 5.0 and calls
                        // rewardNum(5.0). Zero or negative amounts are dropped, but the popup
                        // still closes.
                        double agency = Double.valueOf((String) v.getTag());
                        if (agency > 0) {
                            if (listener != null) {
                                listener.rewardNum(agency);
                            }
                        }
                    }

                    popupWindow.dismiss();

                    break;

                // Unlike the presets, this branch does not dismiss, so the popup stays open after
                // rewardOtherNum. Clicks from any other view id do nothing.
                case R.id.otherCostTv:
                    if (listener != null) {
                        listener.rewardOtherNum();
                    }
                    break;
            }
        }
    }

}
