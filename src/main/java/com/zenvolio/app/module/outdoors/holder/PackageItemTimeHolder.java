/*
 * Shows the fragment's chosen time in a date row and opens a calendar dialog activity when the row
 * is tapped. Binding stores the fragment, and the click handler uses it both as the source of the
 * start time and as the launcher.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.core.util.CommonTimeUtils;

public class PackageItemTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private View selectDate;
  private TextView dateTv;

  /**
   * This is set only in onBindViewHolder and read in onClick, so the row must be bound before it
   * can be tapped.
   */
  private PackageH5Fragment fragment;

  public PackageItemTimeHolder(View itemView) {
    super(itemView);

    selectDate = itemView.findViewById(R.id.selectDate);
    selectDate.setOnClickListener(this);

    dateTv = (TextView) itemView.findViewById(R.id.dateTv);
  }

  public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent){
    View view = inflater.inflate(R.layout.item_package_time, parent, false);
    return new PackageItemTimeHolder(view);
  }

  public void onBindViewHolder(PackageH5Fragment fragment){
    dateTv.setText(CommonTimeUtils.formatTime4(fragment.getOnlyClickTime()));
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The time is read again at click time rather than taken from the text, so it reflects any
    // change made since binding.
    BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0L, fragment, 3, 103);
  }
}
