/*
 * Shows six radio buttons for choosing a beauty level and remembers the choice across visits. When
 * the view is created, the saved index is read from the "beauty_weight" shared preferences and the
 * matching button is checked. After that, every change posts a level from 0 to 100 to the
 * Dispatcher singleton and writes the new index back, so the next opening shows the same
 * selection.
 */
package com.ali.aliyunshortvideo.editor.effects.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ali.aliyunshortvideo.R;
import com.ali.aliyunshortvideo.editor.msg.Dispatcher;

public class BeautyFilterChooserItem extends Fragment {
    /**
     * Position of the selected button, 0 to 5, shared by the restore step, the listener and
     * saveBeautyWeight.
     */
    private int checkIndex = 0;

    /**
     * Falls back to 3 when nothing is stored, which preselects male_rb3, the button that posts 60.
     */
    private int getBeautyWeight() {
        return getContext().getSharedPreferences("beauty_weight", Context.MODE_PRIVATE).getInt("beauty_weight_key", 3);
    }

    /**
     * Does nothing when the fragment has no context, so the choice is only kept while it is
     * attached.
     */
    private void saveBeautyWeight() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("beauty_weight", Context.MODE_PRIVATE).edit();
            editor.putInt("beauty_weight_key", checkIndex);
            editor.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.aliyun_svideo_beauty_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        checkIndex = getBeautyWeight();
        // A stored value outside 0 to 5 matches no case and leaves every button unchecked.
        switch (checkIndex) {
            case 0: {
                RadioButton btn = view.findViewById(R.id.male_rb);
                btn.setChecked(true);
                break;
            }
            case 1: {
                RadioButton btn = view.findViewById(R.id.male_rb1);
                btn.setChecked(true);
                break;
            }
            case 2: {
                RadioButton btn = view.findViewById(R.id.male_rb2);
                btn.setChecked(true);
                break;
            }
            case 3: {
                RadioButton btn = view.findViewById(R.id.male_rb3);
                btn.setChecked(true);
                break;
            }
            case 4: {
                RadioButton btn = view.findViewById(R.id.male_rb4);
                btn.setChecked(true);
                break;
            }
            case 5: {
                RadioButton btn = view.findViewById(R.id.male_rb5);
                btn.setChecked(true);
                break;
            }
        }
        // The listener is registered after the initial setChecked, so restoring the saved button
        // neither posts a level nor writes the index again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button index i posts i times 20; for example, male_rb2 gives index 2 and posts
                // 40.
                if (checkedId == R.id.male_rb) {
                    Dispatcher.getInstance().postMsg(0);
                    checkIndex = 0;
                } else if (checkedId == R.id.male_rb1) {
                    Dispatcher.getInstance().postMsg(20);
                    checkIndex = 1;
                } else if (checkedId == R.id.male_rb2) {
                    Dispatcher.getInstance().postMsg(40);
                                checkIndex = 2;
                } else if (checkedId == R.id.male_rb3) {
                    Dispatcher.getInstance().postMsg(60);
                    checkIndex = 3;
                } else if (checkedId == R.id.male_rb4) {
                    Dispatcher.getInstance().postMsg(80);
                    checkIndex = 4;
                } else if (checkedId == R.id.male_rb5) {
                    checkIndex = 5;
                    Dispatcher.getInstance().postMsg(100);
                }
                // Runs after every check change; an id matching no branch leaves checkIndex
                // unchanged and stores the previous value again.
                saveBeautyWeight();
            }
        });
    }
}
