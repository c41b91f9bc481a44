/*
 * Shows a grid of facilities taken from a bitmask on the detail bean. Each index j of the facility
 * string array is tested against the flag, and each match adds name j and icon j to two parallel
 * lists. The inner grid adapter reads those lists by the same position. The lists are built at
 * most once per holder.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BnbItemFacilityHolder extends RecyclerView.ViewHolder {
    private View titleLayout;
    private TextView title;
    private MyGridView gridView;

    private List<String> datas;
    private List<Integer> imgs;
    private LayoutInflater layoutInflater;

    private String[] facilltys;
    /**
     * Icons in the same order as R.array.bnb_facility and read by the same index j, so the string
     * array must not have more entries than this array, or drawables[j] throws.
     */
    private int[] drawables=new int[]{R.drawable.icon_wifi,
            R.drawable.icon_air_condition,R.drawable.icon_hot_water,R.drawable.icon_toiletries,R.drawable.icon_washer,
            R.drawable.icon_bathtub,R.drawable.icon_kitchen,R.drawable.icon_swimming,R.drawable.icon_restaurant,R.drawable.icon_card,
            R.drawable.icon_invoices,R.drawable.icon_airport,R.drawable.icon_tourism,R.drawable.icon_luggage,R.drawable.icon_parking,
            R.drawable.icon_relaxation,R.drawable.icon_bicycles,R.drawable.icon_pets};
    private MyAdapter adapter;

    public BnbItemFacilityHolder(View itemView,LayoutInflater layoutInflater) {
        super(itemView);
        this.layoutInflater=layoutInflater;
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        // Facility names loaded once per holder; their order defines the bit positions tested in
        // onBindViewHolder.
        facilltys=itemView.getResources().getStringArray(R.array.bnb_facility);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        return new BnbItemFacilityHolder(layoutInflater.inflate(R.layout.holder_bnb_facillity, parent, false),layoutInflater);
    }

    public void onBindViewHolder(BnbDetailBean bean) {


        // Builds the lists only when the flag is positive and they do not exist yet, so a later
        // bind with a different bean keeps the first result, and a flag of 0 leaves the grid
        // empty. For example, if the bits for indices 0 and 2 are set, the lists hold names 0 and
        // 2 with icon_wifi and icon_hot_water.
        if(bean.getFlag()>0 && datas==null){
            datas=new ArrayList<>();
            imgs=new ArrayList<>();
            for(int j=0;j<facilltys.length;j++){
                // each bit of the flag marks whether the facility at that index is available
                if(BaseUtils.getFlagDigitPosition(bean.getFlag(), j)){
                    datas.add(facilltys[j]);
                    imgs.add(drawables[j]);
                }
            }
            // The grid is already attached, so it must be told to re-read the count.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns a count of 0 until datas is built, so the grid never calls getItem or getView on a
     * null list.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(datas!=null){
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows and inflates only when none is given.
            if(convertView==null){
                convertView=layoutInflater.inflate(R.layout.holder_bnb_child_item,parent,false);
            }
            TextView facilityTv= (TextView) convertView.findViewById(R.id.facilltyTv);
            // Puts the facility icon on the left of its label; imgs and datas share positions.
            facilityTv.setCompoundDrawablesWithIntrinsicBounds(imgs.get(position),0,0,0);
            facilityTv.setText(datas.get(position));
            return convertView;
        }
    }
}
