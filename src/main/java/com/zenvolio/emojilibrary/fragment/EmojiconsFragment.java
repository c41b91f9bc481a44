/*
 * Hosts the built-in emoji pages in a ViewPager with a dot indicator and no package tab bar. Each
 * page is an EmojiconGridFragment that gets this fragment as its recents target, so a delete-cell
 * click comes back through backEvent to the backspace listener found in onAttach. Recent use is
 * not recorded, and text insertion and deletion go to EmoticonFragment's static helpers.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.FreeFive;
import com.zenvolio.emojilibrary.emoji.FreeFourth;
import com.zenvolio.emojilibrary.emoji.FreeThird;
import com.zenvolio.emojilibrary.emoji.Objects;
import com.zenvolio.emojilibrary.emoji.People;

/**
 * 只有内置表情的表情面板 (评论、动态等输入框用); 表情包只在聊天的 EmoticonFragment 里
 */
public class EmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiconRecents {

    /**
     * Page order in the pager; the array length sets both the page count and the number of visible
     * dots.
     */
    private static final Emojicon[][] PAGES = {People.DATA, Objects.DATA, FreeThird.DATA, FreeFourth.DATA, FreeFive.DATA};

    private LinearLayout dotLL;
    private boolean useSystemDefault;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    public static EmojiconsFragment newInstance(boolean useSystemDefaults) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefaults);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity wins over a parent fragment when both implement the listener.
        if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getActivity();
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            // A host that provides neither fails on attach rather than later, when backspace is
            // pressed.
            throw new IllegalArgumentException(context + " must implement interface "
                    + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments mean false.
        useSystemDefault = getArguments() != null && getArguments().getBoolean("useSystemDefaults");
        return inflater.inflate(R.layout.fragment_emotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the package type bar that the layout contains.
        view.findViewById(R.id.emotionTypeLL).setVisibility(View.GONE);
        dotLL = (LinearLayout) view.findViewById(R.id.dotLL);
        for (int i = 0; i < dotLL.getChildCount(); i++) {
            // Dots beyond the page count are hidden; for example, a layout with 8 dots shows the
            // first 5.
            dotLL.getChildAt(i).setVisibility(i < PAGES.length ? View.VISIBLE : View.GONE);
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.emoticonPager);
        // Uses the child fragment manager so the grid pages belong to this fragment; pages that
        // leave the screen may be destroyed and rebuilt through getItem.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The final true puts a delete cell on every page.
                return EmojiconGridFragment.newInstance(PAGES[position], EmojiconsFragment.this, useSystemDefault, true);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        pager.addOnPageChangeListener(this);
        // The listener does not fire for the initial page, so the first dot is marked by hand.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotLL.getChildCount(); i++) {
            // Exactly one dot is selected; a position past the dot count leaves none selected.
            dotLL.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void backEvent() {
        if (mOnEmojiconBackspaceClickedListener != null) {
            // The listener receives null instead of a view.
            mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(null);
        }
    }

    /**
     * Left empty because this panel keeps no recent list.
     */
    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {
    }

    public static void input(EditText editText, Emojicon emojicon) {
        // Delegates so both panels insert text the same way.
        EmoticonFragment.input(editText, emojicon);
    }

    public static void backspace(EditText editText) {
        // Delegates so both panels delete text the same way.
        EmoticonFragment.backspace(editText);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }
}
