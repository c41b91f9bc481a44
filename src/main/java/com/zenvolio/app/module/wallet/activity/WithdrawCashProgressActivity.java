/*
 * Shows the progress of one withdrawal record passed as JSON in the "with_draw" extra. onCreate
 * parses the record and binds the views, then showData fills in the request time and amount and
 * shows step rows by status code. Statuses 3, 4 and 5 each set their own status label and then
 * share setData, which reveals all three step rows and the mention text and fills in the approve
 * and pass times. Codes outside 1 to 5 show only the request time and amount.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.wallet.bean.WithDraw;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.CommonDateUtils;

public class WithdrawCashProgressActivity extends AppBarActivity {

    private WithDraw withDraw;
    private TextView tvMention;
    private TextView tvStatusName;

    private ImageView ivIcon2;
    private TextView tvDate2;
    private ImageView ivIcon3;
    private TextView tvDate3;
    private ImageView ivIcon4;
    private TextView tvDate4;
    private TextView tvMoney4;

    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("提现进度");
        setContentView(R.layout.activity_withdraw_cash_progress);
        String withDrawStr = getIntent().getStringExtra("with_draw");
        // withDraw must be parsed before showData runs, since every value shown comes from it.
        withDraw = MyGsonUtils.gson.fromJson(withDrawStr,WithDraw.class);
        tvMention= (TextView) findViewById(R.id.tvMention);
        tvStatusName= (TextView) findViewById(R.id.tvStatusName);

        tvDate2= (TextView) findViewById(R.id.tvDate2);
        ivIcon2= (ImageView) findViewById(R.id.ivIcon2);
        tvDate3= (TextView) findViewById(R.id.tvDate3);
        ivIcon3= (ImageView) findViewById(R.id.ivIcon3);
        tvDate4= (TextView) findViewById(R.id.tvDate4);
        ivIcon4= (ImageView) findViewById(R.id.ivIcon4);
        tvMoney4= (TextView) findViewById(R.id.tvMoney4);

        ll2= (LinearLayout) findViewById(R.id.ll2);
        ll3= (LinearLayout) findViewById(R.id.ll3);
        ll4= (LinearLayout) findViewById(R.id.ll4);
        showData();
    }

    /**
     * Used for final statuses: marks step 2 as current, and formats each time as month-day over
     * hour-minute on two lines.
     */
    private void setData() {
        tvMention.setVisibility(View.VISIBLE);
        ivIcon2.setImageResource(R.drawable.ic_progress_current);
        ll4.setVisibility(View.VISIBLE);
        ll3.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.VISIBLE);
        tvDate3.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getApproveTime())+"\n"+CommonDateUtils.HM_FORMAT.format(withDraw.getApproveTime()));
        tvDate2.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getPassTime())+"\n"+CommonDateUtils.HM_FORMAT.format(withDraw.getPassTime()));
    }

    private void showData() {
        // Step 4 always holds the record's update time and the requested amount, whatever the
        // status.
        tvDate4.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getUpdatetime())+"\n"+CommonDateUtils.HM_FORMAT.format(withDraw.getUpdatetime()));
        tvMoney4.setText("提现申请金额："+withDraw.getValue()+"元");
        switch (withDraw.getStatus()){
            // Pending: shows only the request row and hides its icon.
            case 1:
                ll4.setVisibility(View.VISIBLE);
                ivIcon4.setVisibility(View.GONE);
                ivIcon4.setImageResource(R.drawable.ic_progress_current);
                break;
            // Accepted: adds the approval row, marked current, with the approve time.
            case 2:
                ll4.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ivIcon3.setImageResource(R.drawable.ic_progress_current);
                tvDate3.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getApproveTime())+"\n"+CommonDateUtils.HM_FORMAT.format(withDraw.getApproveTime()));
                break;
            case 3:
                tvStatusName.setText("申请通过");
                setData();
                break;
            case 4:
                tvStatusName.setText("申请已撤销");
                setData();
                break;
            case 5:
                tvStatusName.setText("审批不通过");
                setData();
                break;
        }
    }
}
