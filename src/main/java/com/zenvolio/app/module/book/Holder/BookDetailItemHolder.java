/*
 * Binds one chapter row: its title, a status label and a rounded thumbnail. The label's text,
 * colour and background depend on the chapter's status code. Tapping the row opens
 * BookWebViewActivity for that chapter. The click listener is set once in the constructor but
 * reads the activity, bookId and chapterId fields that showView assigns. So showView must run
 * before a tap can work, and a recycled holder always opens the row it was last bound to.
 */
package com.zenvolio.app.module.book.Holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.book.activity.BookWebViewActivity;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

public class BookDetailItemHolder extends RecyclerView.ViewHolder {

    private ImageView iv;
    private TextView tvTitle;
    private TextView tvStatus;
    /**
     * Assigned by showView. Used both as the Glide context and to launch the chapter screen from
     * the click listener.
     */
    private Activity activity;
    private long bookId;
    private long chapterId;

    public BookDetailItemHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,BookWebViewActivity.class);
                // BookWebViewActivity.onCreate reads these "id" and "bookId" extras with a default
                // of 0.
                intent.putExtra("id",chapterId);
                intent.putExtra("bookId",bookId);
                activity.startActivity(intent);
            }
        });
    }

    public void showView(Book book, long bookId, Activity activity, RoundedCornersTransformation roundedCornersTransformation){
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = book.getId();
        tvTitle.setText(book.getName());
        // A status code other than 0, 1 or 2 gives empty text. The colour and background then keep
        // whatever an earlier bind set on this recycled view.
        String status = "";
        if(book.getStatus() == 0){
            status = "付费内容";
            tvStatus.setTextColor(Color.RED);
            tvStatus.setBackgroundResource(R.drawable.shape_book_buy_red_bg);
        }else if(book.getStatus() == 1){
            status = "免费内容";
            tvStatus.setTextColor(Color.RED);
            tvStatus.setBackgroundResource(R.drawable.shape_book_buy_red_bg);
        }else if(book.getStatus() == 2){
            status = "已付费";
            tvStatus.setTextColor(Color.GREEN);
            tvStatus.setBackgroundResource(R.drawable.shape_book_buy_green_bg);
        }
        tvStatus.setText(status);
        Glide.with(activity).load(book.getImageUrl())
                .centerCrop()
                .placeholder(R.color.default_img)
                .bitmapTransform(roundedCornersTransformation)
                .into(iv);
    }

}
