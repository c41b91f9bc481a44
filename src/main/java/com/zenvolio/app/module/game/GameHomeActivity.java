/*
 * Hosts a HomeFragment configured by the "type" and "intrest_id" intent extras and titled with the
 * "name" extra. The share button turns these values and the fragment's first image into a share
 * card.
 */
package com.zenvolio.app.module.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHomeActivity extends AppBarActivity {
    /**
     * type is passed as a long and narrowed to int on read; a missing extra becomes 0, which
     * disables sharing.
     */
    public static void startActivity(Context context, long type, long iid, String name) {
        Intent intent = new Intent(context,GameHomeActivity.class) ;
        intent.putExtra("type",type);
        intent.putExtra("intrest_id",iid);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    private HomeFragment fragment;
    private int type;
    private long iid;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_home);
        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("name");
        setAppBarTitle(title);
        // The cast keeps only the low 32 bits, so callers must pass values within int range.
        type = (int) getIntent().getLongExtra("type",0);
        iid = getIntent().getLongExtra("intrest_id",0);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = HomeFragment.getnInstance(type, iid);
        // The fragment is added under the tag "content"; the same instance is kept so
        // onAppBarRightClick can ask it for an image.
        transaction.replace(R.id.fragmentContainer, fragment, "content").commit();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing needs a positive type and a non-empty name. Example: type 3, iid 5 and title "X"
        // give "aid" 64, "p" as the JSON text of {"id":3,"iid":5}, and "con" "X".
        if (type <=0) return;
        if (!TextUtils.isEmpty(title)) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(title);
            card.setCardDescr("");
            card.setCardImage(fragment.getFirstImg());
            JSONObject cData = new JSONObject();
            JSONObject param = new JSONObject();
            try {
                param.put("id", type);
                param.put("iid", iid);
                cData.put("aid",64);
                cData.put("p", param.toString());
                cData.put("con",title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(cData.toString());
            ShareDialogManager.getShareDialog().show(this, card, false);
        }
    }
}
