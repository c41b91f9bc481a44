/*
 * Shows the current shop's invitation code and lets the user copy it or share an invitation card.
 * Callers build the launch intent with newIntent, and onCreate reads the same extra keys back.
 * onCreate then requests the code from the server with the role and interest ids. The content
 * stays hidden until a successful response fills in the code. A long press on the content area
 * builds a copy dialog, and the apply button opens a share dialog whose card points back to the
 * same role and interest.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.InvitationCodeGetParam;
import com.zenvolio.app.network.restful.api.request.business.InvitationCodeGetResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.ListDialog;

import org.json.JSONObject;

public class ShoppingInvitationFriendActivity extends AppBarActivity {

    private TextView tvInvitationCode;
    /**
     * Read from the launch intent. Both default to -1 when an extra is missing, and both are sent
     * to the server as decimal strings.
     */
    private long userRid, interestWorldId;
    private String imagePath, name;

    /**
     * These keys must match the ones onCreate reads, including the "intrest_id" spelling. The club
     * description extra is written here but is not read in this class.
     */
    public static Intent newIntent(Activity activity, long roleId, long interestWorldId, String imageUrl, String name, String clubDesc) {
        Intent intent = new Intent(activity, ShoppingInvitationFriendActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("intrest_id", interestWorldId);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("name", name);
        intent.putExtra("club_desc", clubDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle(getString(R.string.invite_friend));

        // Hides the content until the code arrives. Only a successful response in
        // getInvitationCode makes it visible again, so a failed request leaves it hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        setContentView(R.layout.activity_invitation_friend);
        tvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        findViewById(R.id.rl_content).setOnLongClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);

        interestWorldId = getIntent().getLongExtra("intrest_id", -1);
        userRid = getIntent().getLongExtra("role_id", -1);
        imagePath = getIntent().getStringExtra("imageUrl");
        name = getIntent().getStringExtra("name");

        getInvitationCode();
    }

    private void getInvitationCode() {
        InvitationCodeGetParam param = new InvitationCodeGetParam();
        param.setRid(String.valueOf(userRid));
        param.setIid(String.valueOf(interestWorldId));
        executeRequest(new ApiRequest(param, new MyResponseListener<InvitationCodeGetResponse>(this) {
            @Override
            public void onResponse(InvitationCodeGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    tvInvitationCode.setText(response.getRet());
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public boolean onLongClick(View v) {
        // The copy item copies the displayed code and shows the has_copy message, then dismisses
        // the dialog. Returning true consumes the long press.
        final ListDialog dialog = new ListDialog();
        dialog.create(this);
        dialog.addItem(getString(R.string.copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.copyText(tvInvitationCode.getText().toString(),
                        AppApplication.getContext().getString(R.string.has_copy));
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_apply) {
            try {
                // The card has a fixed title and type 2001, and a description built from the app
                // name and the shop name passed in the intent. It also carries the shop image and
                // a JSON click payload such as {"rid":12,"iid":34}, made from the same ids used
                // for the code request. A JSONException from put lands in the catch below.
                CommonCard card = new CommonCard();
                card.setCardTitle("和我一起，轻松赚提成！");
                card.setCardType(2001);
                card.setCardDescr("我在" + getString(R.string.app_name) + "开店啦：" + name + " ！有货、有指导、更有提成+奖金！");

                JSONObject js = new JSONObject();
                js.put("rid", userRid);
                js.put("iid", interestWorldId);

                card.setCardImage(imagePath);
                card.setCardClick(js.toString());
                ShareDialogManager.getShareDialog().show(this, card);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
