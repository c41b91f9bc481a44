/*
 * Backs the image picker's list of ImagePicker items for ImagePickerActivity, using two view
 * types. Type 0 is an image cell with a thumbnail and, in multi-pick mode, a select toggle. Type 1
 * is a second layout that gets no data bound to it. Selections live in an insertion-ordered map
 * from image id to path, and the selected-id and selected-path getters are read back from it. Each
 * toggle enforces maxSelectCount and reports the new count to the activity. setMultiplePick must
 * be called before rows are inflated, because the toggle is only made visible at inflation.
 */
package com.zenvolio.core.image.imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerAdapter extends BaseAdapter {

    private ImagePickerActivity activity;
    private ArrayList<ImagePicker> items;
    private LayoutInflater layoutInflater;
    /**
     * Iteration follows insertion order, so the selection order is the order items were picked.
     */
    private LinkedHashMap<Long, String> selectedData;
    private boolean isMultiplePick; //true多选，false单选
    /**
     * Stays 0 unless set; with 0, the limit check refuses every attempt to add a selection.
     */
    private int maxSelectCount; //最多选

    public ImagePickerAdapter(ImagePickerActivity activity, ArrayList<ImagePicker> items) {
        Glide.with(activity);
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        this.items = items;
        selectedData = new LinkedHashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImagePicker getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, because ListView recycles views
        // per type.
        return 2;
    }

    public void setMultiplePick(boolean multiplePick) {
        isMultiplePick = multiplePick;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Replaces the map by reference, and later toggles mutate the caller's map. Items' own
     * selected flags are not changed here, and getView draws each toggle from those flags.
     */
    public void setSelectedData(LinkedHashMap<Long, String> selectedData){
        this.selectedData = selectedData;
    }

    public LinkedHashMap<Long, String> getSelectedData(){
        return this.selectedData;
    }

    public int getSelectedCount() {
        return selectedData.size();
    }

    /**
     * Both arrays are built in the same map iteration order, so index i of the ids matches index i
     * of getSelectedImagePaths.
     */
    public long[] getSelectedImageIds() {
        long[] data = new long[selectedData.size()];
        int i=0;
        for(Map.Entry<Long, String> entry : selectedData.entrySet()) {
            data[i] = entry.getKey();
            i++;
        }
        return data;
    }

    public String[] getSelectedImagePaths() {
        String[] data = new String[selectedData.size()];
        int i=0;
        for(Map.Entry<Long, String> entry : selectedData.entrySet()) {
            data[i] = entry.getValue();
            i++;
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int viewType = getItemViewType(position);

        // view type 0: image item, 1: secondary item
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = layoutInflater.inflate(R.layout.list_item_picker_image, null);
                    // Only applied when a view is first inflated; recycled views keep the
                    // visibility they were created with.
                    if(isMultiplePick){
                        convertView.findViewById(R.id.selectCheckBox).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.list_item_picker_image2, null);
                    break;
            }
        }

        // ListView only hands back a convertView of the same type, so the cached Holder matches
        // viewType.
        final Holder holder = getHolder(viewType, convertView);

        final ImagePicker item = items.get(position);
        if (viewType == 0) {

            Glide.with(activity)
                    .load(new File(item.getPath()))
                    .placeholder(R.drawable.placeholder_picture)
                    .centerCrop()
                    .into(holder.image);

            if(isMultiplePick) {
                // The toggle state comes from the item's flag, since the recycled view may have
                // shown another item.
                holder.select.setSelected(item.isSelected());
                // Each bind installs a fresh listener that captures this position's item and
                // holder, replacing the recycled view's earlier one.
                holder.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only additions are blocked; deselecting is always allowed. Example: with
                        // a max of 9 and 9 picked, tapping a selected cell removes it, while
                        // tapping an unselected one shows the toast.
                        if(selectedData.size()>=maxSelectCount && !view.isSelected()){
                            Toast.makeText(activity, "最多只能选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The map change is decided from the view's state before the flip. Item
                        // and view are then flipped together so the two stay in step.
                        if(holder.select.isSelected()){
                            selectedData.remove(item.getId());
                        }else{
                            selectedData.put(item.getId(), item.getPath());
                        }

                        item.setSelected(!item.isSelected());
                        holder.select.setSelected(!holder.select.isSelected());
                        // Passes the new total so the activity can update its display.
                        activity.selectedCountChanged(getSelectedCount());
                    }
                });
            }
        }
        return convertView;
    }

    private Holder getHolder(int viewType, View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(viewType, convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {

        private ImageView image, select;

        /**
         * For type 1 both fields stay null, and getView never reads them for that type.
         */
        public Holder(int viewType, View view) {
            if (viewType == 0) {
                image = (ImageView) view.findViewById(R.id.imageView);
                select = (ImageView) view.findViewById(R.id.selectCheckBox);
            }
        }
    }
}
