/*
 * Shows a camp's facilities as a grid of icon-and-label cells, chosen from the flag value of a
 * CampDetailBean. The constructor loads the label array and attaches MyAdapter to the grid.
 * onBindViewHolder fills the parallel datas and imgs lists, and MyAdapter reads from them by
 * position.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CampItemFacilityHolder extends RecyclerView.ViewHolder {
    private View titleLayout;

    private TextView title;

    private MyGridView gridView;

    /**
     * Indexed in step with the bnb_facility string array, so entry i is the icon for label i. That
     * array can't be longer than these 18 icons without an out-of-bounds error whenever a flag
     * position beyond them is set.
     */
    private int drawables[] = new int[]{
            R.drawable.icon_wifi,
            R.drawable.icon_air_condition,
            R.drawable.icon_hot_water,
            R.drawable.icon_toiletries,
            R.drawable.icon_washer,
            R.drawable.icon_bathtub,
            R.drawable.icon_kitchen,
            R.drawable.icon_swimming,
            R.drawable.icon_restaurant,
            R.drawable.icon_card,
            R.drawable.icon_invoices,
            R.drawable.icon_airport,
            R.drawable.icon_tourism,
            R.drawable.icon_luggage,
            R.drawable.icon_parking,
            R.drawable.icon_relaxation,
            R.drawable.icon_bicycles,
            R.drawable.icon_pets,
    };
    private MyAdapter adapter;
    private String[] facilltys;
    /**
     * Parallel to imgs, so the label and icon at the same index describe one grid cell. It stays
     * null until the first bind with a positive flag.
     */
    private List<String> datas;
    private List<Integer> imgs;
    private LayoutInflater layoutInflater;

    public CampItemFacilityHolder(View itemView, LayoutInflater layoutInflater) {
        super(itemView);
        this.layoutInflater = layoutInflater;
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        facilltys = itemView.getResources().getStringArray(R.array.bnb_facility);

    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_bnb_facillity, parent, false);
        return new CampItemFacilityHolder(view, inflater);
    }

    public void onBindViewHolder(CampDetailBean data) {
        // The lists are built once per holder, and only when the flag is positive. Later binds,
        // even with another bean, leave the grid as it is.
        if (data.getFlag() > 0&&this.datas==null) {
            datas = new ArrayList<>();
            imgs = new ArrayList<>();
            for (int i = 0; i < facilltys.length; i++) {
                // Keeps facility i when BaseUtils.getFlagDigitPosition reports position i of the
                // flag as set, adding its label and icon at the same index.
                if (BaseUtils.getFlagDigitPosition(data.getFlag(),i)) {
                    datas.add(facilltys[i]);
                    imgs.add(drawables[i]);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no cells until the lists exist.
            return datas!=null?datas.size():0;
        }

        @Override
        public Object getItem(int postion) {
            return datas.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when the grid supplies one and only inflates when it
            // doesn't.
            if (convertView==null) {
                convertView = layoutInflater.inflate(R.layout.holder_bnb_child_item,parent,false);
            }
            TextView facilltyTv = (TextView) convertView.findViewById(R.id.facilltyTv);
            // Puts the facility icon to the left of its label.
            facilltyTv.setCompoundDrawablesWithIntrinsicBounds(imgs.get(postion), 0, 0, 0);
            facilltyTv.setText(datas.get(postion));

            return convertView;
        }
    }

}
