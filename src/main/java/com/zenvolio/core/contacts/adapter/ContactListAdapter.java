/*
 * Backs a contact ListView in which each row shows a section header, a round avatar, a name, an
 * optional label and a check-box icon. The name is the current user's remark for the contact when
 * one exists, else the nickname. getView hides a row's header when its title equals the previous
 * row's, so each title gets one header only if the list is grouped by title. The type field
 * decides how many leading rows are fixed entries with a drawable icon and no check box: type 2
 * has three, type 1 two, type 3 one and type 0 none. Glide requests are bound to the activity when
 * one is set, else to the fragment.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Tip view of the type-2 row at position 0, captured in getView so that setTipVisible can
	 * reach it; it stays null until that row has been bound.
	 */
	private TextView newFriendTipTv;
	/**
	 * Row layout mode read by the switch in getView; the activity constructor leaves it at 0.
	 */
	private int type;
	/**
	 * When false, no row shows its check-box icon, whatever the row type.
	 */
	private boolean canChoose;
	private SuperActivity baseActivity;
	/**
	 * Set only by the fragment constructor; it is the Glide binding used when baseActivity is
	 * null.
	 */
	private SuperFragment baseFragment;


	/**
	 * Because type stays 0 here, every row loads its contact's avatar and can show a check box.
	 */
	public ContactListAdapter(SuperActivity ctx, LayoutInflater inflater, List<Contact> contactList,boolean canChoose) {
		this.inflater = inflater;
		this.ctx = ctx;
		this.contactList = contactList;
		this.baseActivity = ctx;
		this.canChoose = canChoose;
	}

	/**
	 * Takes the hosting activity both as the SuperActivity field and as the Context used for
	 * resources and drawables.
	 */
	public ContactListAdapter(SuperFragment ctx, LayoutInflater inflater,
							  List<Contact> contactList, boolean canChoose,int type) {
		this.inflater = inflater;
		this.baseActivity = ctx.activity;
		this.baseFragment = ctx;
		this.contactList = contactList;
		this.canChoose = canChoose;
		this.ctx = ctx.getActivity();
		this.type = type;
	}

	public void setTipVisible(boolean isVisible) {
		if (newFriendTipTv != null) {
			newFriendTipTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			newFriendTipTv.setVisibility(View.GONE);
			newFriendTipTv.setFocusable(false);
		}
	}

	/**
	 * Keeps the given list by reference and redraws; a null list shows as zero rows because
	 * getCount checks for null.
	 */
	public void setContacts(List<Contact> contactList) {
		this.contactList = contactList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactList == null ? 0 : contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row in stages: reuse or build the holder, set the section header, load the avatar
	 * by type and position, then set the name, label and check icon.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Contact c = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_contact_list,
					null);
			holder.contactTitleTv = (TextView) convertView
					.findViewById(R.id.contact_title_tv);
			holder.avatarIv = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
			holder.labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);
			holder.newFriendTipTv = (TextView) convertView
					.findViewById(R.id.new_friend_tip_iv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.ivCheck);
			// The holder is stored on the view so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on each bind, because a recycled view may still show the tip from the new-friends
		// row.
		holder.newFriendTipTv.setVisibility(View.GONE);
		// Fixed rows clear this flag, so the check box can appear only on contact rows.
		boolean hasCheckBox = true;
		// A title equal to "↑" never gets a header. For titles A, A, B at positions 0 to 2,
		// position 0 shows "A", position 1 hides its header as it matches position 0, and position
		// 2 shows "B".
		if (c.getTitle().equals("↑")) {
			holder.contactTitleTv.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.contactTitleTv.setVisibility(View.VISIBLE);
			holder.contactTitleTv.setText(c.getTitle());
		} else if (c.getTitle().equals(contactList.get(position - 1).getTitle())) {
			holder.contactTitleTv.setVisibility(View.GONE);
		} else if (!c.getTitle().equals(contactList.get(position - 1).getTitle())) {
			holder.contactTitleTv.setVisibility(View.VISIBLE);
			holder.contactTitleTv.setText(c.getTitle());
		}

		// Ties the image loads to the activity's or the fragment's lifecycle.
		RequestManager requestManager = null;
		if (baseActivity != null) {
			requestManager = Glide.with(baseActivity);
		} else {
			requestManager = Glide.with(baseFragment);
		}
		// Leading fixed entries (new friends, group chat, my clubs) have no check box
		switch (type) {
			case 0:
				// The avatar URL is sized to avatar_size_small for both width and height, then
				// circle-cropped.
				requestManager.load(BaseUtils.transformImageUrl(c.getImgPath(),
						ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small), ctx.getResources()
								.getDimensionPixelSize(R.dimen.avatar_size_small)))
						.placeholder(R.drawable.placeholder_avatar120)
						.bitmapTransform(new CircleCropTransformation(ctx))
						.into(holder.avatarIv);
				break;
			// Type 2 has three fixed entries, at positions 0, 1 and 2; contacts start at position
			// 3.
			case 2:

				if (position == 0) {
					// For fixed entries the icon is given as the placeholder of a load with an
					// empty path, not taken from the contact.
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_new_friends))
							.into(holder.avatarIv);
					// Keeps this row's tip view so that setTipVisible can change it later.
					newFriendTipTv = holder.newFriendTipTv;
					// Unread friend requests for the current user role; the tip shows the count
					// only when it is above 0, else it stays hidden from the reset above.
					long localUnRead = ApplyFriendHandler.instance().getCountUnread(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
					if (localUnRead > 0) {
						newFriendTipTv.setVisibility(View.VISIBLE);
						newFriendTipTv.setText(String.valueOf(localUnRead));
					}
					hasCheckBox = false;
				} else if (position == 1) {
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_group_chat))
							.into(holder.avatarIv);
					hasCheckBox = false;
				} else if (position == 2) {
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_my_clubs))
							.into(holder.avatarIv);
					hasCheckBox = false;
				} else {

					requestManager.load(BaseUtils.transformImageUrl(c.getImgPath(),
							ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small), ctx.getResources()
									.getDimensionPixelSize(R.dimen.avatar_size_small)))
							.placeholder(R.drawable.placeholder_avatar120)
							.bitmapTransform(new CircleCropTransformation(ctx))
							.into(holder.avatarIv);
				}
				break;
			// Type 1 has two fixed entries, at positions 0 and 1.
			case 1:
				if (position == 0) {
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_group_chat))
							.into(holder.avatarIv);
					hasCheckBox = false;
				} else if (position == 1) {
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_my_clubs))
							.into(holder.avatarIv);
					hasCheckBox = false;
				} else {
					requestManager.load(BaseUtils.transformImageUrl(c.getImgPath(),
							ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small), ctx.getResources()
									.getDimensionPixelSize(R.dimen.avatar_size_small)))
							.placeholder(R.drawable.placeholder_avatar120)
							.bitmapTransform(new CircleCropTransformation(ctx))
							.into(holder.avatarIv);
				}
				break;
			// Type 3 has one fixed entry, at position 0.
			case 3:
				if (position == 0) {
					requestManager.load("")
							.placeholder(ContextCompat.getDrawable(ctx,R.drawable.skin_my_clubs))
							.into(holder.avatarIv);
					hasCheckBox = false;
				} else {

					requestManager.load(BaseUtils.transformImageUrl(c.getImgPath(),
							ctx.getResources().getDimensionPixelSize(R.dimen.avatar_size_small), ctx.getResources()
									.getDimensionPixelSize(R.dimen.avatar_size_small)))
							.placeholder(R.drawable.placeholder_avatar120)
							.bitmapTransform(new CircleCropTransformation(ctx))
							.into(holder.avatarIv);
				}
				break;
			// Any other type loads no avatar and shows no check box.
			default:
				hasCheckBox = false;
				break;
		}
		// The remark is looked up on each bind, keyed by the current role's id and the contact id
		// as a string.
		String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId(), 1, c.getId() + "");
		String name = TextUtils.isEmpty(remark) ? c.getNickename()
								: remark;
		holder.nameTv.setText(name);
		holder.checkIv.setTag(c.getId());

		// An empty or null label hides the label view, so a recycled row shows no stale text.
		if(TextUtils.isEmpty(c.getLabel())){
			holder.labelTv.setVisibility(View.GONE);
		}else{
			holder.labelTv.setVisibility(View.VISIBLE);
			holder.labelTv.setText(c.getLabel());
		}

		if (canChoose && hasCheckBox) {
			holder.checkIv.setVisibility(View.VISIBLE);
		} else {
			holder.checkIv.setVisibility(View.GONE);
		}
		// 0 shows the disabled icon and disables the view, 1 shows checked and 2 unchecked; any
		// other value leaves the icon as the reused view had it.
		switch (c.getIsChecked()) {
		case 0:
			holder.checkIv.setImageResource(R.drawable.check_box_disabled);
			holder.checkIv.setEnabled(false);
			break;
		case 1:
			holder.checkIv.setImageResource(R.drawable.check_box_checked);
			break;
		case 2:
			holder.checkIv.setImageResource(R.drawable.check_box_unchecked);
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView contactTitleTv;
		ImageView avatarIv;

		TextView nameTv;
		ImageView checkIv;
		TextView newFriendTipTv;
		TextView labelTv;
	}
}
