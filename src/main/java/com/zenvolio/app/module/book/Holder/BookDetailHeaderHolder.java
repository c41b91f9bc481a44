/*
 * Binds the header row of the book detail list. The constructor looks up the cover image and three
 * text views once, and each showView call reuses them. showView sizes the cover from the screen
 * width, loads it through Glide with a placeholder colour, and fills in the title, chapter count
 * and tags.
 */
package com.zenvolio.app.module.book.Holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.app.util.common.DeviceUtils;

public class BookDetailHeaderHolder extends RecyclerView.ViewHolder {

    private ImageView iv;
    private TextView tvTitle;
    private TextView tvNumber;
    private TextView tvTag;

    public BookDetailHeaderHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
        tvTag = (TextView) itemView.findViewById(R.id.tvTag);
    }

    public void showView(Book book, Activity activity){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        int width = DeviceUtils.getScreenWidth();
        // The cover height is two thirds of the screen width. For example, a 1080 px wide screen
        // gives 1080 * 0.6666667 = 720.00003, which truncates to 720. The params object is changed
        // in place.
        layoutParams.height = (int) (width*0.6666667f);
        Glide.with(activity).load(book.getImage()).placeholder(R.color.default_img).centerCrop().into(iv);
        tvTitle.setText(book.getName());
        // Shows the chapter count as "全书共N章", for example "全书共12章" when getNum() is 12.
        tvNumber.setText("全书共"+book.getNum()+"章");
        tvTag.setText("#" + book.getTags());
    }

}
