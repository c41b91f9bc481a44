package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.contacts.activity.PhoneContactInviteActivity;

import java.util.ArrayList;

/**
 * Rows are grouped under section titles. A title row shows only when the title differs from the
 * previous item, so the list must already be ordered with equal titles next to each other.
 */
public class PhoneContactAdapter extends BaseAdapter {
    private ArrayList<PhoneContactInviteActivity.Contact> contactArrayList=new ArrayList<>();
    private LayoutInflater inflater;
    public PhoneContactAdapter(ArrayList<PhoneContactInviteActivity.Contact> contactArrayList,Context context){
        // Keeps the caller's list by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.contactArrayList=contactArrayList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return contactArrayList.get(position);
    }

    @Override
    public int getCount() {
        return contactArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        PhoneContactInviteActivity.Contact contact = contactArrayList.get(position);
        if (convertView==null){
            holder=new Holder();
            convertView = inflater.inflate(R.layout.list_item_contact_phone, null);
            holder.contactNameTv= (TextView) convertView.findViewById(R.id.contact_name_tv);
            holder.phoneNumTv= (TextView) convertView.findViewById(R.id.contact_phone_num_tv);
            holder.titleTv= (TextView) convertView.findViewById(R.id.title_tv);
            holder.chooseIv= (ImageView) convertView.findViewById(R.id.choose_iv);
            convertView.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        // Recycled rows may still show a header from an earlier position, so visibility is reset
        // before deciding.
        holder.titleTv.setVisibility(View.GONE);
        if (position == 0) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(contact.title);
        } else {
            // title must not be null here, since equals is called on it.
            if (contact.title.equals(contactArrayList.get(position - 1).title)) {
                holder.titleTv.setVisibility(View.GONE);
            } else if(!contact.title.equals(contactArrayList.get(position -1).title)) {
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.titleTv.setText(contact.title);
            }
        }
        holder.contactNameTv.setText(contact.name);
        holder.phoneNumTv.setText(contact.phoneNum);
        // Tags the checkbox with this row's number, so a recycled row carries the current
        // contact's number.
        holder.chooseIv.setTag(contact.phoneNum);
        // Both branches set the image so a recycled row never keeps the previous contact's check
        // state.
        if (contact.isChecked){
            holder.chooseIv.setImageResource(R.drawable.check_box_checked);
        }else {
            holder.chooseIv.setImageResource(R.drawable.check_box_unchecked);
        }
        return convertView;
    }
    static class Holder{
        TextView contactNameTv;
        TextView phoneNumTv;
        TextView titleTv;
        ImageView chooseIv;
    }
}
