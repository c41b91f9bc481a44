/*
 * Shows a single check-in date row for a BnbInfoFragment and opens the calendar dialog when that
 * row is tapped. Binding stores the fragment and formats its getOnlyClickTime value. onClick later
 * reads that stored fragment, so a tap needs a prior bind.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;

public class BnbItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private View checkInLL;
    private TextView checkInTv;
    /**
     * This is static and reused, so every getTimeForme call overwrites the same CalendarDay
     * instead of creating one per row.
     */
    private static CalendarDay day;
    private static String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
    private BnbInfoFragment fragment;

    public BnbItemOnlyStayTimeHolder(View view) {
        super(view);
        checkInLL = view.findViewById(R.id.checkInLL);
        checkInTv = (TextView) view.findViewById(R.id.checkInTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_only_stay_time, parent, false);
        return new BnbItemOnlyStayTimeHolder(view);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(getTimeForme(fragment.getOnlyClickTime()));
    }

    public static String getTimeForme(long time){
        if(day == null){
            day = new CalendarDay(time);
        }else{
            day.setTime(time);
        }
        // The month is printed plus one, and getWeek is a 1-based index into weeks; for month 4,
        // day 9 and week 3 the result is "5/9(周三)" followed by two spaces.
        return day.month + 1 + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L, fragment, 3, 103);
    }
}
