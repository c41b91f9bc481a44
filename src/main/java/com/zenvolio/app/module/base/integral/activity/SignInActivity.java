/*
 * Shows the user's points total, their cumulative sign-in count and a list of rules, and lets them
 * sign in once a day. On create it requests the summary; updateView stores totalIntegral and
 * totalSignIn and switches the sign-in block between a tappable prompt and a done state. Tapping
 * the block calls signIn. Its reply goes to updateSignIn, which adds the awarded points to the
 * stored total, shows the count one higher and opens a reward dialog. The two counters are the
 * shared state that keeps the labels consistent across both requests and any returned result.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.SignInActionResponse;
import com.zenvolio.app.network.restful.api.request.integral.SignInResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/**
 * Package: com.zenvolio.app.module.base.integral.activity
 * FileName: SignInActivity
 */
public class SignInActivity extends AppBarActivity {
    private ListView mGridView;
    private MyAdapter adapter;

    private TextView integralNum;
    private TextView signinTotal;
    private TextView signinClick;
    private TextView signinNum;
    private TextView signinTv;
    private View centerLine;
    //签到布局
    private View signInLl;
    /**
     * This is the points total behind integralNum. It is set from the summary and then raised by
     * sign-in awards and by a returned 1001 result, and the label is always rewritten from this
     * field.
     */
    private long totalIntegral;
    /**
     * The sign-in count from the summary. updateSignIn displays it plus one but does not store the
     * increment.
     */
    private long totalSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        initView();
    }

    private void initView() {
        setAppBarTitle("我的积分");
        AppApplication.getCurrentUserRole(getBindIid()).getInterest().getFlag();
        setAppBarRightText("积分记录");

        integralNum = (TextView) findViewById(R.id.integralNum);
        signinTotal = (TextView) findViewById(R.id.signinTotal);
        signinClick = (TextView) findViewById(R.id.signinClick);
        signinTv = (TextView) findViewById(R.id.signinTv);
        signinNum = (TextView) findViewById(R.id.signinNum);
        centerLine = findViewById(R.id.centerLine);

        signInLl = findViewById(R.id.signInLl);
        // Clicks go to this activity's onClick, which calls signIn for this view and passes any
        // other id to the superclass.
        signInLl.setOnClickListener(this);
        mGridView = (ListView) findViewById(R.id.gridView);
        adapter = new MyAdapter();
        mGridView.setAdapter(adapter);

        // The views above must be bound before this call, because the response callback writes to
        // them.
        getNetWork();

    }

    /**
     * The app bar's right text opens the points record screen, after the superclass handler has
     * run.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        AppApplication.getCurrentUserRole(getBindIid()).getInterest().getFlag();
        Intent intent = new Intent();
        intent.setClass(this, IntegralRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signInLl) {
            signIn();
        } else {
            super.onClick(v);
        }
    }

    private void updateView(SignInResponse response) {
        if (response.getT1() != null) {
            // The points total is the sum of the two coin kinds: 80 given plus 40 recharged shows
            // 120.
            totalIntegral = response.getT1().getGive_coin() + response.getT1().getRecharge_coin();
            totalSignIn = response.getT1().getTotalSignCount();
            integralNum.setText("我的积分" + "\n" + totalIntegral + "分");
            signinTotal.setText("累计签到" + "\n" + totalSignIn + "次");
            // A zero count for today shows the tappable prompt. Any other value shows the done
            // state and makes the block stop taking clicks.
            if (response.getT1().getTodaySignCount() == 0) {
                signinClick.setVisibility(View.VISIBLE);
                signinTv.setVisibility(View.GONE);
                signinNum.setVisibility(View.GONE);
                centerLine.setVisibility(View.GONE);
                signInLl.setClickable(true);
            } else {
                signinClick.setVisibility(View.GONE);
                signinTv.setVisibility(View.VISIBLE);
                signinNum.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.VISIBLE);
                signInLl.setClickable(false);
            }

        }
        // The rules are replaced only when the list is present; a null list leaves the adapter as
        // it was.
        if (response.getT2() != null) {
            adapter.setData(response.getT2());
        }
    }

    private void updateSignIn(SignInActionResponse response) {
        // A positive award marks today as done and updates the labels locally instead of fetching
        // again. With 120 points and 5 awarded, the label reads 125. A value of zero or less
        // changes nothing.
        if (response.getData() > 0) {
            signinClick.setVisibility(View.GONE);
            signinTv.setVisibility(View.VISIBLE);
            signinNum.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            signInLl.setClickable(false);
            totalIntegral += (long) response.getData();
            integralNum.setText("我的积分" + "\n" + totalIntegral + "分");
            signinTotal.setText("累计签到" + "\n" + (totalSignIn + 1) + "次");
            alertDialog(response.getData());
        }
    }


    /**
     * Sends the access token plus the iid, and the rid and uid of the current role for bindIid.
     * signIn sends the same parameters; only the endpoint and the response class differ.
     */
    private void getNetWork() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.INTEGRAL_INFO);
        apiParam.setResponseClazz(SignInResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<SignInResponse>(this) {
            @Override
            public void onResponse(SignInResponse response) {
                super.onResponse(response);
                // Failures are silent here, because the error listener only calls its base class.
                if (response.isSuccess()) {
                    updateView(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }

    private void signIn() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.SINGIN_GET);
        apiParam.setResponseClazz(SignInActionResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<SignInActionResponse>(this) {
            @Override
            public void onResponse(SignInActionResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    updateSignIn(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }

    /**
     * Builds a dialog that touches outside cannot close, sized to 80% of the screen width (1080 px
     * gives 864). It shows the award through String.format, and its cancel view dismisses it.
     */
    private void alertDialog(long count) {

        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_signin_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(dialogLayout);
        DisplayMetrics metrics = BaseUtils.getScreenInfo(this);
        Window window = dialog.getWindow();
        window.setLayout((int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        TextView numTv = (TextView) dialogLayout.findViewById(R.id.numTv);
        numTv.setText(String.format("积分+%d", count));
        TextView cancelIv = (TextView) dialogLayout.findViewById(R.id.cancelIv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A count returned under request code 1001 is added to the points total. Any other code, a
        // result other than OK, or null data is ignored, and a missing count adds 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    long count = data.getLongExtra("count", 0);
                    totalIntegral += count;
                    integralNum.setText("我的积分" + "\n" + totalIntegral + "分");
                }
            }
        }
    }

    /**
     * Holds the rule rows. getCount treats a null list as empty, so the list can be bound before
     * any data arrives.
     */
    private class MyAdapter extends BaseAdapter {

        private List<SignInDetailsBean> data;

        public void setData(List<SignInDetailsBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled. A new row is inflated with the inherited layoutInflater and its
            // Holder is stored in the tag; a reused row reads the Holder back so its views are not
            // looked up again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_rule_layout, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            SignInDetailsBean signInDetailsBean = data.get(position);
            holder.contentTv.setText(signInDetailsBean.getRule());
            return convertView;
        }
    }

    /**
     * Caches a row's contentTv so that getView looks it up only once per inflated row.
     */
    class Holder {
        TextView contentTv;

        public Holder(View convertView) {
            contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        }
    }
}
