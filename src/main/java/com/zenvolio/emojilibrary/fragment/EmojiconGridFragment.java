/*
 * Shows one page of emoji in a seven-column grid. newInstance puts the emoji array and flags into
 * the arguments and hands the recents container to the instance directly. The adapter reads mData
 * and mIsShowDel and, when the delete cell is on, reports one extra position whose item is null. A
 * click on an emoji goes to the click listener and the recents container; a click on the extra
 * cell calls backEvent on the container when it is an EmoticonFragment or an EmojiconsFragment.
 */
package com.zenvolio.emojilibrary.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.view.EmojiGridView;

/**
 * 一页内置表情, 7 列; is_show_del 时最后一格为删除键
 */
public class EmojiconGridFragment extends EmojiconBaseFragment {

    private EmojiGridView gridView;

    /**
     * The recents object is set on the instance and is not part of the Bundle.
     */
    protected static EmojiconGridFragment newInstance(Emojicon[] emojicons, EmojiconRecents recents,
                                                      boolean useSystemDefault, boolean isShowDel) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        // The array can go into the Bundle because Emojicon implements Serializable.
        args.putSerializable("emoji_data", emojicons);
        args.putBoolean("useSystemDefaults", useSystemDefault);
        args.putBoolean("is_show_del", isShowDel);
        fragment.setArguments(args);
        fragment.setRecents(recents);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (EmojiGridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(7);
        gridView.setAdapter(new EmojiAdapter());
        // The fragment handles clicks itself; long presses stay with EmojiGridView.
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The delete cell has no item, so it falls through to the else branches.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Emojicon) {
            if (mOnEmojiconClickedListener != null) {
                mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) item);
            }
            if (mRecents != null) {
                mRecents.addRecentEmoji(view.getContext(), (Emojicon) item);
            }
        } else if (mRecents instanceof EmoticonFragment) {
            ((EmoticonFragment) mRecents).backEvent();
        } else if (mRecents instanceof EmojiconsFragment) {
            ((EmojiconsFragment) mRecents).backEvent();
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = mData == null ? 0 : mData.length;
            // One more cell than emoji when the delete key is shown; for example, 20 emoji give 21
            // cells, with the delete key at position 20.
            return mIsShowDel ? count + 1 : count;
        }

        @Override
        public Object getItem(int position) {
            // Any position past the data, including the delete cell, returns null.
            return mData != null && position < mData.length ? mData[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are the TextViews this adapter created below.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                // The one-argument setTextSize reads the value as sp.
                textView.setTextSize(24);
                // 6 dp above and below; for example, 12 px at density 2.0.
                int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
            }
            Object item = getItem(position);
            if (item != null) {
                textView.setText(((Emojicon) item).getEmoji());
                // Clears the delete icon a recycled cell may still carry.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // The delete cell shows only the icon, so any text left from recycling is cleared.
                textView.setText(null);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.emoji_delete, 0, 0);
            }
            return textView;
        }
    }
}
