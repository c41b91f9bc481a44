/*
 * Backs a ListView of books, each row showing a rounded cover image, name, chapter count, tags and
 * price. setItems swaps in the list and calls notifyDataSetChanged, while getView recycles row
 * views by keeping a Holder in each view's tag, so the child lookups run only when a row is first
 * inflated. Until setItems is called, getCount reports zero rows.
 */
package com.zenvolio.app.module.book.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * <pre>
 *      desc   : 书籍列表Adapter
 * </pre>
 */
public class BookListAdapter extends BaseAdapter {

    private List<Book> bookList;
    private AppBarActivity activity;
    private RoundedCornersTransformation roundedCornersTransformation;
    private LayoutInflater layoutInflater;

    public BookListAdapter(AppBarActivity myFragmentActivity) {
        this.activity = myFragmentActivity;
        this.layoutInflater = LayoutInflater.from(myFragmentActivity);
        // Cover corners are rounded with a 6dp radius through a single transform shared by all
        // rows.
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(myFragmentActivity).getBitmapPool(), DeviceUtils.dip2px(6));
    }

    @Override
    public Object getItem(int position) {
        // Reads bookList directly, so it is valid only for positions below getCount.
        return bookList.get(position);
    }

    @Override
    public int getCount() {
        return bookList != null ? bookList.size() : 0;
    }

    public void setItems(List<Book> bookList) {
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row exists: inflate one and let the new Holder
        // attach itself as the tag; otherwise reuse the Holder stored on the recycled view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_book, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Book book = bookList.get(position);

        // Glide crops the cover to fill the view first, then applies the rounded corners.
        Glide.with(activity)
                .load(book.getImage())
                .centerCrop()
                .bitmapTransform(roundedCornersTransformation)
                .into(holder.iv);
        holder.tvTitle.setText(book.getName());
        // The chapter-count label wraps book.getNum() in fixed text.
        holder.tvNumber.setText("全书共" + book.getNum() + "章");
        holder.tvTag.setText("#" + book.getTags());
        // A price of zero or below shows the free label; any positive price, e.g. 12, shows the
        // currency sign followed by 12.
        holder.tvPrice.setText(book.getPrice() <= 0 ? "免费" : ("￥" + book.getPrice()));
        return convertView;
    }

    /**
     * Caches a row's five child views; the constructor stores itself as the view's tag, which
     * getView reads back when the row is reused.
     */
    public class Holder {
        public final ImageView iv;
        public final TextView tvTitle;
        public final TextView tvNumber;
        public final TextView tvTag;
        public final TextView tvPrice;

        public Holder(View view) {
            iv = (ImageView) view.findViewById(R.id.iv);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvTag = (TextView) view.findViewById(R.id.tvTag);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            view.setTag(this);
        }

    }

}
