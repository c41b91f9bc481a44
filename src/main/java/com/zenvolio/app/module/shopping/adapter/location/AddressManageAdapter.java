/*
 * Fills a list of saved addresses, one row each with name, phone, address text and edit, delete
 * and set-default controls. Each item's address field is a JSON text that getView splits into
 * province, city, county and detail. Edit opens AddressEditActivity. Delete and set-default call
 * back into the owning AddressManageActivity and pass it the row position. The adapter keeps the
 * list it is given rather than a copy, and it writes isDefault flags straight into those items.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.address.AddressEditActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressManageActivity;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; changeToIsDefaultByPosition changes the isDefault flags of these same
     * items.
     */
    private ArrayList<AddressListResponse.Address> addressArrayList;
    private AddressManageActivity addressManageActivity;

    public AddressManageAdapter(AddressManageActivity addressManageActivity, ArrayList<AddressListResponse.Address> addressArrayList) {
        this.addressManageActivity = addressManageActivity;
        this.addressArrayList = addressArrayList;
        inflater = LayoutInflater.from(addressManageActivity);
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
        // Rows are recycled, so every text, listener and check state below is set again on each
        // call, not only when the row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_manage_address, null);
        }
        ViewHolder vh = getViewHolder(convertView);
        final AddressListResponse.Address address = addressArrayList.get(position);
        vh.nameTv.setText(address.getName());
        vh.phoneTv.setText(address.getMobile());
        StringBuilder sb = new StringBuilder();
        String province = null, city = null, county = null, detail = null;
        try {
            // For {"province":"A","city":"B","county":"C","detail":"D"} the row shows "ABCD", with
            // no separators. The appends run only after all four keys are read, so one missing key
            // leaves the text empty. Fields read before that key keep their values and still reach
            // the edit screen.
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
            // missing parts stay null and the address text stays empty
        }
        vh.addressTv.setText(sb.toString());
        // Captured by both the edit and the set-default listeners, so the parsed parts are passed
        // on without parsing again.
        final String[] areaNames = {province, city, county};
        final String finalDetail = detail;
        vh.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal 2, the id and the parsed fields are passed as they are; the int
                // default flag becomes a boolean.
                AddressEditActivity.newInstance(addressManageActivity, 2, address.getId(), address.getName(), address.getMobile(),areaNames, finalDetail, address.getIsDefault() == 1);
            }
        });

        vh.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is deleted until the second button is pressed; the first button only
                // closes the dialog.
                final TextDialog textWithButtonsDialog = new TextDialog().create(addressManageActivity);
                textWithButtonsDialog.setTitle("删除后不可恢复，确认删除？");
                textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                    }
                });
                textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                        // The dialog closes first, then the activity gets the id and this row's
                        // position; the list itself is not changed here.
                        addressManageActivity.deleteAddress(address.getId(), position);
                    }
                });
            }
        });

        vh.isDefaultCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is read before changeToIsDefaultByPosition clears every flag and marks this
                // row, so it still finds the previous default, or -1 when none was set.
                int oldDefaultPosition = getDefaultAddressPosition();
                long id = address.getId();
                String name = address.getName();
                String phone = address.getMobile();
                // The list is updated and redrawn before the activity is asked to save, so the new
                // default shows at once.
                changeToIsDefaultByPosition(position);
                addressManageActivity.editAddress(id, name, phone, areaNames, finalDetail, true, oldDefaultPosition);
            }
        });

        // The default row's box is not clickable, so its set-default listener cannot fire. Checked
        // state and text are set both ways because the view may be recycled from another item.
        if (address.getIsDefault() == 1) {
            vh.isDefaultCb.setChecked(true);
            vh.isDefaultCb.setText("默认地址");
            vh.isDefaultCb.setClickable(false);
        } else {
            vh.isDefaultCb.setChecked(false);
            vh.isDefaultCb.setText("设为默认");
            vh.isDefaultCb.setClickable(true);
        }
        return convertView;
    }

    /**
     * Leaves at most one item marked default: all flags go to 0, then the given row goes to 1,
     * while -1 clears them all. Any other position must be in range, since get throws for a bad
     * index.
     */
    public void changeToIsDefaultByPosition(int position) {
        for (int i = 0; i < addressArrayList.size(); i++) {
            addressArrayList.get(i).setIsDefault(0);
        }
        if (position != -1) {
            addressArrayList.get(position).setIsDefault(1);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose flag is 1, or -1 when no item has it.
     */
    private int getDefaultAddressPosition() {
        for (int i = 0; i < addressArrayList.size(); i++) {
            if (addressArrayList.get(i).getIsDefault() == 1) {
                return i;
            }
        }
        return -1;
    }


    private ViewHolder getViewHolder(View view) {
        // The holder is cached in the view's tag, so findViewById runs once per inflated view.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder(view);
            view.setTag(vh);
        }
        return vh;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView addressTv;
        TextView phoneTv;
        TextView editTv;
        TextView deleteTv;
        CheckBox isDefaultCb;

        public ViewHolder(View view) {
            addressTv = (TextView) view.findViewById(R.id.addressTv);
            phoneTv = (TextView) view.findViewById(R.id.phoneTv);
            editTv = (TextView) view.findViewById(R.id.editTv);
            isDefaultCb = (CheckBox) view.findViewById(R.id.isDefaultCb);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            deleteTv = (TextView) view.findViewById(R.id.deleteTv);
        }
    }
}
