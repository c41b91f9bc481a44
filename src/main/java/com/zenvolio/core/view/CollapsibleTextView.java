/*
 * Shows text that, when it runs to ten lines or more, collapses to ten lines with a toggle label.
 * setText resets the state and requests a layout. The next onLayout checks the line count once
 * and, for long text, posts InnerRun to apply the collapsed or expanded state. A click on the
 * toggle clears the flag and requests another layout, so InnerRun runs again and flips the state.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.SpanUtils;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	/**
	 * 收起、全文的按钮文字
	 */
	private String shrinkUp;
	private String expand;
	/**
	 * 内容
	 */
	private TextView descTv;
	/**
	 * 展开收起
	 */
	private TextView descOpTv;

	/**
	 * Makes onLayout act only on the first layout after setText or a click, so later layout passes
	 * do not toggle again.
	 */
	private boolean flag;
	/**
	 * 0 is set for text under ten lines, and InnerRun changes nothing in that state.
	 */
	private int state;// 1 收缩 2展开
	private Context context;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CollapsibleTextView(Context context) {
		this(context, null);
		this.context=context;
	}

	private void initView() {
		final View view = inflate(context, R.layout.layout_collapsible_text, this);
		descTv = (TextView) view.findViewById(R.id.desc_tv);
		descOpTv = (TextView) view.findViewById(R.id.desc_op_tv);
		descOpTv.setOnClickListener(this);

		shrinkUp = "收起";
		expand = "全文";
	}

	public final void setText(CharSequence text) {
		// Spanned text is shown only for a SuperActivity context. The plain string is stored as
		// the tag in every case, and a null text throws on toString.
		if (context instanceof SuperActivity) {
			descTv.setText(SpanUtils.getFeedSpanned(text.toString(), (SuperActivity) context));
		}
		descTv.setTag(text.toString());
		descTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		state=2;
		flag = false;
		requestLayout();
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (flag)
			return;
		flag = true;
		if (descTv.getLineCount() < 10) {
			state = 0;
			descOpTv.setVisibility(GONE);
		} else {
			// Posted so that the line limit and label change are applied after the current layout
			// pass.
			post(new InnerRun());
		}
	}

	@Override public void setOnLongClickListener(OnLongClickListener listener) {
		descTv.setOnLongClickListener(listener);
	}

	@Override public void onClick(View v) {
		flag=false;
		requestLayout();
	}

	class InnerRun implements Runnable {

		@Override public void run() {
			if (state == 2) {
				descTv.setMaxLines(10);
				descOpTv.setVisibility(View.VISIBLE);
				descOpTv.setText(expand);
				state = 1;
			} else if (state == 1) {
				descTv.setMaxLines(Integer.MAX_VALUE);
				descOpTv.setVisibility(View.VISIBLE);
				descOpTv.setText(shrinkUp);
				state = 2;
			}

		}
	}

	public TextView getDescTv() {
		return descTv;
	}

	public CharSequence getText() {
		return descTv.getText();
	}
}
