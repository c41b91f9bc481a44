/*
 * Shows one page of an emoticon package as a four-column grid. newInstance stores the package bean
 * and page number in the arguments, onCreate reads them back, and initView hands the adapter that
 * page's slice of up to eight emoticons. Taps are tagged with the package id and passed to the
 * emoticon listener the base class found when attached.
 */
package com.zenvolio.emojilibrary.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.adapter.EmoticonAdapter;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.view.EmojiGridView;

import java.util.List;

public class EmoticonGridFragment extends EmojiconBaseFragment {

    private EmojiGridView gridView;
    private EmoticonAdapter adapter;
    private EmoticonBean emoticonBean;
    private int index;

    protected static EmoticonGridFragment newInstance(EmoticonBean emoticonsBean, EmojiconRecents recents, int index) {
        EmoticonGridFragment emoticonsFragment = new EmoticonGridFragment();
        Bundle data = new Bundle();
        data.putSerializable("bean", emoticonsBean);
        data.putInt("index", index);
        emoticonsFragment.setArguments(data);
        emoticonsFragment.setRecents(recents);
        return emoticonsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emoticonBean = (EmoticonBean) getArguments().getSerializable("bean");
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = (EmojiGridView) view.findViewById(R.id.gridView);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(4);
        adapter = new EmoticonAdapter(getActivity(), this);
        if (emoticonBean != null) {
            adapter.setPath(emoticonBean.getLocalPath());
            gridView.setPath(emoticonBean.getLocalPath());
            List<EmoticonBean.Emoticon> emoticons = emoticonBean.getEmoticons();
            // The page takes items from index*8 up to, but not including, index*8+8, cut at the
            // list's end; page 1 of 13 emoticons gets items 8 to 12. A page that starts past the
            // end gives the adapter no list, so the grid is empty.
            int startIndex = index * 8;
            if (emoticons != null && emoticons.size() > startIndex) {
                int endIndex = startIndex + 8;
                if (endIndex > emoticons.size()) {
                    endIndex = emoticons.size();
                }
                // subList is a view backed by the bean's list, not a copy.
                List<EmoticonBean.Emoticon> temp = emoticons.subList(startIndex, endIndex);
                adapter.setEmoticons(temp);
            }
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnEmoticonClickedListener != null) {
            // Items are looked up by position because the adapter's ids are all 0. The package id
            // is written onto the emoticon before it is sent, so the listener receives it with the
            // emoticon.
            EmoticonBean.Emoticon mItem = (EmoticonBean.Emoticon) parent.getItemAtPosition(position);
            if (mItem != null) {
                mItem.setPkgid(emoticonBean.getId());
                mOnEmoticonClickedListener.onEmoticonClicked(mItem);
            }
        }
    }
}
