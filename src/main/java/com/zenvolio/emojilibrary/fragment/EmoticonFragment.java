/*
 * Hosts the whole emoji and emoticon panel: a ViewPager of grid pages, a row of page dots and a
 * toolbar of tabs. initData builds the page list with the five built-in emoji pages first, then
 * eight-emoticon pages for each package folder whose config file reads non-empty, and records each
 * tab's pager range in a DotPage. A pager page change finds the DotPage holding that position,
 * rebuilds the dots for that tab and moves the toolbar. A toolbar tap comes back through
 * onClickPage and jumps the pager to the tab's first page. Static helpers insert an emoji into an
 * EditText or send it a backspace.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.FreeFive;
import com.zenvolio.emojilibrary.emoji.FreeFourth;
import com.zenvolio.emojilibrary.emoji.FreeThird;
import com.zenvolio.emojilibrary.emoji.Objects;
import com.zenvolio.emojilibrary.emoji.People;
import com.zenvolio.emojilibrary.util.EmoticonUtils;
import com.zenvolio.emojilibrary.view.ToolBarEmoticonView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiconRecents, ToolBarEmoticonView.OnPageChangeEvent {

    private LinearLayout dotLL;
    private ToolBarEmoticonView emotionTypeLL;
    private ViewPager emoticonPager;
    private EmoticonPagerAdapter emoticonPagerAdapter;
    private View rootView;
    /**
     * Total pager pages so far; while initData runs, it is also the start position for the next
     * package's pages.
     */
    private int dotSize = 0;
    /**
     * Toolbar tab whose pages are currently shown; 0 is the built-in emoji tab.
     */
    private int tabIndex = 0;
    /**
     * Position, within the current tab's dots, of the dot marked selected.
     */
    private int selectIndex = 0;
    private boolean useSystemDefault = false;
    private List<DotPage> dotPages = new ArrayList<>();
    private List<ImageView> idots = new ArrayList<>();
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    /**
     * The flag is kept in the arguments so it survives re-creation; onCreate reads it back and it
     * is passed to each built-in emoji grid.
     */
    public static EmoticonFragment newInstance(boolean useSystemDefaults) {
        EmoticonFragment emoticonsFragment = new EmoticonFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefaults);
        emoticonsFragment.setArguments(args);
        return emoticonsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The backspace listener is required and must be the activity or the parent fragment;
        // otherwise attaching throws.
        if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getActivity();
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconBackspaceClickedListener
                    .class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            useSystemDefault = getArguments().getBoolean("useSystemDefaults");
        } else {
            useSystemDefault = false;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emotion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dotLL = (LinearLayout) view.findViewById(R.id.dotLL);
        emotionTypeLL = (ToolBarEmoticonView) view.findViewById(R.id.emotionTypeLL);
        emoticonPager = (ViewPager) view.findViewById(R.id.emoticonPager);
        emoticonPagerAdapter = new EmoticonPagerAdapter(getChildFragmentManager());
        // The adapter starts empty; initData fills it and notifies the pager once all pages are
        // known.
        emoticonPager.setOnPageChangeListener(this);
        emoticonPager.setAdapter(emoticonPagerAdapter);
        initData();
    }

    private void initData() {
        List<EmojiconBaseFragment> emojiconFragments = new ArrayList<>();
        // The five built-in emoji sets take one page each, at pager positions 0 to 4.
        emojiconFragments.add(0, EmojiconGridFragment.newInstance(People.DATA, this, useSystemDefault, true));
        emojiconFragments.add(1, EmojiconGridFragment.newInstance(Objects.DATA, this, useSystemDefault, true));
        emojiconFragments.add(2, EmojiconGridFragment.newInstance(FreeThird.DATA, this, useSystemDefault, true));
        emojiconFragments.add(3, EmojiconGridFragment.newInstance(FreeFourth.DATA, this, useSystemDefault, true));
        emojiconFragments.add(4, EmojiconGridFragment.newInstance(FreeFive.DATA, this, useSystemDefault, true));
        int size = emojiconFragments.size();
        dotSize = size;
        craeteDots(dotSize);
        // The built-in sets share one DotPage as tab 0, covering positions 0 to size-1, with a
        // drawable resource as its toolbar icon.
        DotPage page = new DotPage();
        page.startIndex = 0;
        page.endIndex = size - 1;
        page.currentIndex = 0;
        page.tabIndex = 0;
        page.srcId = R.drawable.emoji_1_small;
        dotPages.clear();
        dotPages.add(page);
        File[] emoticonFiles = EmoticonUtils.getEmoticonFiles(getActivity().getApplicationContext());
        if (emoticonFiles != null && emoticonFiles.length > 0) {
            // Package tabs are numbered from 1 by file position. A file whose config reads empty
            // is skipped, and its tab number is not given to another file.
            for (int i = 1; i < emoticonFiles.length + 1; i++) {
                File file = emoticonFiles[i - 1];
                String emotionFile = EmoticonUtils.readEmotionConfigFile(file);
                if (!TextUtils.isEmpty(emotionFile)) {
                    Gson gson = new Gson();
                    EmoticonBean emoticonBean = gson.fromJson(emotionFile, EmoticonBean.class);
                    // The package folder is stored on the bean so grids and adapters can build
                    // thumbnail paths from it. The tab's toolbar icon is <folder>/<folder
                    // name>_small.png.
                    emoticonBean.setLocalPath(file.getAbsolutePath());
                    emoticonPager(emojiconFragments, emoticonBean, i, file.getAbsolutePath() + File.separator + file.getName() + "_small.png");
                }
            }

        }
        // Pages, toolbar data and the selected tab are pushed only after every package is added,
        // so the DotPage ranges match the pager's final page list.
        emoticonPagerAdapter.setFragments(emojiconFragments);
        emotionTypeLL.setData(dotPages);
        emotionTypeLL.setEvent(this);
        emotionTypeLL.setCurrentItem(tabIndex);
    }

    private void emoticonPager(List<EmojiconBaseFragment> list, EmoticonBean emoticonBean, int typeIndex, String emoticonImage) {
        // A missing or empty emoticon list adds no pages and no tab.
        if (emoticonBean == null || emoticonBean.getEmoticons() == null) {
            return;
        }
        int emoticonSize = emoticonBean.getEmoticons().size();
        if (emoticonSize > 0) {
            //  向上取整
            int page = emoticonSize / 8;
            if (emoticonSize % 8 > 0) {
                page += 1;
            }
            DotPage dotPage = new DotPage();
            dotPage.startIndex = dotSize;
            for (int i = 0; i < page; i++) {
                // Each page fragment gets the whole bean plus its page number, and slices out its
                // own eight items.
                list.add(EmoticonGridFragment.newInstance(emoticonBean, this, i));
            }
            dotPage.tabIndex = typeIndex;
            dotPage.currentIndex = 0;
            dotSize += page;
            dotPage.endIndex = dotSize - 1;
            dotPage.srcPath = emoticonImage;
            dotPages.add(dotPage);
        }
    }

    /**
     * Reuses the dot ImageViews already in the layout instead of creating new ones. The first
     * pageCount dots are shown and collected into idots and the rest are hidden, so a tab never
     * shows more dots than the layout holds. The first dot is then selected and selectIndex reset
     * to 0.
     */
    private void craeteDots(int pageCount) {
        idots.clear();
        int childCount = dotLL.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView dot = (ImageView) dotLL.getChildAt(i);
            if (i < pageCount) {
                dot.setVisibility(View.VISIBLE);
                dot.setSelected(false);
                idots.add(dot);

            } else {
                dot.setVisibility(View.GONE);
            }
        }
        selectIndex = 0;

        if (idots != null && idots.size() > 0) {
            idots.get(selectIndex).setSelected(true);
        }

    }

    /**
     * Serves the prepared fragment list to the pager. FragmentStatePagerAdapter keeps only nearby
     * pages' fragments alive and saves the state of the others.
     */
    private static class EmoticonPagerAdapter extends FragmentStatePagerAdapter {
        private List<EmojiconBaseFragment> fragments;

        public EmoticonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<EmojiconBaseFragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Finds the DotPage whose inclusive range holds the position. Moving into another tab
        // rebuilds the dots for that tab's page count and selects the tab in the toolbar. Then the
        // dot at position minus startIndex is selected; for example, position 6 in the range 5 to
        // 6 selects dot 1 of 2.
        if (dotPages != null) {
            for (DotPage c : dotPages) {
                if (c.startIndex <= position && c.endIndex >= position) {
                    if (tabIndex != c.tabIndex) {
                        craeteDots(c.endIndex - c.startIndex + 1);
                        emotionTypeLL.setCurrentItem(c.tabIndex);
                        tabIndex = c.tabIndex;
                    }
                    int index = position - c.startIndex;
                    // A position beyond the available dots leaves the selection as it was.
                    if (idots != null && idots.size() > index) {
                        if (selectIndex >= 0 && selectIndex < idots.size()) {
                            idots.get(selectIndex).setSelected(false);
                        }
                        if (idots.size() > index) {
                            idots.get(index).setSelected(true);
                            selectIndex = index;
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClickPage(DotPage page) {
        if (page != null && emoticonPager != null) {
            // Jumps to the tab's first page; onPageSelected then updates the dots and the toolbar.
            emoticonPager.setCurrentItem(page.startIndex);
        }
    }

    /**
     * Describes one toolbar tab: the inclusive pager range of its pages, its toolbar position, and
     * its icon. The icon is a drawable id for the built-in tab and a file path for package tabs.
     */
    public static class DotPage {
        int startIndex;
        int endIndex;
        int currentIndex;
        int tabIndex;
        int srcId;
        String srcPath;

        public int getSrcId() {
            return srcId;
        }

        public String getSrcPath() {
            return srcPath;
        }
    }

    public static void backspace(EditText editText) {
        // Builds a single key-down of the delete key, flagged as coming from the soft keyboard,
        // and hands it to the EditText so it deletes as if typed.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Provide a source EditText as input for the Emojicons
     *
     * @param editText The EditText instance
     * @param emojicon The Emojicon that was clicked
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no cursor, the emoji is appended. Otherwise it replaces the selected text, with min
        // and max putting a backwards selection in order.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

    public void backEvent() {
        if (mOnEmojiconBackspaceClickedListener != null) {
            // The listener receives null in place of a view.
            mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(null);
        }
    }

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {

    }

    /**
     * Interface for listening back event
     */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }
}
