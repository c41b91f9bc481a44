/*
 * Shows the single check-in date chosen in a CampInfoFragment and opens the camp calendar dialog
 * when the row is tapped. onBindViewHolder stores the fragment and formats its getOnlyClickTime
 * value through getTimeForme. The tap handler reads that stored fragment, so a bind must come
 * before any click.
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
 * 只有一个入住时间holder
 */
public class CampItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View checkInLL;
    private TextView checkInTv;
    public CampItemOnlyStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkInLL.setOnClickListener(this);
    }

    /**
     * The array is indexed by getWeek() - 1, so getWeek must yield 1 for 周一 through 7 for 周日. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private static String[] weeks = {"周一" , "周二" , "周三", "周四" , "周五" , "周六", "周日"};
    private CampInfoFragment fragment;
    /**
     * One CalendarDay is shared by every instance of this class and overwritten on each
     * getTimeForme call; only the returned string survives the call.
     */
    private static CalendarDay day;
    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.holder_bnb_only_stay_time, viewGroup, false);
        return new CampItemOnlyStayTimeHolder(view);
    }

    public void onBindViewHolder(CampInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(getTimeForme(fragment.getOnlyClickTime()));
    }

    public static String getTimeForme(long time){
        if(day == null){
            day = new CalendarDay(time);
        }else{
            day.setTime(time);
        }
        // The month is shown plus one. For example, month 2, day 5 and getWeek 3 give "3/5(周三)  ",
        // which ends in two spaces.
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek()  -1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // Passes the chosen time with 0L in the end-time slot, plus 3 and 103, where the two-date
        // holder passes 1 and 102.
        CampCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L, fragment, 3, 103);
    }
}
