/*
 * Owns the row views of a slide menu built from Resourceble entries. The constructor inflates and
 * binds one hidden row per entry and hands each to the listener's container. showMenuContent
 * reveals rows with staggered slide-ins, and hiddeView hides them again and drops pending reveals.
 * updateUserRole rebinds rows after roles change. Rows and entries share indexes, so
 * viewList.get(i) always shows list.get(i). Taps go through switchItem, which has the listener
 * switch screens and, for role entries, change role.
 */
package com.zenvolio.app.third.slide;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one row per menu entry into the listener's container and slides the visible rows in one
 * after another when the menu opens. A row tap switches to that entry's role.
 */
public class ViewAnim<T extends Resourceble> {

    /**
     * Milliseconds between the starts of consecutive rows; each row's animation lasts twice this,
     * 240 ms, so two rows are moving at once.
     */
    private static final int ANIMATION_DURATION = 120;

    private final Activity activity;
    private final List<T> list;
    /**
     * Row views in the same order as list, filled once by the constructor.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * Bound to the looper of the constructing thread; it holds the delayed reveals so hiddeView
     * can remove them.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced by the value onSwitch returns, so each switch receives the screen left by the
     * previous one.
     */
    private Shotable screenShotable;
    private ViewAnimatorListener animatorListener;

    public ViewAnim(Activity activity, List<T> items, Shotable screenShotable,
                    DrawerLayout drawerLayout, ViewAnimatorListener animatorListener) {
        this.activity = activity;
        this.list = items;
        this.screenShotable = screenShotable;
        this.animatorListener = animatorListener;
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            // Inflated without a parent; the listener adds it to its container below.
            View view = activity.getLayoutInflater().inflate(R.layout.item_left_menu, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up by the captured index at tap time, so changes that
                    // updateUserRole makes to that MenuItem are seen.
                    switchItem(list.get(position), position);
                }
            });
            bindView(view, list.get(i));
            // Rows start invisible so showMenuContent can reveal them.
            view.setVisibility(View.INVISIBLE);
            viewList.add(view);
            animatorListener.addViewToContainer(view);
        }
    }

    /**
     * Sets the name and icon. For a MenuItem with a role, it loads the role image as a circle,
     * shows the news dot and marks the row selected when it is the current role.
     */
    private void bindView(View view, T item) {
        ((TextView) view.findViewById(R.id.menu_name)).setText(item.getName());
        ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
        View dot = view.findViewById(R.id.menu_dot);
        // Hidden first because bindView also runs on rebinds, where a dot from an earlier bind
        // must not remain.
        dot.setVisibility(View.GONE);
        if (item instanceof MenuItem && ((MenuItem) item).getUserRole() != null) {
            UserRole role = ((MenuItem) item).getUserRole();
            if (!TextUtils.isEmpty(role.getImgPath())) {
                // The entry's icon resource serves as the placeholder until the role image loads.
                Glide.with(activity).load(role.getImgPath()).placeholder(item.getImageRes())
                        .bitmapTransform(new CircleCropTransformation(activity)).into(icon);
            } else {
                icon.setImageResource(item.getImageRes());
            }
            // The dot shows only when a stored RoleNewsCount exists for this role id with a count
            // above 0.
            RoleNewsCount count = AccountHandler.getRoleNewsCount(role.getId());
            if (count != null && count.getCount() > 0) {
                dot.setVisibility(View.VISIBLE);
            }
            // Selected only when the current role of this role's interest has the same id and that
            // interest is the current one. For example, role 7 of interest 3 is selected only if
            // getCurrentIid is 3 and the current role for interest 3 is 7.
            UserRole current = BaseApplication.getCurrentUserRole(role.getInterestId());
            view.setSelected(current != null && current.getId() == role.getId()
                    && role.getInterestId() == BaseApplication.getCurrentIid());
        } else {
            icon.setImageResource(item.getImageRes());
        }
    }

    /**
     * Rows from start to end slide in one after another; the others just show.
     */
    public void showMenuContent(int start, int end) {
        // The home button stays disabled from here until a row tap re-enables it in switchItem.
        animatorListener.disableHomeButton();
        for (int i = 0; i < viewList.size(); i++) {
            final View view = viewList.get(i);
            // Rows outside start..end, both ends inclusive, appear at once without animation.
            if (i < start || i > end) {
                view.setVisibility(View.VISIBLE);
                continue;
            }
            // The delay grows with distance from start: with start 1 and end 3, rows 1, 2 and 3
            // begin at 0, 120 and 240 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateView(view);
                }
            }, (i - start) * ANIMATION_DURATION);
        }
    }

    private void animateView(View view) {
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Slides in from one row width to the left while fading from transparent, with both parts
        // sharing the accelerate interpolator.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(ANIMATION_DURATION * 2);
        set.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(set);
    }

    public void hiddeView() {
        // Drops every pending reveal first, so rows scheduled by showMenuContent cannot appear
        // after hiding; then stops running animations and hides all rows.
        handler.removeCallbacksAndMessages(null);
        for (View view : viewList) {
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the roles again from the stored role list and redraws the rows.
     */
    public void updateUserRole() {
        // Entries are matched to stored roles by role id. A null role list leaves entries
        // unchanged but still rebinds every row.
        List<UserRole> roles = BaseApplication.getUserRoleList();
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item instanceof MenuItem && roles != null) {
                MenuItem menuItem = (MenuItem) item;
                for (UserRole role : roles) {
                    if (menuItem.getUserRole() != null && role.getId() == menuItem.getUserRole().getId()) {
                        // setUserRole also renames the entry after the role's interest when one is
                        // set.
                        menuItem.setUserRole(role);
                    }
                }
            }
            // Runs for every index, non-role entries included.
            bindView(viewList.get(i), item);
        }
    }

    private void switchItem(T item, int position) {
        // The listener returns the Shotable to use for the next switch.
        screenShotable = animatorListener.onSwitch(item, screenShotable, position);
        animatorListener.enableHomeButton();
        if (item instanceof MenuItem && ((MenuItem) item).getUserRole() != null) {
            // Only role entries trigger a role change, and always with isCancel false.
            animatorListener.changeRole(((MenuItem) item).getUserRole(), false);
        }
    }

    /**
     * Implemented by the menu's host to add rows, toggle the home button, switch the content
     * screen and change role.
     */
    public interface ViewAnimatorListener {

        Shotable onSwitch(Resourceble slideMenuItem, Shotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);

        void changeRole(UserRole userRole, boolean isCancel);
    }
}
