/*
 * Shows a homestay's details by hosting BnbInfoFragment under an app bar with a share icon. The id
 * arrives as an Intent extra, is copied into the fragment's arguments, and is read again when
 * sharing. Sharing works only once the fragment has loaded a BnbDetailBean.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BNBDetailActivity extends AppBarActivity {

    private BnbInfoFragment fragment;

    /**
     * Callers should launch through this method so the "id" extra is set; without it, the id reads
     * as 0 in both places below.
     */
    public static void startActivity(long id, Context context) {
        Intent intent = new Intent(context, BNBDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        initView();
    }

    private void initView() {
        setAppBarTitle("浪吧民宿");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        fragment=new BnbInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putLong("id",getIntent().getLongExtra("id",0));
        fragment.setArguments(bundle);
        // Places the fragment in R.id.content_fragment under the tag "fragment"; replace leaves
        // only this fragment in the container.
        ft.replace(R.id.content_fragment, fragment, "fragment").commit();
    }


    /**
     * Does nothing until getBnb returns data. The card image is the first picture, or "" when the
     * list is null or empty. The click payload nests JSON as a string, so for id 7 it becomes
     * {"aid":38,"p":"{\"id\":7}"}.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BnbDetailBean bnb=fragment.getBnb();
        if(bnb!=null){
            CommonCard commonCard=new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(bnb.getName());
            commonCard.setCardDescr(bnb.getDesc());
            if(bnb.getImageList()!=null&&bnb.getImageList().size()>0){
                commonCard.setCardImage(bnb.getImageList().get(0));
            }else{
                commonCard.setCardImage("");
            }
            JSONObject jsonObject=new JSONObject();
            JSONObject jsonObject2=new JSONObject();
            try{
                jsonObject2.put("id",getIntent().getLongExtra("id",0));
                jsonObject.put("aid",38);
                jsonObject.put("p",jsonObject2.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
            commonCard.setCardClick(jsonObject.toString());
            ShareDialogManager.getShareDialog().show(this,commonCard,false);
        }
    }

    @Override
    public void onAppBarClick() {
        super.onAppBarClick();
    }

    @Override
    public void onAppBarLeftClick() {
        super.onAppBarLeftClick();
    }
}
