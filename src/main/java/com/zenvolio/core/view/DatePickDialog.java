/*
 * Builds a dialog around a DatePicker that starts at a given date, or today, and on confirm writes
 * the chosen date as yyyy-MM-dd into a TextView. createTimePickDialog creates the dialog before
 * calling init, because init sets the dialog's title on Lollipop and later. onDateChanged reads
 * the date from the picker itself rather than from its arguments, so it is also called by hand
 * after show and on confirm to refresh dateTime. Before Lollipop the title tracks the selected
 * date; from Lollipop on it shows a fixed prompt and the picker has a minimum date.
 */
package com.zenvolio.core.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.view.dialog.MyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickDialog implements DatePicker.OnDateChangedListener {
	/**
	 * Last date formatted by onDateChanged; the confirm button writes it to the TextView.
	 */
	private String dateTime;
	private float widthScale=0.8f;
	private DatePicker dPicker;
	private MyCustomDialog customViewDialog;
	private Activity activity;
	private String startDateTime;
	/**
	 * Passed to DatePicker.setMinDate, so it is in milliseconds since the epoch; applied only on
	 * Lollipop and later.
	 */
	private long minTime;

	public DatePickDialog(Activity activity, String startDateTime, long minTime) {
		super();
		this.activity = activity;
		this.startDateTime = startDateTime;
		this.minTime = minTime;
	}

	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();

		if (startDateTime == null || "".equals(startDateTime)) {

			// 若无初始时间，直接设置初始时间为系统时间，并获取该时间
			startDateTime = new SimpleDateFormat("yyyy-MM-dd ").format(calendar.getTime());
		} else {
			// 若有初始时间，则解析初始时间字符串，并返回日历Calendar对象
			calendar = getCalendarByInitData(startDateTime);
		}

		// 初始化datapicker
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			customViewDialog.setTitle("请选择日期");
			datePicker.setMinDate(minTime);
		}
	}

	public MyCustomDialog createTimePickDialog(final TextView inputDate) {
		customViewDialog = new MyCustomDialog(activity,widthScale);
		View myview = customViewDialog.setCustomView(R.layout.dialog_date_data);
		dPicker = (DatePicker) myview.findViewById(R.id.datepicker);
		// Blocking descendant focus keeps the picker's inner fields from taking focus.
		dPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		init(dPicker); // 初始化控件上显示的时间
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			customViewDialog.setTitle(startDateTime);
		}

		customViewDialog.setLeftBtn(new View.OnClickListener() {
			@Override public void onClick(View v) {
				customViewDialog.dismiss();
			}
		});
		customViewDialog.setRightBtn(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// On Lollipop and later, dateTime is read again from the picker before it is
				// written out, so the text shows the picker's current date.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					onDateChanged(dPicker,0,0,0);
				}
				if (inputDate != null) {
					inputDate.setText(dateTime);
				}
				customViewDialog.dismiss();
			}
		});

		customViewDialog.show();
		// Fills dateTime from the picker's starting date, so confirming without any change still
		// writes a value.
		onDateChanged(null,0,0,0);
		return customViewDialog;
	}



	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

		Calendar calendar = Calendar.getInstance();
		// The arguments are ignored; the date always comes from dPicker, which must already exist.
		calendar.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dateTime= df.format(calendar.getTime());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			customViewDialog.setTitle(dateTime);
	}

	/**
	 * 实现将初始时间的yyyy-MM-dd HH:mm:ss zzz字符串进行分割，并返回设置好的日期时间Calendar
	 */
	private Calendar getCalendarByInitData(String initDateTime) {
		// Expects a date, then a space, then anything. E.g. 2012-07-02 16:45:14 gives year 2012,
		// month 6 and day 2. A string without a space or dashes leaves empty parts, and
		// Integer.valueOf then throws NumberFormatException.
		Calendar calendar = Calendar.getInstance();

		// 将初试日期时间2012-07-02 16:45:14 GMT+08:00 截取成2012-07-02 和 16:45:14
		// GMT+08:00
		String date = splitStr(initDateTime," ","index", "front");

		// 将截取的2012-07-02 拆分成 2012 07 02
		String yearStr = splitStr(date,"-","index", "front");
		String monthAndDay = splitStr(date,"-","index","back");

		String monthStr = splitStr(monthAndDay,"-","index","front");
		String dayStr = splitStr(monthAndDay,"-","index","back");

		int currentYear = Integer.valueOf(yearStr.trim()).intValue();
		// Subtracting one turns the 1-based month into Calendar's zero-based month.
		int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
		int currentDay = Integer.valueOf(dayStr.trim()).intValue();


		calendar.set(currentYear, currentMonth, currentDay);
		return calendar;
	}

	/**
	 * A direction of index searches for the first mark, and any other value searches for the last.
	 * A wayy of front returns the text before the mark, and any other value returns the text after
	 * it. If the mark is absent, the result is an empty string. E.g. 07-02 split on - with index
	 * and back gives 02.
	 */
	public static String splitStr(String str, String mark, String direction,
								String wayy) {
		String returnStr = "";
		int index;
		if (direction.equalsIgnoreCase("index")) {
			index = str.indexOf(mark);
		} else {
			index = str.lastIndexOf(mark);
		}
		if (wayy.equalsIgnoreCase("front")) {
			if (index != -1) {
				returnStr = str.substring(0, index);
			}
		} else {

			if (index != -1) {
				returnStr = str.substring(index + 1, str.length());
			}
		}

		return returnStr;
	}


}
