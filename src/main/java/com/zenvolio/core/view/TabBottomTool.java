/*
 * A horizontal bottom tab bar built from TabRes descriptions. Each description is inflated into a
 * TabChildView whose width comes from its layout weight. Taps go through mTabClickListener. Tabs
 * flagged startLogin can be stopped by GuestUtils.checkLogin. Three ids (main_tab20, main_tab29,
 * main_tab24) launch or notify without changing the selection. Any other tab resizes the bar, may
 * animate, becomes selected and is passed to the OnItemSelect listener. selectView is shared by
 * the click path and setItemSelect. changeMapHeight reads it as the previous selection, so it must
 * run before selectView is replaced. Tab main_tab26 makes the bar taller and shows its big image
 * while it is selected.
 */
package com.zenvolio.core.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

import java.util.List;

public class TabBottomTool extends LinearLayout {
    private LayoutInflater inflater;
    private OnItemSelect listner;
    /**
     * Currently selected tab, null until the first selection. changeMapHeight treats it as the
     * previous tab when deselecting it.
     */
    private TabChildView selectView;
    private Context context;

    public TabBottomTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setListner(OnItemSelect listner) {
        this.listner = listner;
    }

    public TabBottomTool(Context context) {
        this(context, null);
    }

    /**
     * Replaces every tab. A null list leaves an empty bar. Each child is told its position i,
     * which setChecked later passes back to setItemSelect.
     */
    public void setTabItem(List<TabRes> list) {
        removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TabRes res = list.get(i);
                addTabItem(res, i);
            }
        }
    }

    public void addTabItem(TabRes res) {
        // Appends at the end; with three tabs present the new tab gets index 3.
        addTabItem(res, getChildCount());
    }

    public void addTabItem(TabRes res, int index) {
        LayoutParams params;
        // Inflated with no parent, so the params built below are the only ones applied. The layout
        // root must be a TabChildView for this cast to work.
        TabChildView childView = (TabChildView) inflater.inflate(R.layout.main_item_tab, null);
        if (res.isNoFinger) {
            if (res.isBig) {
                // Width is 0 and space is split by weight. One big tab (1.4) beside four normal
                // tabs (1 each) gets 1.4/5.4 of the bar width.
                params = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_big_bottom_bar_height), 1.4f);
                childView.setBackgroundResource(R.drawable.main_tab_shadow_circularity);
            } else {
                params = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height), 1);
                childView.setBackgroundResource(R.drawable.main_tab_shadow_beeline);
                childView.setPadding(0, DeviceUtils.dip2px(7.34f), 0, DeviceUtils.dip2px(5.67f));
            }
        } else {
            params = new LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height), 1);
        }
        // init binds the inflated children by id and stores this bar and the index for later
        // selection calls.
        childView.init(this, res, index);
        addView(childView, params);
        // The view id is set from the TabRes id, so the click handler and changeMapHeight identify
        // tabs by ids such as main_tab26.
        childView.setId(res.getId());
        childView.setOnClickListener(mTabClickListener);
    }

    private void playAnimation(View imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Keyframes 1.2, 0.8, 1.15, 1 over 300 ms give a bounce of about 100 ms per segment,
        // ending at normal size.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.2F, 0.8f, 1.15f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.2F, 0.8f, 1.15f, 1f);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * First sets the bar height and background for the newly chosen tab, then deselects the
     * previous one. It restores normal heights only when leaving main_tab26.
     */
    private void changeMapHeight(TabChildView view) {
        if (view.getId() == R.id.main_tab26) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.main_map_bottom_bar_height);
            setLayoutParams(params);
            LayoutParams params1 = (LayoutParams) view.getLayoutParams();
            params1.height = getResources().getDimensionPixelOffset(R.dimen.main_map_bottom_bar_height);
            view.setLayoutParams(params1);
            setBackgroundResource(R.color.transparent);
        } else if (!view.isNoFinger() && 1000 == BaseApplication.getCurrentIid()) {
            setBackgroundResource(R.drawable.main_tab_shadow_beeline);
        } else {
            setBackgroundResource(R.color.transparent);
        }
        if (selectView != null) {
            selectView.setSelected(false);
            // Re-selecting main_tab26 keeps the taller height. Only a move from main_tab26 to
            // another tab shrinks the bar and that tab back.
            if (selectView.getId() == R.id.main_tab26 && view.getId() != R.id.main_tab26) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height);
                setLayoutParams(params);

                LayoutParams params1 = (LayoutParams) selectView.getLayoutParams();
                params1.height = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height);
                selectView.setLayoutParams(params1);
                // Re-running init applies the tab's image, scale type and gravity again from its
                // TabRes after its height was changed.
                selectView.init(this, selectView.res, selectView.index);
            }
        }
    }

    public void setItemSelect(int index) {
        // Indexes at or beyond the child count are ignored. Unlike a tap, this path does not
        // notify the listener.
        if (index < getChildCount()) {
            View view = getChildAt(index);
            TabChildView childView = (TabChildView) view;
            changeMapHeight(childView);
            view.setSelected(true);
            selectView = childView;
        }
    }

    public View getSelectView() {
        return selectView;
    }

    public interface OnItemSelect {
        void onItemSelectListener(TabChildView selectView);
    }

    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TabChildView tag = (TabChildView) v;
            if (tag.res.isStartLogin()) {
                // When checkLogin returns true the tap stops here, with no selection change and no
                // listener call.
                if (GuestUtils.checkLogin(context)) {
                    return;
                }
            }
            if (tag.getId() == R.id.main_tab20) {
                // The cast requires the bar to have been created with an Activity context.
                BaseApplication app = (BaseApplication) ((Activity) context).getApplication();
                app.startRunActivity(context);
                return;
            } else if (tag.getId() == R.id.main_tab29) {
                // main_tab29 only notifies the listener. Like the other two action tabs, it leaves
                // selectView and the bar height unchanged.
                if (listner != null) {
                    listner.onItemSelectListener(tag);
                }
                return;
            } else if (tag.getId() == R.id.main_tab24) {
                Intent intent = new Intent(context, AliLiveRecorderActivity.class);
                context.startActivity(intent);
                return;
            } else {
                // Must run while selectView still holds the old tab, so that tab gets deselected
                // and resized.
                changeMapHeight(tag);
                if (1000 == BaseApplication.getCurrentIid()) {
                    if (tag.getId() == R.id.main_tab26) {
                        // main_tab26 animates its big image, because that image replaces the small
                        // one while the tab is selected.
                        playAnimation(tag.getBigImg());
                    } else {
                        playAnimation(tag.getImg());
                    }
                }
                tag.setSelected(true);
                // Becomes the previous tab that the next changeMapHeight call deselects.
                selectView = tag;
                if (listner != null) {
                    listner.onItemSelectListener(tag);
                }
            }
        }
    };

    /**
     * One tab cell. init must be called after inflation to bind its image, title, unread badge and
     * big image, and to apply the layout rules from its TabRes.
     */
    public static class TabChildView extends LinearLayout {
        private ImageView img;
        private TextView title;
        private TextView unreadTv;
        private ImageView bigImg;
        private TabRes res;

        private TabBottomTool rootView;
        private int index;

        public TabChildView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void init(TabBottomTool rootView, TabRes res, int index) {
            this.res = res;
            img = (ImageView) findViewById(R.id.tab_img);
            title = (TextView) findViewById(R.id.tab_title);
            bigImg = (ImageView) findViewById(R.id.tab_big_img);
            title.setText(res.text);
            if (res.isNoFinger) {
                if (res.isBig) {
                    // Big tabs get a fixed 53.34 dp square image centred in the cell and no title.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    lp.width = DeviceUtils.dip2px(53.34f);
                    lp.height = DeviceUtils.dip2px(53.34f);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(res.img);
                    title.setVisibility(View.GONE);
                } else {
                    setGravity(Gravity.BOTTOM);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(res.img);
                }
            } else {
                setGravity(Gravity.BOTTOM);
                img.setImageResource(res.img);
                img.setScaleType(ImageView.ScaleType.FIT_END);
            }
            // The big image is loaded only for main_tab26, and only when a positive resource id
            // was set.
            if (res.getId() == R.id.main_tab26 && res.getBigImg() > 0) {
                bigImg.setImageResource(res.getBigImg());
                bigImg.setScaleType(ImageView.ScaleType.FIT_END);
            }
            // The tag carries the TabRes type, not the id.
            setTag(res.getType());
            unreadTv = (TextView) findViewById(R.id.unread_tv);
            this.rootView = rootView;
            this.index = index;
        }

        public ImageView getImg() {
            return img;
        }

        public ImageView getBigImg() {
            return bigImg;
        }

        public TextView getUnreadTv() {
            return unreadTv;
        }

        public String getName() {
            if (res != null) {
                return res.getText();
            } else {
                return "";
            }
        }

        public boolean isNoFinger() {
            // With no TabRes bound, the cell counts as noFinger, matching TabRes's default of
            // true.
            return res != null ? res.isNoFinger() : true;
        }

        @Override
        public void setSelected(boolean selected) {
            // Selection is passed to the image and title so their selectors can switch drawables
            // or colours. For main_tab26 it also swaps which of the two images is visible.
            img.setSelected(selected);
            title.setSelected(selected);
            if (selected && getId() == R.id.main_tab26) {
                bigImg.setVisibility(VISIBLE);
                img.setVisibility(GONE);
            } else if (!selected && getId() == R.id.main_tab26) {
                bigImg.setVisibility(GONE);
                img.setVisibility(VISIBLE);
            }
        }

        /**
         * Goes through the parent's setItemSelect with the stored index, so the parent's
         * selectView and bar height stay consistent.
         */
        public void setChecked(boolean checked) {
            if (!isSelected()) {
                rootView.setItemSelect(index);
            }
        }
    }

    /**
     * Plain description of one tab. TabChildView reads img and text directly through the enclosing
     * class.
     */
    public static class TabRes {
        private int img;
        private String text;
        private int id;
        private int type;
        /**
         * Defaults to true, so a tab is noFinger unless setNoFinger(false) is called.
         */
        private boolean isNoFinger = true;
        private boolean isBig;
        private int bigImg;
        private boolean startLogin;

        public int getBigImg() {
            return bigImg;
        }

        public void setBigImg(int bigImg) {
            this.bigImg = bigImg;
        }

        public boolean isStartLogin() {
            return startLogin;
        }

        public void setStartLogin(boolean startLogin) {
            this.startLogin = startLogin;
        }

        public boolean isBig() {
            return isBig;
        }

        public void setIsBig(boolean isBig) {
            this.isBig = isBig;
        }

        public boolean isNoFinger() {
            return isNoFinger;
        }

        public void setNoFinger(boolean isNoFinger) {
            this.isNoFinger = isNoFinger;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
