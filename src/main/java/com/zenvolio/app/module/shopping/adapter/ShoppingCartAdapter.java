/*
 * Binds the shopping-cart rows of a RecyclerView and answers selection, count and price queries
 * over the same backing list. Each row is either an item row or, for view type 1, a row holding
 * only a clear button. Items whose status is 2 count as invalid: they are drawn greyed out and
 * left out of the selection, count and price queries. The list is the reference passed in by the
 * fragment, and the removal, selection and quantity methods change it in place and then notify the
 * RecyclerView. Row clicks forward quantity changes, count edits, detail navigation and clearing
 * to the owning fragment.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.fragment.ShoppingCartFragment;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.Holder> {

    /**
     * Shared with the caller by reference, so removals here change the caller's list too; every
     * position-based method assumes positions match this list.
     */
    private List<ShoppingCartResponse.List> list;
    private ShoppingCartFragment shoppingCartFragment;
    private LayoutInflater inflater;
    /**
     * When true, onBindViewHolder disables the quantity controls on every row; changed through
     * setSelectMode.
     */
    private boolean isSelectMode;

    public ShoppingCartAdapter(ShoppingCartFragment shoppingCartFragment,
                               List<ShoppingCartResponse.List> list) {
        this.shoppingCartFragment = shoppingCartFragment;
        this.list = list;
        // The fragment's activity field is read here, so it must already be set when the adapter
        // is created.
        inflater = LayoutInflater.from(shoppingCartFragment.activity);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data item itself; 1 selects the clear-button layout and any
        // other value selects the item layout.
        return list.get(position).getViewType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new Holder(
                    inflater.inflate(R.layout.list_item_shopping_cart2, viewGroup, false),
                    viewType);
        }
        return new Holder(
                inflater.inflate(R.layout.list_item_shopping_cart, viewGroup, false),
                viewType);
    }

    @Override
    public void onBindViewHolder(Holder viewHolder, int position) {
        // Type-1 holders only have tvClear bound, so all the item views used below would be null
        // for them.
        if (getItemViewType(position) == 1) return;
        ShoppingCartResponse.List list = this.list.get(position);
        // Each styling branch sets every property the other one changes, because a recycled holder
        // keeps whatever the previous row left on it.
        if (invalidGoods(list)) {
            viewHolder.tvName.setTextColor(Color.parseColor("#7e7e7e"));
            viewHolder.tvSpecification.setTextColor(Color.parseColor("#7e7e7e"));
            viewHolder.tvStock.setTextColor(Color.parseColor("#7e7e7e"));
            viewHolder.tvPrice.setTextColor(Color.parseColor("#7e7e7e"));
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.tvTag.setVisibility(View.GONE);
            // Invalid rows hide the checkbox and get a left padding of margin_horizontal instead;
            // the else branch resets the padding to zero.
            viewHolder.itemView.setPadding(
                    (int) shoppingCartFragment.getResources().getDimension(R.dimen.margin_horizontal),
                    0, 0, 0);
        } else {
            viewHolder.tvName.setTextColor(
                    shoppingCartFragment.getResources().getColor(R.color.black));
            viewHolder.tvSpecification.setTextColor(
                    shoppingCartFragment.getResources().getColor(R.color.shopping_gray_text));
            viewHolder.tvStock.setTextColor(
                    shoppingCartFragment.getResources().getColor(R.color.shopping_gray_text));
            viewHolder.tvPrice.setTextColor(
                    shoppingCartFragment.getResources().getColor(R.color.shopping_red));
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.itemView.setPadding(0, 0, 0, 0);
        }

        // 是否可编辑数量
        if (isSelectMode || invalidGoods(list)) {
            // In select mode or for invalid goods all three quantity controls are disabled,
            // including tapping the count to edit it.
            viewHolder.tvCount.setEnabled(false);
            viewHolder.ivCut.setEnabled(false);
            viewHolder.ivAdd.setEnabled(false);
        } else {
            viewHolder.tvCount.setEnabled(true);
            // Minus is disabled at 1 or below; the cut listener also refuses to go under 1.
            if (list.getNum() <= 1) viewHolder.ivCut.setEnabled(false);
            else viewHolder.ivCut.setEnabled(true);
            // Plus is disabled at the hard limit of 200 or at the stock in goods_info.number,
            // whichever comes first: with num 5 and stock 5 it is off, and with stock 300 it stays
            // on until num reaches 200.
            if (list.getNum() >= 200 ||
                    list.getNum() >= list.getGoods_info().getNumber()) {
                viewHolder.ivAdd.setEnabled(false);
            } else {
                viewHolder.ivAdd.setEnabled(true);
            }
        }

        viewHolder.tvName.setText(list.getGoods_info().getName());
        viewHolder.tvStock.setText("库存：" + list.getGoods_info().getNumber());
        viewHolder.tvCount.setText(String.valueOf(list.getNum()));
        viewHolder.checkBox.setChecked(list.isChecked());
        viewHolder.tvPrice.setText(
                "\u00A5 " + FloatUtils.priceFormat(list.getGoods_info().getRealPrice(),
                        FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO)
        );
        // property is a JSON object string, and only its values are shown, joined by two spaces in
        // the order object.keys() returns them, so {"color":"red","size":"L"} could read "red  L".
        if (list.getProperty() != null) {
            StringBuilder property = new StringBuilder();
            try {
                JSONObject object = new JSONObject(list.getProperty());
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    property.append(object.opt(iterator.next()));
                    if (iterator.hasNext()) property.append("  ");
                }
            } catch (JSONException e) {
                // On malformed JSON the stack trace is printed and whatever was appended before
                // the failure is shown, which is empty when the JSONObject constructor itself
                // fails.
                e.printStackTrace();
            }
            viewHolder.tvSpecification.setText(property.toString());
        } else {
            viewHolder.tvSpecification.setText("");
        }
        // A zero cut price hides the tag; otherwise only its text is set, so the tag stays hidden
        // on invalid rows, which were hidden above.
        if (list.getCut_price() == 0) {
            viewHolder.tvTag.setVisibility(View.GONE);
        } else {
            String cutPrice = FloatUtils.priceFormat(list.getCut_price(),
                    FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO);
            // Whole amounts lose their decimals: "5.00" becomes "5" and the tag reads "降 5", while
            // "5.50" is kept as it is.
            if (cutPrice.endsWith(".00")) {
                cutPrice = cutPrice.substring(0, cutPrice.length() - 3);
            }
            viewHolder.tvTag.setText("降 " + cutPrice);
        }

        // Saturation 0 draws the thumbnail in grayscale for invalid goods; the filter must be
        // cleared otherwise because image views are reused.
        if (invalidGoods(list)) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0f);
            viewHolder.imageView.setColorFilter(new ColorMatrixColorFilter(cm));
        } else {
            viewHolder.imageView.clearColorFilter();
        }

        // Requests a 68x68 variant of the image URL and rounds its corners by 5.33dp converted to
        // pixels; Glide.with(fragment) ties the load to that fragment's lifecycle.
        Glide.with(shoppingCartFragment)
                .load(BaseUtils.transformImageUrl(list.getGoods_info().getImage(), 68f, 68f))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(
                        new RoundedCornersTransformation(shoppingCartFragment.activity,
                                DeviceUtils.dip2px(5.33f)))
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Status 2 marks goods as invalid; the selection, count and removal methods below check this
     * before checking the view type.
     */
    public boolean invalidGoods(ShoppingCartResponse.List list) {
        return list.getStatus() == 2;
    }

    /**
     * Walks backwards so that removing index i does not shift the rows still to be visited; only
     * checked, valid item rows are removed, and then every row is rebound.
     */
    public void removeSelected() {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (invalidGoods(list.get(i))) continue;
            if (getItemViewType(i) == 1) continue;
            if (list.get(i).isChecked()) {
                list.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the checked flag of every valid item row; invalid rows and type-1 rows keep their flag.
     */
    public void selectAll(boolean select) {
        for (int i = 0; i < list.size(); i++) {
            if (invalidGoods(list.get(i))) continue;
            if (getItemViewType(i) == 1) continue;
            list.get(i).setChecked(select);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list reports false, but a non-empty list whose rows are all invalid or type 1
     * reports true, since none of them is checked.
     */
    public boolean isAllSelected() {
        if (list.size() == 0) return false;
        for (int i = 0; i < list.size(); i++) {
            if (invalidGoods(list.get(i))) continue;
            if (getItemViewType(i) == 1) continue;
            if (!list.get(i).isChecked()) return false;
        }
        return true;
    }

    /**
     * Counts invalid goods, leaving out type-1 rows; getInvalidGoodsIds sizes its array with this
     * count, so both must use the same filter.
     */
    public int getInvalidGoodsCount() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (invalidGoods(list.get(i))) {
                if (getItemViewType(i) == 1) continue;
                count++;
            }
        }
        return count;
    }

    /**
     * Counts checked valid rows, not units; getSelectedIds sizes its array from this count.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (invalidGoods(list.get(i))) continue;
            if (getItemViewType(i) == 1) continue;
            if (list.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the quantities of checked valid rows: two checked rows with num 2 and 3 give 5 here,
     * but 2 from getSelectedCount.
     */
    public int getSelectedGoodsCount() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (invalidGoods(list.get(i))) continue;
            if (getItemViewType(i) == 1) continue;
            if (list.get(i).isChecked()) {
                count += list.get(i).getNum();
            }
        }
        return count;
    }

    /**
     * Returns a new list, but its entries are the adapter's own objects, so changing them changes
     * the cart rows.
     */
    public ArrayList<ShoppingCartResponse.List> getSelectedItems() {
        ArrayList<ShoppingCartResponse.List> selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (invalidGoods(item)) continue;
            if (getItemViewType(i) == 1) continue;
            if (item.isChecked()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Fills an array sized by getSelectedCount using the same filter, so every slot gets written,
     * then joins the ids through makeParamSeparateByCommas.
     */
    public String getSelectedIds() {
        String[] ids = new String[getSelectedCount()];
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (invalidGoods(item)) continue;
            if (getItemViewType(i) == 1) continue;
            if (item.isChecked()) {
                ids[index++] = String.valueOf(item.getId());
            }
        }
        return BaseUtils.makeParamSeparateByCommas(ids);
    }

    /**
     * Stores the new quantity together with the stock passed in, then rebinds all rows so that the
     * plus and minus states are worked out again.
     */
    public void updateNum(int position, int num, int number) {
        list.get(position).setNum(num);
        list.get(position).getGoods_info().setNumber(number);
        notifyDataSetChanged();
    }

    /**
     * Adds real price times quantity for checked valid rows in double arithmetic: a checked row at
     * 12.5 with num 2 and one at 3 with num 1 give 28.0.
     */
    public double getTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (invalidGoods(item)) continue;
            if (getItemViewType(i) == 1) continue;
            if (item.isChecked()) {
                totalPrice += item.getGoods_info().getRealPrice() * item.getNum();
            }
        }
        return totalPrice;
    }

    /**
     * Collects the ids of invalid goods only; the clear row's confirm button passes them to the
     * fragment for deletion.
     */
    public String getInvalidGoodsIds() {
        String[] ids = new String[getInvalidGoodsCount()];
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (!invalidGoods(item)) continue;
            if (getItemViewType(i) == 1) continue;
            ids[index++] = String.valueOf(item.getId());
        }
        return BaseUtils.makeParamSeparateByCommas(ids);
    }

    /**
     * Deletes invalid rows and the type-1 clear row, going backwards so that indexes stay valid;
     * start ends at the smallest removed index, or 0 if nothing matched.
     */
    public void removeInvalidGoods() {
        int size = getItemCount();
        int start = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (invalidGoods(list.get(i)) || getItemViewType(i) == 1) {
                list.remove(i);
                start = i;
            }
        }
        // Reports every row from start to the old end as removed: with 5 rows, an invalid row at 3
        // and the clear row at 4, this becomes notifyItemRangeRemoved(3, 2).
        notifyItemRangeRemoved(start, size - start);
    }

    /**
     * Rebinding all rows is what turns the quantity controls on or off, since onBindViewHolder
     * reads isSelectMode.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Holds the views for one row; which fields get set depends on the view type given to the
     * constructor, and the click listeners are attached once here and look up their row by
     * position when clicked.
     */
    class Holder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView tvTag;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvSpecification;
        private TextView tvStock;
        private TextView tvCount;
        private ImageView ivAdd;
        private ImageView ivCut;
        private ImageView imageView;
        private TextView tvClear;

        public Holder(View view, int viewType) {
            super(view);
            // A type-1 row only needs the clear button; the early return leaves every item field
            // null.
            if (viewType == 1) {
                tvClear = (TextView) view.findViewById(R.id.clearTv);
                tvClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION (-1) means the holder is no longer bound to a row, so the
                        // click is ignored.
                        int position = getLayoutPosition();
                        if (position == -1) return;
                        final TextDialog dialog = new TextDialog()
                                .create(shoppingCartFragment.activity);
                        dialog.setTitle("清空后不可恢复，确认清空？");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // After confirmation the ids of all invalid goods go to the
                                // fragment with the flag true; nothing is removed from the list
                                // here.
                                shoppingCartFragment
                                        .rmGoods(getInvalidGoodsIds(), true);
                            }
                        });
                    }
                });
                return;
            }

            tvName = (TextView) view.findViewById(R.id.nameTv);
            tvSpecification = (TextView) view.findViewById(R.id.specificationTv);
            tvStock = (TextView) view.findViewById(R.id.stockTv);
            ivAdd = (ImageView) view.findViewById(R.id.addIv);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            tvTag = (TextView) view.findViewById(R.id.tagTv);
            tvPrice = (TextView) view.findViewById(R.id.priceTv);
            tvCount = (TextView) view.findViewById(R.id.countTv);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            ivCut = (ImageView) view.findViewById(R.id.cutIv);

            // Tapping the row opens the goods detail screen with the goods id and name.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (position == -1) return;
                    ShoppingCartResponse.List item = list.get(position);
                    Intent intent = GoodsDetailActivity.newIntent(shoppingCartFragment.activity,
                            item.getGoods_id(), item.getGoods_info().getName());
                    shoppingCartFragment.startActivity(intent);
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (position == -1) return;
                    ShoppingCartResponse.List item = list.get(position);
                    // updateNum changes item first, so item.getNum() below is already the new
                    // count: from 3 the fragment gets 4 as the new value and 3 as the old one.
                    // This listener does not check the 200 or stock cap; that depends on the
                    // button being disabled at bind time.
                    updateNum(position, item.getNum() + 1, item.getGoods_info().getNumber());
                    shoppingCartFragment.updateSelected();
                    shoppingCartFragment
                            .updateGoodsNumber(item.getId(), item.getGoods_id(), item.getProperty(),
                                    item.getNum(), item.getNum() - 1,
                                    item.getGoods_info().getNumber(), position);
                }
            });

            ivCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == -1) return;
                    ShoppingCartResponse.List item = list.get(position);
                    // Stops the count from going below 1 even if the button was still enabled.
                    if (item.getNum() <= 1) return;
                    updateNum(position, item.getNum() - 1, item.getGoods_info().getNumber());
                    shoppingCartFragment.updateSelected();
                    // Same order as for plus: with num 4 before the tap, the fragment receives 3
                    // as the new value and 4 as the old one.
                    shoppingCartFragment
                            .updateGoodsNumber(item.getId(), item.getGoods_id(), item.getProperty(),
                                    item.getNum(), item.getNum() + 1,
                                    item.getGoods_info().getNumber(), position);
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == -1) return;
                    ShoppingCartResponse.List item = list.get(position);
                    // The model flag is toggled rather than read from the CheckBox, and the full
                    // rebind makes the box show it before the fragment is told of the change.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                    shoppingCartFragment.updateSelected();
                }
            });

            // Tapping the count hands the row's ids, property, current quantity, stock and
            // position to the fragment's edit dialog; onBindViewHolder disables it in select mode
            // and for invalid goods.
            tvCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == -1) return;
                    ShoppingCartResponse.List item = list.get(position);
                    shoppingCartFragment
                            .showEditGoodsNumberDialog(item.getId(), item.getGoods_id(),
                                    item.getProperty(), item.getNum(),
                                    item.getGoods_info().getNumber(), position);
                }
            });
        }
    }
}
