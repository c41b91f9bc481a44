/*
 * Runs an Android screen for applying for an invite code. A list shows server-supplied questions,
 * each followed by its answer choices, below a header holding name and phone fields. On create it
 * builds the views, then requests the questions. The response's JSON strings are parsed into one
 * flat list of question and answer rows and a map from question text to its answer rows. Tapping
 * an answer makes it the choice for its question, and every tap or text edit re-runs one check
 * that enables submit. Submitting posts the name, the phone, an id from BaseUtils and the chosen
 * answers as a JSON array, and closes the screen on success.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoGetParam;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoGetResponse;
import com.zenvolio.app.network.restful.api.request.shop.ApplyInfoSubmitParam;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInviteActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Number of questions parsed so far; reset and recounted by formatQuestionJson. It is both the
     * target count of chosen answers in isFinishSelectQuestion and the denominator of each
     * question's "n/total" label.
     */
    private int questionCount=0;

    /**
     * Maps question text to that question's answer rows, which are the same objects held in
     * selectModeList. It stays null until a successful response has been parsed.
     */
    private HashMap<String,List<SelectMode>> selectModeMap;

    private InviteAdapter inviteAdapter;
    private EditText etInviteName;
    private EditText etInvitePhone;
    private Button btnSubmit;

    /**
     * Raw strings from the server; each is parsed as a JSON object whose first key is the question
     * text and whose value is the array of answer texts.
     */
    private List<String> questionList;

    /**
     * Backs the adapter: each question row (null key) comes directly before its answer rows (key
     * equals the question text). This order sets both the display order and the order of answers
     * in the submitted array.
     */
    private List<SelectMode> selectModeList=new ArrayList<>();

    /**
     * Filled with question-to-answer pairs as a side effect of isFinishSelectQuestion; entries are
     * added or overwritten there, never removed.
     */
    private HashMap<String,String> applyInfo=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invite_code);

        initView();

       // Runs after initView so that btnSubmit and inviteAdapter exist when the response callback
       // uses them.
       getApplyForCodeInfo();
    }

    private void initView() {
        setAppBarTitle(getString(R.string.apply_invite));

        // The header scrolls with the list and takes position 0, which onItemClick has to step
        // over.
        View header= layoutInflater.inflate(R.layout.header_apply_invite,null,false);
        etInviteName= (EditText) header.findViewById(R.id.invite_name);
        etInvitePhone= (EditText) header.findViewById(R.id.invite_phone);

        btnSubmit= (Button) findViewById(R.id.submit);
        // Submit stays off until isFinishSelectQuestion first returns true.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);

        ListView listView= (ListView) findViewById(R.id.listview);
        listView.addHeaderView(header);

        inviteAdapter =new InviteAdapter();
        listView.setAdapter(inviteAdapter);
        listView.setOnItemClickListener(this);

        // A phone number passed in by the caller is shown and locked, so only the name and answers
        // remain to be entered.
        String applyPhoneNumber=getIntent().getStringExtra("apply_mobile_number");

        if (!TextUtils.isEmpty(applyPhoneNumber)){
            etInvitePhone.setText(applyPhoneNumber);
            etInvitePhone.setEnabled(false);
        }

        etInviteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers re-run the whole form check on each edit, because a valid name or
                // phone alone is not enough to enable submit.
                if (isFinishSelectQuestion()){
                    btnSubmit.setEnabled(true);
                }else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etInvitePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFinishSelectQuestion()){
                    btnSubmit.setEnabled(true);
                }else {
                    btnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Turns each question string into rows. For example, {"Q":["a","b"]} adds a question row with
     * index 1 and answer rows "a" and "b" keyed "Q", and maps "Q" to those two answers. Rows are
     * appended to selectModeList, which is not cleared here.
     */
    private HashMap<String,List<SelectMode>> formatQuestionJson(){
        questionCount=0;
        // With no question list the method returns null, so selectModeMap stays null.
        if (questionList==null)return null;
            HashMap<String,List<SelectMode>> selectModeMap=new HashMap<>();
            for (String s1 : questionList) {
                try {
                    JSONObject jsonObject=new JSONObject(s1);

                    Iterator<?> keys=jsonObject.keys();
                    String key= (String) keys.next();
                    JSONArray array=jsonObject.getJSONArray(key);
                    // Counted only after the value has been read as an array, so a string whose
                    // first value is not an array is skipped without being counted.
                    questionCount++;

                    // The null key marks a question row; the adapter and onItemClick tell rows
                    // apart by whether the key is empty.
                    SelectMode selectModeQuestion=new SelectMode(null);
                    selectModeQuestion.setContent(key);
                    selectModeQuestion.setIndex(questionCount);
                    selectModeList.add(selectModeQuestion);

                    if (array!=null){
                        int length=array.length();
                        List<SelectMode> answerList=new ArrayList<>();
                        for (int i=0;i<length;i++){
                            String content=array.getString(i);

                            SelectMode answer=new SelectMode(key);
                            answer.setContent(content);
                            answerList.add(answer);

                            selectModeList.add(answer);
                        }
                        selectModeMap.put(key,answerList);
                    }
                } catch (JSONException e) {
                }
            }
        return selectModeMap;
    }

    private void setSelectMode(SelectMode selectMode){
        // Finds the sibling answers through the clicked row's key and compares by text. Every
        // sibling with the same text as the tapped one is marked selected, and all the others are
        // cleared.
        List<SelectMode> answerList=selectModeMap.get(selectMode.getKey());
        for (SelectMode mode:answerList){
            if (mode.getContent().equals(selectMode.getContent())){
                mode.setSlectIndex(true);
            }else {
                mode.setSlectIndex(false);
            }
        }

        // Redraws the list so the tick images follow the new selection.
        inviteAdapter.notifyDataSetChanged();
    }

    /**
     * Walks selectModeList in order and emits one single-entry object per selected answer, for
     * example [{"Q1":"a"},{"Q2":"c"}].
     */
    private String createApplyInfo() throws JSONException {
        int row=0;
        JSONArray array=new JSONArray();
        for (SelectMode selectMode:selectModeList){
            if (selectMode.isSlectIndex()){
                JSONObject jsonObject=new JSONObject();
                jsonObject.put(selectMode.getKey(),selectMode.getContent());
                array.put(row,jsonObject);
                row++;
            }
        }

        return array.toString();
    }

    /**
     * Returns true only when the number of selected answers equals questionCount, the phone is 11
     * characters and the name is 2 to 6 characters. For example, name "Li", an 11-digit phone and
     * 3 selections out of 3 questions gives true. With zero questions, 0 equals 0 and only the two
     * fields decide.
     */
    private boolean isFinishSelectQuestion(){
        int size=0;
        for (SelectMode selectMode:selectModeList){
            if (selectMode.isSlectIndex()){
                applyInfo.put(selectMode.getKey(),selectMode.getContent());
                size++;
            }
        }

        String name=etInviteName.getText().toString();
        String phone=etInvitePhone.getText().toString();

        boolean correctPhone=false;
        // matches requires the whole string to consist of digits 0 to 9, so spaces or a leading
        // "+" fail the check.
        if (phone.length()==11&&phone.matches("[0-9]+")){
            correctPhone=true;
        }

        boolean correctName=false;
        if (name.length()>=2&&name.length()<=6){
            correctName=true;
        }

        if (size==questionCount&&correctPhone&&correctName){
            return true;
        }else {
            return false;
        }
    }

    private void getApplyForCodeInfo(){
        ApplyInfoGetParam param=new ApplyInfoGetParam();
        executeRequest(new ApiRequest(param, new MyResponseListener<ApplyInfoGetResponse>(this) {
            @Override
            public void onResponse(ApplyInfoGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    questionList=response.getRet();
                    selectModeMap=formatQuestionJson();
                    // Checked once here because the phone may already be filled from the intent.
                    // With no questions, the form can already be complete at this point.
                    btnSubmit.setEnabled(isFinishSelectQuestion());
                    if (inviteAdapter!=null){
                        inviteAdapter.notifyDataSetChanged();
                    }
                }
            }
        },new MyResponseErrorListener(this)));
    }

    private void getApplyForCode(){
        ApplyInfoSubmitParam param=new ApplyInfoSubmitParam();
        // The iid comes from BaseUtils.getCompanyInterestId and is converted to a string.
        param.setIid(String.valueOf(BaseUtils.getCompanyInterestId(this)));
        param.setName(etInviteName.getText().toString());
        param.setMobile(etInvitePhone.getText().toString());
        try {
            // If building the JSON throws, applyInfo is never set on the param, but the request
            // below is still sent.
            param.setApplyInfo(createApplyInfo());
        } catch (JSONException e) {
        }

        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // Only a successful response shows the toast and closes the screen; otherwise the
                // form stays open as it was.
                if (response.isSuccess()){
                    BaseUtils.showToast(ApplyInviteActivity.this,getString(R.string.invite_reuslt));
                    finish();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            // Only the submit button is handled here; any other id falls through to the base
            // activity.
            case R.id.submit:
                getApplyForCode();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * One list row. For question rows key is null and index is the 1-based question number. For
     * answer rows key is the question text, and slectIndex records whether that answer is chosen.
     */
    static class SelectMode{
        private int index;
        private String key;
        private String content;
        private boolean slectIndex;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        SelectMode(String key){
            this.key=key;
        }

        public String getKey() {
            return key;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSlectIndex() {
            return slectIndex;
        }

        public void setSlectIndex(boolean selectIndex) {
            this.slectIndex = selectIndex;
        }
    }

    /**
     * Adapts selectModeList to two row layouts, one for questions and one for answers, chosen by
     * each row's key.
     */
    private class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectModeList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectModeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks a question row and type 2 an answer row.
            String key=selectModeList.get(position).getKey();
            if (TextUtils.isEmpty(key)){
                return 1;
            }else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every type to be below this count, so type 2 needs a count of at
            // least 3.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type=getItemViewType(position);
            switch (type){
                case 1:
                    // A recycled convertView is reused as is, since ListView only hands back views
                    // of the same type.
                    if (convertView==null){
                        convertView=layoutInflater.inflate(R.layout.list_item_business_invite_question,parent,false);
                    }
                    TextView tvContent= (TextView) convertView.findViewById(R.id.question_content);
                    tvContent.setText(selectModeList.get(position).getContent());

                    TextView tvIndex=(TextView)convertView.findViewById(R.id.column);
                    // For example, the second of five questions shows "2/5".
                    String indexStr=String.format("%d/%d",selectModeList.get(position).getIndex(),questionCount);
                    tvIndex.setText(indexStr);
                    break;
                case 2:
                    if (convertView==null){
                        convertView=layoutInflater.inflate(R.layout.list_item_business_invite_answer,parent,false);
                    }
                    TextView content= (TextView) convertView.findViewById(R.id.answer_content);

                    ImageView imgSelect= (ImageView) convertView.findViewById(R.id.choose_iv);

                    SelectMode selectMode=selectModeList.get(position);
                    boolean select=selectMode.isSlectIndex();

                    if (select){
                        imgSelect.setImageResource(R.drawable.skin_login_select);
                    }else {
                        imgSelect.setImageResource(R.drawable.skin_login_unselect);
                    }

                    content.setText(selectMode.getContent());
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectMode selectMode=((SelectMode)parent.getItemAtPosition(position));
        // Hides the keyboard so that a tap made while a header field had focus also dismisses
        // typing.
        BaseUtils.hideKeyBoard(this);
        // the header view has no item behind it
        if (selectMode!=null&&!TextUtils.isEmpty(selectMode.getKey())){
            // Reached only for answer rows, because question rows have an empty key.
            setSelectMode(selectMode);
            if (isFinishSelectQuestion()){
                btnSubmit.setEnabled(true);
            }else {
                btnSubmit.setEnabled(false);
            }
        }
    }
}
