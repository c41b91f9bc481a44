/*
 * Edits one image section of a trip in LocationTripEditActivity. showView parses the content's
 * "images" JSON array into an array that starts with an "ADD" entry, sizes the grid to rows of
 * three and shows the real image count. Tapping ivShow records the expanded position in the
 * activity's adapter, which then rebinds every row. In the grid, the add cell asks the activity to
 * add images. Each image cell can toggle delete badges for all cells, delete itself and write the
 * remaining URLs back into the content JSON, or open the multi-image viewer.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.SquareImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImageHolder extends TripTypeHolder {

    private View llContentImages;
    private LayoutInflater layoutInflater;
    private TripSiteContent tripSiteContent;
    private int position;
    private LocationTripEditActivity context;
    private String[] images;
    private GridViewAdapter adapter;
    private GridView gridView;
    /**
     * Shared by every grid cell, so one long press shows or hides the delete badge on all image
     * cells. It is reset on each bind and when the section collapses.
     */
    private boolean isShowDelete;

    public TripImageHolder(View itemView) {
        super(itemView);
        tvType.setText("图片类型");
        llContentImages = itemView.findViewById(R.id.llContentImages);
        gridView = (GridView) itemView.findViewById(R.id.gridView);
    }

    public void showView(LocationTripEditActivity context, TripSiteContent tripSiteContent, int position) {
        this.position = position;
        this.context = context;
        this.tripSiteContent = tripSiteContent;
        layoutInflater = LayoutInflater.from(context);
        isShowDelete = false;
        // isShowContent is the expanded flag inherited from TripTypeHolder, and it decides both
        // the arrow icon and whether the images block is visible.
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentImages.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentImages.setVisibility(View.GONE);
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(tripSiteContent.getContent());
            JSONArray array = jsonObject.optJSONArray("images");
            // A missing "images" key is treated as an empty array, so the grid then holds only the
            // add cell.
            if (array == null) array = new JSONArray();
            // Slot 0 holds the "ADD" entry and the image URLs follow it shifted by one. So 3 URLs
            // give a 4-element array.
            images = new String[array.length() + 1];
            images[0] = "ADD";
            for (int i = 0; i < array.length(); i++) {
                images[i + 1] = array.optString(i);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            // This is a ceiling division by three columns. For example, 4 images plus the add cell
            // make 5 entries, so 5/3 = 1 plus 1 for the remainder gives 2 rows.
            int row = this.images.length / 3 + (this.images.length % 3 == 0 ? 0 : 1);
            // Cell width is the screen width minus four gaps of 13.33dp, divided by 3, with one
            // gap on each edge and between columns. If the screen is 1080px and the gap is 40px, a
            // cell is (1080-160)/3 = 306, so 2 rows give 612 plus one 40px row gap, which is 652.
            layoutParams.height = (DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(13.33f) * 4) / 3 * row + (row - 1) * DeviceUtils.dip2px(13.33f);
            gridView.setLayoutParams(layoutParams);
            adapter = new GridViewAdapter();
            gridView.setAdapter(adapter);
            // The count subtracts one so the add cell is not counted.
            tvContentCount.setText("(" + (this.images.length - 1) + "张图片)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            if (isShowContent) {
                // Collapsing clears the expanded position to -1 and hides the delete badges.
                // Expanding stores this row's position. Either way the whole activity adapter is
                // rebound.
                context.getAdapter().setShowContentPosition(-1);
                isShowDelete = false;
            } else {
                context.getAdapter().setShowContentPosition(position);
            }
            context.getAdapter().notifyDataSetChanged();
        }
    }

    private void addImages(long id) {
        context.addImages(id);
    }

    class Holder {
        SquareImageView squareImageView;
        ImageView ivDelete;

        public Holder(View convertView) {
            convertView.setTag(this);
            squareImageView = (SquareImageView) convertView.findViewById(R.id.ivPicture);
            ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
        }
    }

    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images == null ? 0 : images.length;
        }

        @Override
        public String getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so no listener or
            // badge state carries over from another position.
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_image_style, parent, false);
            Holder holder = new Holder(convertView);
            String item = getItem(position);
            holder.ivDelete.setVisibility(View.INVISIBLE);
            holder.squareImageView.setOnClickListener(null);
            if ("ADD".equals(item)) {
                holder.squareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImages(tripSiteContent.getId());
                    }
                });
                // The literal "ADD" is handed to Glide as the model, and the add icon is supplied
                // as the placeholder.
                Glide.with(context)
                        .load(item)
                        .placeholder(R.drawable.editor_icon_addimg_normal)
                        .into(holder.squareImageView);
            } else {
                Glide.with(context)
                        .load(item)
                        .placeholder(R.color.default_img)
                        .into(holder.squareImageView);
                if (isShowDelete) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is refused when only one real image is left, the add entry
                        // aside.
                        if ((images.length - 1) == 1) {
                            BaseUtils.showToast(context, "请至少保留一张图片");
                        } else {
                            // The copy drops the tapped position, which counts the add entry. For
                            // example, deleting position 2 from [ADD, a, b, c] leaves [ADD, a, c].
                            String[] s1 = new String[images.length - 1];
                            int index = 0;
                            for (int i = 0; i < images.length; i++) {
                                if (i != position) {
                                    s1[index] = images[i];
                                    index++;
                                }
                            }
                            images = s1;
                            notifyDataSetChanged();
                            // Everything after slot 0 is serialised as {"images": [...]} back into
                            // the section content, so the edit is kept in the TripSiteContent
                            // object.
                            String[] s2 = new String[images.length - 1];
                            for (int i = 1; i < images.length; i++) {
                                s2[i - 1] = images[i];
                            }
                            Map<String, String[]> map = new HashMap<>();
                            map.put("images", s2);
                            tripSiteContent.setContent(MyGsonUtils.toJson(map));
                        }
                    }
                });
                holder.squareImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        isShowDelete = !isShowDelete;
                        notifyDataSetChanged();
                        return true;
                    }
                });
                holder.squareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When slot 0 is "ADD", the viewer gets the array without it and the index
                        // shifted down by one. For example, tapping position 2 in [ADD, a, b]
                        // opens b at index 1.
                        if (images.length > 0) {
                            int p = position;
                            String[] images1;
                            if (images[0].equals("ADD")) {
                                p = p - 1;
                                images1 = new String[images.length - 1];
                                for (int i = 1; i < images.length; i++) {
                                    images1[i - 1] = images[i];
                                }
                            } else {
                                images1 = images;
                            }
                            BaseUtils.viewMultiImage(context, images1, images1, p, false);
                        }
                    }
                });
            }
            return convertView;
        }
    }


}
