/*
 * Base list holder for home-page sections that renders the section header from a HomeTypeContent
 * title. The constructor finds the root view, both header layouts and the optional functionMore
 * text. setTitle picks layout 1 or layout 2 from the title's show type, then findView fills the
 * title, subtitle, tag and action fields from whichever layout is shown. The subclasses shown call
 * setTitle at the start of their bind, and the header text fields stay null until a title with
 * text has been bound.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * 外场
 */
public class OutDoorBaseHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public View tag;
    public TextView title;
    public TextView actionTitle;
    public TextView subTitle;
    public View subView;
    public View actionView;
    public TextView functionMore;
    public LinearLayout titleLayout2;
    public RelativeLayout titleLayout1;

    public OutDoorBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.item_rootView);
        titleLayout2 = (LinearLayout) itemView.findViewById(R.id.title_layout2);
        titleLayout1 = (RelativeLayout) itemView.findViewById(R.id.title_layout1);
        functionMore = (TextView) itemView.findViewById(R.id.function_more);
    }

    /**
     * Looks up the header views inside the given layout, so the fields point into whichever layout
     * setTitle made visible; actionView is taken from the whole item view instead. A view absent
     * from the layout comes back null, which is why tag and subView are null-checked later.
     */
    private void findView(View rootView) {
        title = (TextView) rootView.findViewById(R.id.title);
        actionTitle = (TextView) rootView.findViewById(R.id.action_title);
        subTitle = (TextView) rootView.findViewById(R.id.sub_title);
        subView = rootView.findViewById(R.id.sub_view);
        actionView = this.itemView.findViewById(R.id.action_view);
        tag = rootView.findViewById(R.id.tag);
    }

    public void setTitle(final HomeTypeContent htc, final SuperActivity context) {
        // functionMore starts hidden on every bind and is shown again only at the end, for show
        // type 2 with a desc or an action.
        if (functionMore != null) {
            functionMore.setVisibility(View.GONE);
        }
        if (htc == null || htc.getTitle() == null) {
            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.GONE);
        } else {
            // A title whose text and subText are both empty hides both layouts, just like a null
            // title.
            if (htc.getTitle() != null && (!TextUtils.isEmpty(htc.getTitle().getText()) || !TextUtils.isEmpty(htc.getTitle().getSubText()))) {
                if (htc.getTitle().getShowType() == 2) {
                    titleLayout1.setVisibility(View.GONE);
                    titleLayout2.setVisibility(View.VISIBLE);
                    findView(titleLayout2);
                } else {
                    titleLayout1.setVisibility(View.VISIBLE);
                    titleLayout2.setVisibility(View.GONE);
                    findView(titleLayout1);
                    // Layout 1 shows the action link when there is a desc or an action, using the
                    // desc as its label and falling back to the fixed label otherwise.
                    if (TextUtils.isEmpty(htc.getTitle().getDesc()) && htc.getTitle().getAction() == null) {
                        actionTitle.setVisibility(View.GONE);
                    } else {
                        actionTitle.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(htc.getTitle().getDesc())) {
                            actionTitle.setText(htc.getTitle().getDesc());
                        } else {
                            actionTitle.setText("更多");
                        }
                        // The click passes this bind's title action to ProtocolHandleManager; that
                        // action can be null when only a desc was given.
                        actionTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProtocolHandleManager.handleEvent(context, htc.getTitle().getAction());
                            }
                        });
                    }
                }

                title.setText(htc.getTitle().getText());
                // Show value 1 hides the tag. Any other value shows it.
                if (tag != null) {
                    tag.setVisibility(htc.getTitle().getLeftShow() == 1 ? View.GONE : View.VISIBLE);
                }
                // The subtitle and its optional divider view are shown or hidden together.
                if (!TextUtils.isEmpty(htc.getTitle().getSubText())) {
                    subTitle.setText(htc.getTitle().getSubText());
                    if (subView != null) {
                        subView.setVisibility(View.VISIBLE);
                    }
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    subTitle.setVisibility(View.GONE);
                    if (subView != null) {
                        subView.setVisibility(View.GONE);
                    }
                }
            } else {
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.GONE);
            }
            // Reached only with a non-null title. Layout 2 uses functionMore instead of
            // actionTitle for its link, so any other show type returns here and leaves
            // functionMore hidden from the start of the method.
            if (functionMore != null) {
                if (htc.getTitle().getShowType() != 2) {
                    return;
                }
                if (TextUtils.isEmpty(htc.getTitle().getDesc()) && htc.getTitle().getAction() == null) {
                    functionMore.setVisibility(View.GONE);
                } else {
                    functionMore.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(htc.getTitle().getDesc())) {//标题右版更多
                        functionMore.setText(htc.getTitle().getDesc());
                    } else {
                        functionMore.setText("更多");
                    }
                    functionMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProtocolHandleManager.handleEvent(context, htc.getTitle().getAction());
                        }
                    });
                }
            }
        }
    }

}
