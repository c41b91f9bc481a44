/*
 * Builds a form from a JSON list passed in the launching intent under "club_desc", adding one row
 * per entry: entries with typeId 3 or 4 become a radio group whose options are parsed from the
 * entry's ph field, and all others become a text field. Each row's listener writes the user's
 * input straight into its Info object, so the parsed list itself holds the form state. The app-bar
 * right action checks that every entry has a value, then returns the re-serialized list under
 * "club_desc" plus the tracked phone value with RESULT_OK.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用户开通vip界面
 */
public class EditVipInfoActivity extends AppBarActivity {
    /**
     * Container that receives the rows in the same order as the parsed list.
     */
    private LinearLayout needInfoLl;
    /**
     * Raw JSON read from the intent; when it is null or empty no rows are built and vipInfos stays
     * null.
     */
    private String infos;
    /**
     * Parsed entries shared by the row listeners, which fill in values, and the submit check,
     * which reads them.
     */
    private List<Info> vipInfos;
    /**
     * Latest text of any entry whose name contains the phone-number label; it stays null if no
     * such entry exists.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vip_info);
        setAppBarTitle("完善会员信息");
        setAppBarRightText("确定");
        // Runs after setContentView because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        needInfoLl = (LinearLayout) findViewById(R.id.needInfoLl);
        // Must be read before initNeedInfo, which parses this string.
        infos = getIntent().getStringExtra("club_desc");
        initNeedInfo();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // With no parsed entries the check is skipped and the result is still returned.
        if (vipInfos != null && vipInfos.size() > 0) {
            for (Info info : vipInfos) {
                // The first entry without a value stops submission, and the toast shows that
                // entry's name followed by the "cannot be empty" text.
                if (TextUtils.isEmpty(info.getValue())) {
                    BaseUtils.showToast(this, info.getName() + "不能为空");
                    return;
                }
            }
        }
        Intent intent = new Intent();
        // Returns the same list with the user's values, under the key the caller used to send it.
        intent.putExtra("club_desc", MyGsonUtils.toJson(vipInfos));
        //手机号
        intent.putExtra("phone", phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initNeedInfo() {
        if (!TextUtils.isEmpty(infos)) {
            if (infos != null) {

                // When parsing yields null, no rows are added.
                vipInfos = MyGsonUtils.fromJson(infos, new TypeToken<List<Info>>() {
                }.getType());
                if (vipInfos != null) {
                    for (final Info info : vipInfos) {
                        //typeid 3、4 为选项类型，其余为编辑框
                        if (info.getTypeId() == 3 || info.getTypeId() == 4) {
                            //选项
                            List<Radio> radios = MyGsonUtils.fromJson(info.getPh(), new TypeToken<List<Radio>>() {
                            }.getType());
                            View view = layoutInflater.inflate(R.layout.item_add_radiogroup, null);
                            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
                            //创建RadioButton
                            for (final Radio radio : radios) {
                                final RadioButton radioButton = new RadioButton(this);
                                // The option's int val becomes the button's view id, and it is
                                // also the value that gets stored.
                                setRaidBtnAttribute(radioButton, radio.getKey(), radio.getVal());
                                // Preselects the option whose val equals the stored value as text;
                                // for example, val 2 matches a value of "2".
                                if (String.valueOf(radio.getVal()).equals(info.getValue())) {
                                    radioButton.setChecked(true);
                                } else {
                                    radioButton.setChecked(false);
                                }

                                radioGroup.addView(radioButton);
                                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        // The id was set to radio.getVal(), so the id test holds
                                        // for this button. Only the checked event writes a value,
                                        // and unchecking the previous button leaves the value
                                        // alone.
                                        if (compoundButton.getId() == radio.getVal() && b) {
                                            info.setValue(String.valueOf(radio.getVal()));
                                        }
                                    }
                                });
                            }
                            // Ties the row view to its entry.
                            view.setTag(info);
                            TextView needName = (TextView) view.findViewById(R.id.needName);
                            // Pads names shorter than four characters so labels line up. For
                            // example, a three-character name "ABC" gets two spaces at index 1 ("A
                            // BC") and two more at index 4 ("A  B  C"). Two-character names get
                            // eight spaces between the characters, and one-character names get
                            // twelve spaces after the character. Longer names only get the colon.
                            if (!TextUtils.isEmpty(info.getName()) && info.getName().length() < 4) {
                                StringBuffer buffer = new StringBuffer(info.getName());
                                if (buffer.length() == 3) {
                                    buffer.insert(1, "  ");
                                    buffer.insert(4, "  ");
                                } else if (buffer.length() == 2) {
                                    buffer.insert(1, "        ");
                                } else if (buffer.length() == 1) {
                                    buffer.insert(1, "            ");
                                }
                                needName.setText(buffer.append(":").toString());
                            } else {
                                needName.setText(info.getName() + ":");
                            }

                            needInfoLl.addView(view);
                        } else {
                            //手机号等填写
                            View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            view.setTag(info);
                            TextView needName = (TextView) view.findViewById(R.id.needName);
                            EditText needEdit = (EditText) view.findViewById(R.id.needEdit);
                            needEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Every edit is stored in the entry, so the submit check sees
                                    // the current text. Clearing the field stores "" and blocks
                                    // submission.
                                    info.setValue(s.toString());
                                    // Keeps phone in step with typing, so the returned phone
                                    // matches the field's text.
                                    if (info.getName().contains("手机号码")) {
                                        phone = s.toString();
                                    }
                                }
                            });
                            // Same label padding as the option rows.
                            if (!TextUtils.isEmpty(info.getName()) && info.getName().length() < 4) {
                                StringBuffer buffer = new StringBuffer(info.getName());
                                if (buffer.length() == 3) {
                                    buffer.insert(1, "  ");
                                    buffer.insert(4, "  ");
                                } else if (buffer.length() == 2) {
                                    buffer.insert(1, "        ");
                                } else if (buffer.length() == 1) {
                                    buffer.insert(1, "            ");
                                }
                                needName.setText(buffer.append(":").toString());
                            } else {
                                needName.setText(info.getName() + ":");
                            }
                            // A stored value is shown only as a hint, and the field text stays
                            // empty. The entry keeps the stored value, so submission passes unless
                            // the user edits the field.
                            if (TextUtils.isEmpty(info.getValue())) {
                                needEdit.setHint(info.getPh());
                            } else {
                                needEdit.setHint(info.getValue());
                                if (info.getName() != null && info.getName().contains("手机号码")) {
                                    // Seeds phone from the stored value so it is returned even if
                                    // the field is never edited.
                                    phone = info.getValue();
                                }
                            }
                            needInfoLl.addView(view);
                        }
                    }

                }
            }
        }
    }

    /**
     * Gson fills these fields from matching JSON keys. typeId selects the widget. ph is hint text
     * for a text field, or a JSON array of options when typeId is 3 or 4. value holds the answer.
     */
    class Info {
        private String name;
        private int typeId;
        private String ph;
        private String value;

        public String getName() {
            return name;
        }

        public String getPh() {
            return ph;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getTypeId() {
            return typeId;
        }

    }

    /**
     * One option of a radio entry: key is the shown text, and val is both the stored value and the
     * button's view id.
     */
    class Radio {
        private String key;
        private int val;

        public String getKey() {
            return key;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * 配置单选的一些信息
     */
    private void setRaidBtnAttribute(RadioButton radioButton, String text, int id) {
        // A null button is ignored.
        if (radioButton == null) {
            return;
        }
        // The selector drawable on the left shows the checked state, while the default button
        // drawable is replaced by a transparent one.
        radioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_radio_btn_selector, 0, 0, 0);
        radioButton.setTextColor(getResources().getColor(R.color.new_black));
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        radioButton.setBackgroundColor(Color.TRANSPARENT);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it a
        // second time.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right padding, converted from dp, spaces the options apart horizontally.
        radioButton.setPadding(0, 0, DeviceUtils.dip2px(23.3f), 0);
        radioButton.setLayoutParams(layoutParams);
    }
}
