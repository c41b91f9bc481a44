/*
 * Shows a check-in date and a check-out date taken from a CampInfoFragment, and opens the camp
 * calendar dialog on tap. Binding stores the fragment and formats getStartTime and getEndTime
 * through getTimeForme, which reuses one static CalendarDay. The click handler needs an earlier
 * bind, because it reads both times from the stored fragment.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;

/**
 * 入住时间holder
 */
public class CampItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View checkInLL;
    private TextView checkInTv;
    private TextView checkOutTv;
    public CampItemStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) itemView.findViewById(R.id.checkOutTv);
        checkInLL.setOnClickListener(this);
    }

    private static String[] weeks = {"周一" , "周二" , "周三", "周四" , "周五" , "周六", "周日"};
    private CampInfoFragment fragment;
    private static CalendarDay day;
    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.holder_bnb_stay_time, viewGroup, false);
        return new CampItemStayTimeHolder(view);
    }

    public void onBindViewHolder(CampInfoFragment fragment) {
        this.fragment = fragment;
        // Both calls reuse the static CalendarDay. Each string is complete before the next call
        // resets it, so the check-in text and check-out text stay independent.
        checkInTv.setText(getTimeForme(fragment.getStartTime()));
        checkOutTv.setText(getTimeForme(fragment.getEndTime()));
    }

    public static String getTimeForme(long time){
        if(day == null){
            day = new CalendarDay(time);
        }else{
            day.setTime(time);
        }
        // For example, month 11, day 31 and getWeek 7 give "12/31(周日)  ". A getWeek value outside
        // 1..7 throws ArrayIndexOutOfBoundsException.
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek()  -1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // Passes the current start and end times together with the fragment and the fixed values 1
        // and 102.
        CampCalendarDialogActivity.startActivity(fragment.getStartTime(), fragment.getEndTime(), fragment, 1, 102);
    }
}
