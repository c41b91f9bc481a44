/*
 * Fills an address picker list that mixes two row kinds, chosen by each item's getType value. Type
 * 0 rows show a saved address: name, phone, a default tag, a check mark for the chosen item and an
 * edit icon that opens AddressEditActivity. Type 1 rows show only the item's address text and
 * check mark. A type 1 row shows its tag when the next item has another type. Both kinds share one
 * ViewHolder class cached in the view tag.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.address.AddressEditActivity;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.core.activity.SuperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AddressListResponse.Address> addressArrayList;
    private SuperActivity superActivity;

    public ChooseAddressAdapter(SuperActivity superActivity, ArrayList<AddressListResponse.Address> addressArrayList) {
        this.superActivity = superActivity;
        this.addressArrayList = addressArrayList;
        inflater = LayoutInflater.from(superActivity);
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1: ListView requires view types below getViewTypeCount. It reuses a
        // convertView only for rows of the same type, which keeps the cached holder matching its
        // layout.
        return addressArrayList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return addressArrayList.size();
    }

    @Override
    public AddressListResponse.Address getItem(int position) {
        return addressArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final AddressListResponse.Address address = addressArrayList.get(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_address_choose, null);
            }
            ViewHolder vh = getHolder(convertView);
            vh.nameTv.setText(address.getName());
            vh.phoneTv.setText(address.getMobile());
            // Visibility is set both ways because the row may be recycled from another item.
            if (address.getIsDefault() == 1) {
                vh.tagTv.setVisibility(View.VISIBLE);
            } else {
                vh.tagTv.setVisibility(View.GONE);
            }
            if (address.isChecked()) {
                vh.checkIv.setVisibility(View.VISIBLE);
            } else {
                vh.checkIv.setVisibility(View.GONE);
            }
            StringBuilder sb = new StringBuilder();
            String province = null, city = null, county = null, detail = null;
            try {
                // Same JSON layout as the address manage list: the four parts are joined without
                // separators, and a missing key leaves the text empty after the stack trace is
                // printed.
                JSONObject jsonObject = new JSONObject(address.getAddress());
                province = jsonObject.getString("province");
                city = jsonObject.getString("city");
                county = jsonObject.getString("county");
                detail = jsonObject.getString("detail");
                sb.append(province);
                sb.append(city);
                sb.append(county);
                sb.append(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vh.addressTv.setText(sb.toString());
            // These are final copies for the click listener; the area name array is built only
            // when the icon is clicked.
            final String finalProvince = province;
            final String finalCity = city;
            final String finalCounty = county;
            final String finalDetail = detail;
            vh.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] areaNames = {finalProvince, finalCity, finalCounty};
                    AddressEditActivity.newInstance(superActivity, 2, address.getId(), address.getName(), address.getMobile(), areaNames, finalDetail, address.getIsDefault() == 1);
                }
            });
            // Items with id 0 get no edit icon, so the editor is never opened with id 0 from this
            // row.
            if (address.getId() == 0) {
                vh.editIv.setVisibility(View.GONE);
            } else {
                vh.editIv.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_address_default, null);
            }
            ViewHolder vh = getHolder(convertView);
            // In this layout nameTv shows the raw address field, not a name; only nameTv, checkIv
            // and tagTv are used for this type.
            vh.nameTv.setText(address.getAddress());
            if (address.isChecked()) {
                vh.checkIv.setVisibility(View.VISIBLE);
            } else {
                vh.checkIv.setVisibility(View.GONE);
            }
            // The tag shows only when the next item has another type. For types [1, 1, 0] it is
            // hidden at position 0 and shown at 1; the last item in the list never shows it.
            if (position < addressArrayList.size() - 1) {
                int nextType = addressArrayList.get(position + 1).getType();
                if (nextType == 1) {
                    vh.tagTv.setVisibility(View.GONE);
                } else {
                    vh.tagTv.setVisibility(View.VISIBLE);
                }
            } else {
                vh.tagTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private ViewHolder getHolder(View view) {
        // The holder is cached in the tag, so lookups run once per inflated view of either layout.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder(view);
            view.setTag(vh);
        }
        return vh;
    }


    private class ViewHolder {
        TextView tagTv;
        ImageView checkIv;
        TextView nameTv;
        TextView addressTv;
        TextView phoneTv;
        ImageView editIv;

        /**
         * Every field is looked up whatever the layout; each row type then touches only the fields
         * it uses.
         */
        public ViewHolder(View view) {
            tagTv = (TextView) view.findViewById(R.id.tagTv);
            checkIv = (ImageView) view.findViewById(R.id.checkIv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            phoneTv = (TextView) view.findViewById(R.id.phoneTv);
            editIv = (ImageView) view.findViewById(R.id.editIv);
            addressTv = (TextView) view.findViewById(R.id.addressTv);
        }
    }
}
