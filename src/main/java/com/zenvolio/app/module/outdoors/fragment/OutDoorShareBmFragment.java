/*
 * Builds one of eleven share-card layouts, chosen by the integer "type" argument, and fills it
 * from the host activity's intent: an image array, a title, a share URL and a JSON card string.
 * onCreateView inflates the layout and creates the corner transformation, then initData parses the
 * intent extras and builds the tag text, then initView binds the views, attaches the shared pager
 * adapter and page listeners that keep the cover images in step with the pagers, and calls
 * showView to fill avatar, name, title, price, time, address and the QR code. About 800 ms later
 * createShareBitmap snapshots linearLayout5 into a bitmap. Fields set in onCreateView and initData
 * (transformationTop, images, cardClick, tagsListString) must exist before initView and the pager
 * adapter read them.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose inflated layout is the visual share card; the snapshot taken by createShareBitmap
 * is the shareable image.
 */
public class OutDoorShareBmFragment extends SuperFragment {


    private CircleImageView ivAvatar, ivAvatar1;
    private ImageView shareIv, shareIv1, shareIv2;
    private TextView userName, userName1;
    private TextView tag1, tag_tv1, time_tv1, price_range_tv, appPrice_range_tv;
    private TextView tag2, tag_tv2, time_tv2, address_tv;
    private TextView shareTitle;
    private ImageView scanImage;
    private View linearLayout5;
    /**
     * Parsed from the "cardClick" intent extra in initData; showView reads the keys iid,
     * appPriceRange, priceRange, tripDur, time and city from it, and initData reads tags.
     */
    private JSONObject cardClick;
    /**
     * Starts empty and is appended to in initData, so it holds at most the first two tags, each
     * prefixed with "#".
     */
    private String tagsListString = "";
    /**
     * Image URLs from the "club_desc" extra; they give the pager page count, the cover image
     * loads, and the image chosen for each selected page position.
     */
    private String[] images = null;
    private String title;
    /**
     * Created in onCreateView before initData runs, so every Glide load in initData, initView and
     * the adapter can apply it.
     */
    private RoundedCornersTransformation transformationTop;
    /**
     * One ImageView per entry of images, built in initData.
     */
    private List<ImageView> views = new ArrayList<>();
    private List<ImageView> views1 = new ArrayList<>();
    private ViewPager viewPager, viewPager1, viewPager2;
    private String shareUrl;//二维码分享跳转地址
    private String[] tagsList;
    /**
     * Stores the layout style under the argument key "type"; onCreateView maps each value 1
     * through 11 to its own layout resource.
     */
    public static OutDoorShareBmFragment getShareBmFragment(int type) {
        OutDoorShareBmFragment outDoorShareBmFragment = new OutDoorShareBmFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        outDoorShareBmFragment.setArguments(bundle);
        return outDoorShareBmFragment;
    }

    /**
     * Read from a boolean intent extra that happens to share the key "type" with the fragment
     * argument; when true and the user is not a guest, showView shows the current user's avatar
     * and nickname if the name and imageUrl extras are missing.
     */
    private boolean distribution = false;
    private int type = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The argument key "type" here is the int set by getShareBmFragment, separate from the
        // boolean intent extra of the same key read in initData.
        type = getArguments().getInt("type");
        // The branches differ only in the inflated layout and in the corner type: style 4 rounds
        // all corners, every other style rounds only the top.
        if (type == 1) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_one, container, false);
        } else if (type == 2) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_two, container, false);
        } else if (type == 3) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_three, container, false);
        } else if (type == 4) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.ALL);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_four, container, false);
        } else if (type == 5) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_five, container, false);
        } else if (type == 6) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_six, container, false);
        } else if (type == 7) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_seven, container, false);
        } else if (type == 8) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_eight, container, false);
        } else if (type == 9) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_nine, container, false);
        } else if (type == 10) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_ten, container, false);
        } else if (type == 11) {
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 0, TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_eleven, container, false);
        }
        // initData must run first because initView reads images and tagsListString, and attaching
        // the pager adapter makes it call getCount, which reads images.
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Several of these IDs exist only in some layouts, so findViewById can return null and those
     * fields are null-checked later; viewPager, shareIv, userName, ivAvatar1, scanImage and
     * linearLayout5 are used without checks, so every layout must contain them.
     */
    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_pager);
        viewPager1 = (ViewPager) rootView.findViewById(R.id.vp_pager1);
        viewPager2 = (ViewPager) rootView.findViewById(R.id.vp_pager2);
        userName = (TextView) rootView.findViewById(R.id.userName);
        userName1 = (TextView) rootView.findViewById(R.id.userName1);
        shareTitle = (TextView) rootView.findViewById(R.id.shareTitle);
        scanImage = (ImageView) rootView.findViewById(R.id.scan_image);
        shareIv = (ImageView) rootView.findViewById(R.id.shareIv);
        shareIv1 = (ImageView) rootView.findViewById(R.id.shareIv1);
        shareIv2 = (ImageView) rootView.findViewById(R.id.shareIv2);
        ivAvatar = (CircleImageView) rootView.findViewById(R.id.ivAvatar);
        ivAvatar1 = (CircleImageView) rootView.findViewById(R.id.ivAvatar1);
        linearLayout5 = rootView.findViewById(R.id.linearLayout5);
        appPrice_range_tv = (TextView) rootView.findViewById(R.id.appPrice_range_tv);
        price_range_tv = (TextView) rootView.findViewById(R.id.price_range_tv);
        tag_tv1 = (TextView) rootView.findViewById(R.id.tag_tv1);
        tag_tv2 = (TextView) rootView.findViewById(R.id.tag_tv2);
        tag1 = (TextView) rootView.findViewById(R.id.tag1);
        tag2 = (TextView) rootView.findViewById(R.id.tag2);
        time_tv1 = (TextView) rootView.findViewById(R.id.time_tv1);
        time_tv2 = (TextView) rootView.findViewById(R.id.time_tv2);
        price_range_tv = (TextView) rootView.findViewById(R.id.price_range_tv);
        address_tv = (TextView) rootView.findViewById(R.id.address_tv);
        // The same adapter instance is attached to each pager present; because instantiateItem
        // creates a new ImageView on every call, each pager holds its own page views.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.label_margin_left));
        // Keeps up to three pages on each side of the current one alive, so swiping back and forth
        // over a short image list does not reload images.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        if (viewPager1 != null) {
            viewPager1.setPageMargin(getResources().getDimensionPixelSize(R.dimen.label_margin_left));
            viewPager1.setOffscreenPageLimit(3);
            viewPager1.setAdapter(pagerAdapter);
        }

        if (viewPager2 != null) {
            viewPager2.setPageMargin(getResources().getDimensionPixelSize(R.dimen.label_margin_left));
            viewPager2.setOffscreenPageLimit(3);
            viewPager2.setAdapter(pagerAdapter);
        }

        // Both tag labels show the same text built in initData.
        if (tag_tv1 != null) {
            tag_tv1.setText(tagsListString);
        }
        if (tag_tv2 != null) {
            tag_tv2.setText(tagsListString);
        }

        // Loads the first image into the cover view; that requires images to hold at least one
        // entry. Once the image is ready the listener makes the view INVISIBLE, so it keeps its
        // space but is not drawn, and returning false still lets Glide set the drawable;
        // createShareBitmap shows it only for the moment of the snapshot.
        Glide.with(this)
                .load(images[0])
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtils.e(TAG, "onResourceReady");
                        shareIv.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .centerCrop()
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformationTop)
                .into(shareIv);
        // Same cover load for the second cover view, present only in some layouts.
        if (shareIv1 != null) {
            Glide.with(this)
                    .load(images[0])
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            LogUtils.e(TAG, "onResourceReady");
                            shareIv1.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformationTop)
                    .into(shareIv1);
        }
        // Same cover load for the third cover view, present only in some layouts.
        if (shareIv2 != null) {
            Glide.with(this)
                    .load(images[0])
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            LogUtils.e(TAG, "onResourceReady");
                            shareIv2.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformationTop)
                    .into(shareIv2);
        }
        // Selecting a page reloads the matching image into shareIv, so the hidden cover always
        // holds the currently shown image for the snapshot; these loads have no listener, so they
        // leave the view's visibility as it is.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Glide.with(OutDoorShareBmFragment.this).load(images[position]).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(shareIv);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Listener is added only when both the second pager and its cover view exist in the
        // inflated layout.
        if (viewPager1 != null && shareIv1 != null) {
            viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Glide.with(OutDoorShareBmFragment.this).load(images[position]).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(shareIv1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


        }

        // Same pairing for the third pager and its cover view.
        if (viewPager2 != null && shareIv2 != null) {
            viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Glide.with(OutDoorShareBmFragment.this).load(images[position]).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(shareIv2);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Called after the listeners are set; it fills the text views and ends by generating the
        // QR code.
        showView();


        // The 800 ms delay gives the Glide loads and layout time to finish before the snapshot;
        // the Handler posts to the looper of the thread running onCreateView, and the bitmap
        // returned from this delayed call is not kept.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createShareBitmap();
            }
        }, 800);
    }


    /**
     * Reads every intent extra the card needs and prepares the tag text and per-image views.
     */
    private void initData() {
        Intent intent = activity.getIntent();
        images = intent.getStringArrayExtra("club_desc");
        title = intent.getStringExtra("extra_title");
        shareUrl = intent.getStringExtra("url");
        distribution = activity.getIntent().getBooleanExtra("type", false);

        try {
            // A JSONException from parsing or from a missing "tags" key is only printed, leaving
            // tagsListString with whatever was appended before the failure.
            cardClick = new JSONObject(intent.getStringExtra("cardClick"));

            // Tags are comma-separated; with more than two only the first two are kept, each
            // followed by two spaces, otherwise all are kept, each followed by one space. Example:
            // "a,b,c" gives "#a  #b  ", and "a,b" gives "#a #b ".
            tagsList = cardClick.getString("tags").split(",");
            if (tagsList.length > 2) {
                for (int i = 0; i < 2; i++) {
                    tagsListString += "#" + tagsList[i] + "  ";
                }
            } else {
                for (int i = 0; i < tagsList.length; i++) {
                    tagsListString += "#" + tagsList[i] + " ";
                }
            }
            Log.d(TAG, "initData: " + cardClick);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each image gets a freshly created ImageView loaded through Glide; only the view at index
        // 3 gets a click listener, with the fragment itself passed as the listener.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(activity.getApplicationContext());
            Glide.with(OutDoorShareBmFragment.this).load(images[i]).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(imageView);
            if (i == 3) {
                imageView.setOnClickListener(OutDoorShareBmFragment.this);
            }
            views.add(imageView);
        }

        // Copies into views1 every view that has no parent; the views were just created and never
        // added to a layout, so all of them qualify.
        for (int i = 0; i < views.size(); i++) {
            if ((ViewGroup) views.get(i).getParent() == null) {
                views1.add(views.get(i));
            }
        }
    }

    /**
     * Picks the avatar and name from one of three sources: the "name" and "imageUrl" extras when
     * both are non-empty, else the current user role when the user is not a guest and distribution
     * is true, else the launcher icon and the app name.
     */
    private void showView() {
        String name = activity.getIntent().getStringExtra("name");
        String imageUrl = activity.getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(imageUrl)) {
            if (ivAvatar != null) {
                // The avatar URL goes through transformImageUrl with 44 by 44, then is
                // center-cropped and circle-cropped; the optional second avatar view is
                // null-checked, while ivAvatar1 is not.
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(imageUrl, 44.0f, 44.0f))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_me_avatar)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(activity))
                        .into(ivAvatar);
            }
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(imageUrl, 44.0f, 44.0f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(ivAvatar1);
            userName.setText(name);
            if (userName1 != null) {
                userName1.setText(name);
            }
        } else {
            if (!GuestUtils.isGuest() && distribution) {
                if (ivAvatar != null) {
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44.0f, 44.0f))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder_me_avatar)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(ivAvatar);
                }
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44.0f, 44.0f))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_me_avatar)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(activity))
                        .into(ivAvatar1);
                userName.setText(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                if (userName1 != null) {
                    userName1.setText(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                }
            } else {
                if (ivAvatar != null) {
                    Glide.with(this)
                            .load(R.drawable.ic_launcher)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder_me_avatar)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(ivAvatar);
                }
                Glide.with(this)
                        .load(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_me_avatar)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(activity))
                        .into(ivAvatar1);
                userName.setText(getString(R.string.app_name));
                if (userName1 != null) {
                    userName1.setText(getString(R.string.app_name));
                }
            }
        }

        // Styles 7, 8 and 9 indent the title with eight leading spaces; every other style shows it
        // as is.
        if (shareTitle != null) {
            if (type != 7 && type != 8 && type != 9) {
                shareTitle.setText(title);
            } else {
                shareTitle.setText("        " + title);
            }
        }
        // A non-empty appPriceRange wins, otherwise priceRange is used; the label is prefixed
        // "VIP：" when iid is 3029 or 3044 and "APP：" otherwise. Example: appPriceRange "" and
        // priceRange "100-200" with iid 3029 gives "VIP：100-200". When both are empty, or any of
        // the three keys is missing, the view is made INVISIBLE, which keeps its space.
        if (appPrice_range_tv != null) {
            try {
                long appId = cardClick.getLong("iid");
                String appPriceRanges = cardClick.getString("appPriceRange");
                String priceRanges = cardClick.getString("priceRange");
                if (!"".equals(appPriceRanges)) {
                    if (appPriceRanges.length() > 0) {
                        appPrice_range_tv.setVisibility(View.VISIBLE);
                        if (appId == 3029 || appId == 3044) {
                            appPrice_range_tv.setText("VIP：" + appPriceRanges);
                        } else {
                            appPrice_range_tv.setText("APP：" + appPriceRanges);
                        }
                    } else {
                        appPrice_range_tv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (priceRanges.length() > 0) {
                        appPrice_range_tv.setVisibility(View.VISIBLE);
                        if (appId == 3029 || appId == 3044) {
                            appPrice_range_tv.setText("VIP：" + priceRanges);
                        } else {
                            appPrice_range_tv.setText("APP：" + priceRanges);
                        }
                    } else {
                        appPrice_range_tv.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                appPrice_range_tv.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

        }

        // Any missing key only prints the exception and leaves the view's previous text.
        if (price_range_tv != null) {
            try {
                price_range_tv.setText(cardClick.getString("priceRange"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Styles 10 and 11 show the "time" value as given; all lower styles show "tripDur"
        // followed by a day-unit suffix, for example "3" becomes "3天". An empty value clears the
        // text.
        if (time_tv1 != null) {
            if (type>9){
                try {
                    if (cardClick.getString("time").length()>0) {
                        time_tv1.setText(cardClick.getString("time"));
                    } else {
                        time_tv1.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    if (cardClick.getString("tripDur").length()>0) {
                        time_tv1.setText(cardClick.getString("tripDur") + "天");
                    } else {
                        time_tv1.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // The second time label always uses tripDur with the day suffix, whatever the style.
        if (time_tv2 != null) {
            try {
                if (cardClick.getString("tripDur").length()>0) {
                    time_tv2.setText(cardClick.getString("tripDur") + "天");
                } else {
                    time_tv2.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty priceRange clears the label; a missing key leaves the text set earlier.
        if (price_range_tv != null) {
            try {
                if (cardClick.getString("priceRange").length()>0) {
                    price_range_tv.setText(cardClick.getString("priceRange"));
                } else {
                    price_range_tv.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shows the city value, or clears the label when it is empty.
        if (address_tv != null) {
            try {
                if (cardClick.getString("city").length()>0) {
                    address_tv.setText(cardClick.getString("city"));
                } else {
                    address_tv.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The QR code is built last, after the text views are filled; it encodes the shareUrl
        // extra.
        createQRBitmap(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), activity.getBindIid());
    }


    /**
     * Created with the fragment, before images is set; that works only because the adapter reads
     * images after a pager is attached in initView. Its page count is images.length.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Removes the page view when the pager drops it beyond the offscreen limit.
            viewGroup.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Each page is a new ImageView with match-parent width and a height of 166.75 dp
            // converted to pixels.
            ImageView imageView = new ImageView(activity.getApplicationContext());
            Glide.with(OutDoorShareBmFragment.this).load(images[position]).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformationTop).into(imageView);
            viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(166.75f)));
            return imageView;
        }
    };


    /**
     * 获取分享的bitmap
     */
    public Bitmap createShareBitmap() {
        // The cover images are INVISIBLE between snapshots, so they are made visible first to be
        // drawn into the capture, then hidden again after.
        shareIv.setVisibility(View.VISIBLE);
        if (shareIv1 != null) {
            shareIv1.setVisibility(View.VISIBLE);
        }
        if (shareIv2 != null) {
            shareIv2.setVisibility(View.VISIBLE);
        }
        // The drawing cache is copied with createBitmap before it is disabled, because disabling
        // the cache releases the cached bitmap; without the copy the returned bitmap would not
        // survive.
        linearLayout5.setDrawingCacheEnabled(true);
        Bitmap cache = linearLayout5.getDrawingCache();
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        linearLayout5.setDrawingCacheEnabled(false);
        // When no cache can be produced the user gets a failure toast and the method returns null,
        // so callers must handle a null result.
        if (bitmap == null) {
            Toast.makeText(activity.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
        }
        shareIv.setVisibility(View.INVISIBLE);
        if (shareIv1 != null) {
            shareIv1.setVisibility(View.INVISIBLE);
        }
        if (shareIv2 != null) {
            shareIv2.setVisibility(View.INVISIBLE);
        }
        return bitmap;
    }

    /**
     * 生成二维码图片
     */
    public void createQRBitmap(long role_iid, long iid) {

        // Encodes shareUrl as a QR code; the role_iid and iid arguments do not enter the encoded
        // text.
        String scanUrl = shareUrl;

        Bitmap qr = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Hints select the lowest error-correction level, UTF-8 text and a quiet-zone margin
            // of one module.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

            // The code is square with a side of 30 percent of the screen width, truncated to int;
            // for a 1080 px wide screen that is 324 px.
            qr = barcodeEncoder.encodeBitmap(scanUrl, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth() * 0.3), (int) (DeviceUtils.getScreenWidth() * 0.3), hints);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qr != null) {
            // Styles 1 and 4 show the code rotated by 45 degrees; every other style shows it
            // upright. An encoding failure leaves qr null and shows a failure toast instead.
            if (type == 1 || type == 4) {
                scanImage.setImageBitmap(rotateBitmap(qr, 45));
            } else {
                scanImage.setImageBitmap(qr);
            }
        } else {
            BaseUtils.showToast(activity, "二维码生成失败");
        }
    }

    /**
     * Returns the input unchanged when the angle is 0 or the bitmap is null. Otherwise it rotates
     * around the bitmap's centre into a new bitmap sized to the rotated bounds, with filtering, so
     * a 324 by 324 code turned by 45 degrees becomes about 458 by 458 with transparent corners.
     * The input bitmap is recycled, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        if (orientationDegree == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (null != bitmap) {
            bitmap.recycle();
        }
        return bmp;
    }
}
