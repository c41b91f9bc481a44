/*
 * Shows a full-width menu of content types anchored to the bottom of the screen. Each option calls
 * its matching SelectListener method, if a listener was given, and then dismisses the menu. The
 * recommend option is made visible only when needBusiness is true. The close icon dismisses
 * without any callback.
 */
package com.zenvolio.app.module.live.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.app.R;

public class LiveContentPublishPop {

    public static void initPopupWindow(boolean needBusiness, LayoutInflater inflater, View parentView,
                                       SelectListener selectListener) {
        // Final so every click handler below can dismiss this one instance.
        final PopupWindow popupWindow;
        // Inflated without a parent, so the popup's size comes from the constructor arguments, not
        // from the layout root.
        View contentView = inflater.inflate(R.layout.layout_live_item_publish, null);
        // The last argument makes the popup focusable so it takes input while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // A fully transparent drawable gives the window a background without tinting what lies
        // behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // When false, the recommend option keeps whatever visibility the layout declares, though
        // its click handler below is still attached.
        if (needBusiness) {
            contentView.findViewById(R.id.tvRecommend).setVisibility(View.VISIBLE);
        }


        contentView.findViewById(R.id.tvText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The null check lets the menu be shown without a listener. It is dismissed either
                // way after the callback returns.
                if (selectListener != null) {
                    selectListener.addTextListener();
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.tvPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectListener != null) {
                    selectListener.addImageListener();
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tvVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectListener != null) {
                    selectListener.addVideoListener();
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tvLive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectListener != null) {
                    selectListener.addLiveListener();
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.tvVoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.addAudioListener();
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.tvRecommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.addBusinessListener();
                }
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }


    /**
     * One callback per menu option, each called on the UI thread just before the popup is
     * dismissed.
     */
    public interface SelectListener {
        void addAudioListener();

        void addTextListener();

        void addImageListener();

        void addVideoListener();

        void addLiveListener();

        void addBusinessListener();
    }

}
