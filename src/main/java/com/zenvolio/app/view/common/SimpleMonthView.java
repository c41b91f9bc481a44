/*
 * Draws the cells of a month calendar, adding price labels taken from timePriceList. drawMonthDay
 * picks exactly one of four cases in order: the selected day, today, an enabled day, or a disabled
 * day. It then draws the day number last, in the colour that case chose. Prices come from two
 * lookups that scan the list for the first entry whose T1 formats to the same date as the cell. T2
 * is shown as the "大" price and T3 as the "小" price.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.ActivityJoinActivity;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class SimpleMonthView extends MonthView {

	private List<ActivityJoinActivity.TravelInfo> timePriceList;

	public List<ActivityJoinActivity.TravelInfo> getTimePriceList() {
		return timePriceList;
	}

	public void setTimePriceList(List<ActivityJoinActivity.TravelInfo> timePriceList) {
		this.timePriceList = timePriceList;
	}

	public SimpleMonthView(Context context) {
		super(context);
	}

	public SimpleMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY,
                                int stopY, boolean isEnabled) {
    	if(mSelectedDay!=null&&mSelectedDay.day==day&&mSelectedDay.year==year&&mSelectedDay.month==month){
    		canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3, DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
    		mMonthNumPaint.setColor(mSelectTextColor);
    		// Labels sit below the circle. With y=100, number size 30, circle size 40 and label
    		// size 20, the first row is at 100-10+40+20=150 and the second at 170.
    		int y_day_of_month = y - MINI_DAY_NUMBER_TEXT_SIZE / 3 + DAY_SELECTED_CIRCLE_SIZE + MONTH_DAY_LABEL_TEXT_SIZE;
			int y_price = y_day_of_month + MONTH_DAY_LABEL_TEXT_SIZE;
    		String price = getDayPrice(year,month,day);
			String priceOfChild = getDayPriceOfChild(year,month,day);
			// A lone price is drawn only when no child price exists. Any child price switches to
			// the two-row form, even if the first price is empty.
			if(!TextUtils.isEmpty(price)&&TextUtils.isEmpty(priceOfChild)){
				// mHintPaint is reset to black afterwards, so labels drawn without setting a
				// colour, like "今天" and "选定", do not keep the price colour.
				mHintPaint.setColor(mPriceTextColor);//价格颜色
				canvas.drawText(price, x, y_day_of_month, mHintPaint);
				mHintPaint.setColor(getResources().getColor(R.color.black));
			}else if(!TextUtils.isEmpty(priceOfChild)){
				mHintPaint.setColor(mPriceTextColor);//价格颜色
				canvas.drawText("大:"+price, x, y_day_of_month, mHintPaint);
				canvas.drawText("小:"+priceOfChild, x, y_price, mHintPaint);
				mHintPaint.setColor(getResources().getColor(R.color.black));
        	}else{
				// A selected day with no prices shows the "选定" label instead.
				canvas.drawText("选定", x, y_day_of_month, mHintPaint);
			}
    	}else if (mHasToday && mToday == day) {
            mMonthNumPaint.setColor(mTodayNumberColor);
            canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3, DAY_SELECTED_CIRCLE_SIZE, mTodayCirclePaint);
            // Today shows the "今天" label and no prices.
            canvas.drawText("今天", x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3 + DAY_SELECTED_CIRCLE_SIZE + MONTH_DAY_LABEL_TEXT_SIZE, mHintPaint);
        }else if(isEnabled){
			//绘制文字
			int y_day_of_month = y - MINI_DAY_NUMBER_TEXT_SIZE / 3 + DAY_SELECTED_CIRCLE_SIZE + MONTH_DAY_LABEL_TEXT_SIZE;
			int y_price = y_day_of_month + MONTH_DAY_LABEL_TEXT_SIZE;
			String price = getDayPrice(year,month,day);
			String priceOfChild = getDayPriceOfChild(year,month,day);
			if(!TextUtils.isEmpty(price)&&TextUtils.isEmpty(priceOfChild)){
				mHintPaint.setColor(mPriceTextColor);//价格颜色
				canvas.drawText(price, x, y_day_of_month, mHintPaint);
				mHintPaint.setColor(getResources().getColor(R.color.black));
			}else if(!TextUtils.isEmpty(priceOfChild)){
				mHintPaint.setColor(mPriceTextColor);//价格颜色
				canvas.drawText("大:"+price, x, y_day_of_month, mHintPaint);
				canvas.drawText("小:"+priceOfChild, x, y_price, mHintPaint);
				mHintPaint.setColor(getResources().getColor(R.color.black));
			}

			mMonthNumPaint.setColor(mDayTextColorEnabled);
		}
		else {
            mMonthNumPaint.setColor(mDayTextColorDisabled);
        }

        // Drawn last so the number sits on top of any circle.
        canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
    }

	/**
	 * Returns "" when the list is null, when no entry matches, or when the matching entry's T3 is
	 * 0. The scan stops at the first match even if its T3 is 0.
	 */
	private String getDayPriceOfChild(int year, int month, int day) {
		String price = "";
		if(timePriceList !=null){
			CalendarDay calendarDay = new CalendarDay();
			calendarDay.setDay(year, month, day);
			for (int i = 0; i < timePriceList.size(); i++) {
				ActivityJoinActivity.TravelInfo travelInfo = timePriceList.get(i);
				// Dates match by comparing formatDate strings of T1 and the cell's time in
				// milliseconds. An entry counts only if both format to the same string.
				if(CommonDateUtils.formatDate(travelInfo.getT1()).equals(CommonDateUtils.formatDate(calendarDay.calendar.getTime().getTime()))){
					if(travelInfo.getT3() != 0){
						price = "￥"+travelInfo.getT3();
					}
					break;
				}
			}
		}
		return price;
	}

	/**
	 * Unlike the child lookup, a matching T2 of 0 is still returned, as "￥0". The result is ""
	 * only when the list is null or nothing matches.
	 */
	private String getDayPrice(int year,int month,int day) {
		String price = "";
		if(timePriceList !=null){
			CalendarDay calendarDay = new CalendarDay();
			calendarDay.setDay(year, month, day);
			for (int i = 0; i < timePriceList.size(); i++) {
				ActivityJoinActivity.TravelInfo travelInfo = timePriceList.get(i);
				if(CommonDateUtils.formatDate(travelInfo.getT1()).equals(CommonDateUtils.formatDate(calendarDay.calendar.getTime().getTime()))){
					price = "￥"+travelInfo.getT2();
					break;
				}
			}
		}
		return price;
	}
}
