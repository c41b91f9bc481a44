/*
 * Shared base for the emoji and emoticon grid pages. It finds the click listeners when attached,
 * and when its view is created it takes the emoji set and flags from its arguments. The protected
 * fields let subclasses use those values and forward taps through mOnEmojiconClickedListener or
 * mOnEmoticonClickedListener. The emoji set is also written to the saved state under the same key
 * that onViewCreated reads from the arguments.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.emojilibrary.EmojiconRecents;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.People;

import java.util.Arrays;

public class EmojiconBaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated, either from the emoji_data argument or to People.DATA when there are
     * no arguments.
     */
    protected Emojicon[]  mData;

    protected OnEmojiconClickedListener mOnEmojiconClickedListener;

    protected boolean mUseSystemDefault = false;
    protected boolean mIsShowDel = false;

    public EmojiconRecents mRecents;
    protected OnEmoticonClickedListener mOnEmoticonClickedListener;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emoji_data", mData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The emoji listener is required. The host context is tried first, then the parent
        // fragment, then the grandparent; for a grid in EmoticonFragment's child manager, the
        // grandparent is the fragment holding EmoticonFragment. If none of them implements the
        // interface, attaching throws.
        if(context instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) context;
        } else if(getParentFragment() instanceof OnEmojiconClickedListener){
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment();
        }else if (getParentFragment().getParentFragment() instanceof OnEmojiconClickedListener){
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment().getParentFragment();
        }
        else{
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconClickedListener
                    .class.getSimpleName());

        }

        // The emoticon listener is optional and is searched in the same order, with a null check
        // on each parent, so it can stay null; the code that uses it checks for that.
        if (context instanceof OnEmoticonClickedListener){
            mOnEmoticonClickedListener = (OnEmoticonClickedListener) context;
        }else if (getParentFragment() != null){
            if (getParentFragment() instanceof OnEmoticonClickedListener){
                mOnEmoticonClickedListener =(OnEmoticonClickedListener) getParentFragment();
            }else if (getParentFragment().getParentFragment() != null){
                if (getParentFragment().getParentFragment() instanceof OnEmoticonClickedListener){
                    mOnEmoticonClickedListener = (OnEmoticonClickedListener) getParentFragment().getParentFragment();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }

    public void setRecents(EmojiconRecents recents){
        mRecents = recents;
    }

    /**
     * 解析对应的表情图信息
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments, the page falls back to the People set, with useSystemDefault and the
        // delete flag both false.
        if(arguments == null) {
            //默认 emojicon
            mData  = People.DATA;
            mUseSystemDefault = false;
            mIsShowDel = false;
        } else {
            Object[] data = (Object[]) getArguments().getSerializable("emoji_data");
            // Arguments that lack emoji_data, such as the bean-and-index bundle
            // EmoticonGridFragment uses, leave all three fields unchanged.
            if(data != null) {
                // The serialized array comes back typed as Object[], so its elements are copied
                // into a new Emojicon[] of the same length.
                mData = Arrays.asList(data)
                        .toArray(new Emojicon[data.length]);
                mUseSystemDefault = arguments.getBoolean("useSystemDefaults");
                mIsShowDel = arguments.getBoolean("is_show_del");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Interface for listening Emojicon Clicks
     */
    public static interface OnEmojiconClickedListener {
        public void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Interface for listening Emoticon Clicks
     */
    public static interface OnEmoticonClickedListener {
        public void onEmoticonClicked(EmoticonBean.Emoticon emoticon);
    }


}
