/*
 * Shows a best-results panel for the period picked by fromType and turns five rows into links to
 * RankingActivity leaderboards. updateTitle sets the heading text from fromType. initRootView
 * hides the row arrows when the intent's "rid" names a role other than the current user's, and
 * onClick ignores taps in that case. Each tap builds a HofBean with a description and a channel
 * taken from tempData, which initRootView fills with fixed literal values, and sends it with
 * fromType to RankingActivity.
 */
package com.zenvolio.app.module.running.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.running.bean.HofBean;
import com.zenvolio.app.module.running.bean.RunProfile;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;

/**
 * 最佳成绩界面
 */
public class RunRecordFragment extends SuperFragment implements View.OnClickListener {

    private int fromType;//0 本周。1本月。2本年
    private boolean isLoading;//是否正在请求数据

    private TextView total_dist;//总距离
    private TextView dis_rank_first;
    private TextView dis_rank_low;
    private TextView dis_rank_height;
    private TextView total_speed;//平均速度
    private TextView total_dis_rank_first;
    private TextView total_dis_rank_low;
    private TextView total_dis_rank_height;

    private TextView speed_rank_first;
    private TextView speed_rank_low;
    private TextView speed_rank_height;
    private TextView synthesize_rank_first;
    private TextView synthesize_rank_low;
    private TextView synthesize_rank_height;

    private TextView farthest_dist;//最远路线距离
    private TextView total_speed_rank_first;
    private TextView total_speed_rank_low;
    private TextView total_speed_rank_height;
    private TextView fastest_speed_data;//最快速度

    /**
     * Stays null until initRootView runs, which is why updateTitle checks it first.
     */
    private TextView alert_record;
    private ProgressBar progressBar_child;
    private RunProfile tempData;
    /**
     * Set to -1 when the intent has no "rid" extra. A positive value that differs from the current
     * user's role id puts the panel in read-only mode.
     */
    private long mRoleId;

    public RunRecordFragment() {
    }

    /**
     * Safe to call before or after the view exists: updateTitle does nothing while alert_record is
     * null, and initRootView calls it again once the view is built.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
        updateTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_runrecord, container, false);
        initRootView(view);
        return view;
    }

    private void initRootView(View view) {
        view.findViewById(R.id.total_dis).setOnClickListener(this);
        view.findViewById(R.id.speed).setOnClickListener(this);
        view.findViewById(R.id.synthesize).setOnClickListener(this);
        view.findViewById(R.id.max_dist).setOnClickListener(this);
        view.findViewById(R.id.fastest_speed).setOnClickListener(this);

        progressBar_child = (ProgressBar) view.findViewById(R.id.progressBar_child);
        total_dist = (TextView) view.findViewById(R.id.total_dist);
        dis_rank_first = (TextView) view.findViewById(R.id.dis_rank_first);
        dis_rank_low = (TextView) view.findViewById(R.id.dis_rank_low);
        dis_rank_height = (TextView) view.findViewById(R.id.dis_rank_height);
        total_speed = (TextView) view.findViewById(R.id.total_speed);
        speed_rank_first = (TextView) view.findViewById(R.id.speed_rank_first);
        speed_rank_low = (TextView) view.findViewById(R.id.speed_rank_low);
        speed_rank_height = (TextView) view.findViewById(R.id.speed_rank_height);
        synthesize_rank_first = (TextView) view.findViewById(R.id.synthesize_rank_first);
        synthesize_rank_low = (TextView) view.findViewById(R.id.synthesize_rank_low);
        synthesize_rank_height = (TextView) view.findViewById(R.id.synthesize_rank_height);
        farthest_dist = (TextView) view.findViewById(R.id.farthest_dist);
        total_dis_rank_first = (TextView) view.findViewById(R.id.total_dis_rank_first);
        total_dis_rank_low = (TextView) view.findViewById(R.id.total_dis_rank_low);
        total_dis_rank_height = (TextView) view.findViewById(R.id.total_dis_rank_height);
        fastest_speed_data = (TextView) view.findViewById(R.id.fastest_speed_data);
        total_speed_rank_first = (TextView) view.findViewById(R.id.total_speed_rank_first);
        total_speed_rank_height = (TextView) view.findViewById(R.id.total_speed_rank_height);
        total_speed_rank_low = (TextView) view.findViewById(R.id.total_speed_rank_low);

        isLoading = false;

        alert_record = (TextView) view.findViewById(R.id.alert_record);//提醒用户的标签
        updateTitle();
        mRoleId = getActivity().getIntent().getLongExtra("rid", -1);
        // Arrows are set to INVISIBLE rather than GONE, so the row layout keeps its spacing while
        // the rows stop looking tappable.
        if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            view.findViewById(R.id.arrow_1).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.arrow_2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.arrow_3).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.arrow_4).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.arrow_5).setVisibility(View.INVISIBLE);
        }
        //测试数据
        tempData = new RunProfile();
        // Later calls overwrite earlier ones: the rake channel ends as "666", the total-distance
        // channel as "777" and the max-distance channel as "9999", and these final values are what
        // onClick passes on.
        tempData.setRakeChannel("111");
        tempData.setRake(1);
        tempData.setAverSpeed(1.0);
        tempData.setAverSpeedChannel("2222");
        tempData.setAverSpeedRake(2);
        tempData.setMaxDist(1.0);
        tempData.setMaxDistChannel("333");
        tempData.setMaxDistRake(3);
        tempData.setMaxSpeed(4.0);
        tempData.setMaxSpeedRake(4);
        tempData.setMinTimeOneKm(System.currentTimeMillis());
        tempData.setTotalDistRake(33333);
        tempData.setTotalDistChannel("4444");
        tempData.setMinTimeOneKmChannel("5555");
        tempData.setRakeChannel("666");
        tempData.setTotalDistChannel("777");
        tempData.setMaxDistChannel("9999");
        // Only the week panel (fromType 0) requests data when its view is created; the month and
        // year panels wait for updateData.
        if (fromType == 0) {
            isLoading = true;
            getData();
        }
    }

    /**
     * Any fromType other than 0, 1 or 2 leaves the layout's own text in place.
     */
    private void updateTitle() {
        if (alert_record != null) {
            if (fromType == 0) {
                alert_record.setText("本周最佳成绩");
            } else if (fromType == 1) {
                alert_record.setText("本月最佳成绩");
            } else if (fromType == 2) {
                alert_record.setText("本年最佳成绩");
            }
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        getData();
    }

    @Override
    public void onClick(View v) {

        // With no profile data there is no channel to open, so the tap is ignored.
        if (tempData == null) {
            return;
        }
        // The role check runs again on every tap, so a panel showing someone else's results never
        // navigates, even though its rows still have click listeners.
        if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            return;
        }
        Intent intent = new Intent();
        HofBean bean = null;
        // Only the five views registered in initRootView use this listener, so every tap matches
        // one case. Each case pairs a leaderboard description with the matching channel from
        // tempData.
        switch (v.getId()) {
            case R.id.total_dis://总里程
                bean = new HofBean();
                bean.setDesc("骑行总里程排行榜");
                bean.setChannel(tempData.getTotalDistChannel());//频道
                break;
            case R.id.speed://平均速度
                bean = new HofBean();
                bean.setDesc("骑行平均速度排行榜");
                bean.setChannel(tempData.getAverSpeedChannel());
                break;
            case R.id.synthesize://综合排行
                bean = new HofBean();
                bean.setDesc("骑行综合排行榜");
                bean.setChannel(tempData.getRakeChannel());
                break;
            case R.id.max_dist://最远路线
                bean = new HofBean();
                bean.setDesc("骑行最远距离排行榜");
                bean.setChannel(tempData.getMaxDistChannel());
                break;
            case R.id.fastest_speed://最快
                bean = new HofBean();
                bean.setDesc("骑行1公里最快时间排行榜");
                bean.setChannel(tempData.getMinTimeOneKmChannel());
                break;
        }
        intent.putExtra("bean", bean);
        // RunRankFragment compares this "index" extra with its own fromType to decide which period
        // tab loads as soon as it is created.
        intent.putExtra("index", fromType);
        intent.setClass(getActivity(), RankingActivity.class);
        startActivity(intent);
    }

    private void getData() {
    }

}
