/*
 * Drives a RecyclerView that shows one header row followed by one row per entry in chapterList.
 * getItemViewType marks position 0 as the header and every later position as a chapter row,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder shifts the
 * position back by HEADER_COUNT to index chapterList. The header is filled from the book given to
 * setBook, and that book's id is also handed to each chapter row, so setBook must run before
 * chapter rows bind.
 */
package com.zenvolio.app.module.book.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.book.Holder.BookDetailHeaderHolder;
import com.zenvolio.app.module.book.Holder.BookDetailItemHolder;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int HEADER_TYPE = 1;
    private final int NORMAL_TYPE = 2;
    /**
     * Rows placed before the chapters; getItemCount adds it and onBindViewHolder subtracts it.
     */
    private final int HEADER_COUNT = 1;
    private List<Book> chapterList;
    private Activity activity;
    private Book book;
    private LayoutInflater inflater;
    private RoundedCornersTransformation roundedCornersTransformation;

    public BookDetailAdapter(List<Book> chapterList, Activity activity) {
        this.chapterList = chapterList;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // One rounded-corner transform with a 6dp radius, built once and shared by every chapter
        // row's image load.
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(6));
    }

    public void setBook(Book book) {
        this.book = book;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType is neither constant, but getItemViewType only ever returns those
        // two.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == NORMAL_TYPE) {
            view = inflater.inflate(R.layout.item_book_detail, parent, false);
            holder = new BookDetailItemHolder(view);
        } else if (viewType == HEADER_TYPE) {
            view = inflater.inflate(R.layout.item_book_detail_header, parent, false);
            holder = new BookDetailHeaderHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookDetailItemHolder) {
            // Row position 1 maps to chapterList index 0, because the header occupies position 0.
            Book book = chapterList.get(position - HEADER_COUNT);
            ((BookDetailItemHolder) holder).showView(book, this.book.getId(), activity, roundedCornersTransformation);
        } else if (holder instanceof BookDetailHeaderHolder && book != null) {
            ((BookDetailHeaderHolder) holder).showView(book, activity);
        }
    }

    @Override
    public int getItemCount() {
        // Never below one: a null or empty chapterList still yields the header row alone.
        return (chapterList == null ? 0 : chapterList.size()) + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= HEADER_COUNT) {
            return NORMAL_TYPE;
        }
        return HEADER_TYPE;
    }
}
