/*
 * Builds and shows a bottom-anchored popup menu that offers up to five "add" choices (text, audio,
 * image, video, business) plus a cancel row. The two shorter overloads only fill in default flags
 * and hand off to the full overload, which inflates the layout, shows the popup, hides each row
 * whose flag is false, then wires click handlers. Every choice reports to the caller through
 * SelectAddMakerListener and then closes the popup.
 */
package com.zenvolio.core.media.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvolio.core.R;

public class MediaOperateUtils {


    /**
     * 初始化popwindow
     *
     *
     * @param view
     */
    public static void initPopupWindow(LayoutInflater inflater, View view, final SelectAddMakerListener listener) {
        // Shows the text, audio, image and video rows; the next overload then passes false for
        // business, so that row stays hidden.
        initPopupWindow(inflater, view, listener, true, true, true, true);
    }


    /**
     * 初始化popwindow
     *
     * @param inflater
     * @param view
     * @param showTxt
     * @param showAudio
     * @param showImg
     * @param showVideo
     */
    public static void initPopupWindow(LayoutInflater inflater, View view, final SelectAddMakerListener listener, boolean showTxt, boolean showAudio, boolean showImg, boolean showVideo) {
        // Business is off by default; only callers of the eight-argument form can show it.
        initPopupWindow(inflater, view, listener, showTxt, showAudio, showImg, showVideo, false);
    }

    /**
     * 初始化WindowPop
     *
     * @param inflater
     * @param view
     * @param listener
     * @param showTxt
     * @param showAudio
     * @param showImg
     * @param showVideo
     */
    public static void initPopupWindow(LayoutInflater inflater, View view, final SelectAddMakerListener listener, boolean showTxt, boolean showAudio, boolean showImg,
                                       boolean showVideo, boolean showBusiness) {
        // Inflated with no parent, so the popup size set below decides the layout's width and
        // height, not the root's layout params.
        View dialogView = inflater.inflate(R.layout.dialog_map_add_maker, null);
        // Full width, height wrapped to content; the final true makes the popup focusable, so it
        // takes key and touch input while shown.
        final PopupWindow popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // Fully transparent ARGB background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shown before the rows are hidden; the hidden state still applies because the views are
        // already attached to the live popup.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // GONE rather than INVISIBLE, so the remaining rows close up with no blank gaps.
        if (!showBusiness) {
            dialogView.findViewById(R.id.addBusinessFl).setVisibility(View.GONE);
        }

        if (!showTxt) {
            dialogView.findViewById(R.id.addTxtFl).setVisibility(View.GONE);
        }

        if (!showAudio) {
            dialogView.findViewById(R.id.addAudioFl).setVisibility(View.GONE);
        }

        if (!showImg) {
            dialogView.findViewById(R.id.addImgFl).setVisibility(View.GONE);
        }

        if (!showVideo) {
            dialogView.findViewById(R.id.addVideoFl).setVisibility(View.GONE);
        }

        // Each option handler calls its callback only when a listener was given and dismisses in
        // every case, so a null listener just closes the menu; hidden rows keep their handlers but
        // GONE views get no clicks.
        dialogView.findViewById(R.id.addImgFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.addImageListener();
                }
                popupWindow.dismiss();
            }
        });
        dialogView.findViewById(R.id.addAudioFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.addAudioListener();
                }
                popupWindow.dismiss();
            }
        });
        dialogView.findViewById(R.id.addVideoFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.addVideoListener();
                }
                popupWindow.dismiss();
            }
        });
        dialogView.findViewById(R.id.addTxtFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.addTextListener();
                }
                popupWindow.dismiss();
            }
        });
        dialogView.findViewById(R.id.addBusinessFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addBusinessListener();
                }
                popupWindow.dismiss();
            }
        });

        // Cancel only dismisses and never calls the listener.
        dialogView.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * One callback per menu row, each fired from that row's click handler just before the popup
     * closes.
     */
    public interface SelectAddMakerListener {
        void addImageListener();

        void addAudioListener();

        void addVideoListener();

        void addTextListener();

        void addBusinessListener();
    }


}
