/*
 * Lets the user pick a withdrawal account among Alipay, WeChat and bank card. The caller passes
 * the bound accounts as a JSON list in "account" and may pass the current choice in
 * "selected_account". showData sorts the list into one slot per type and shows each identifier.
 * Tapping a row opens BindPayAccountActivity under request 100, and the list it returns replaces
 * the stored string before the slots are rebuilt. Tapping an icon returns that slot's account if
 * it has an identifier. Every way out sets RESULT_OK with the latest list string, so the caller
 * also learns about rebinds.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PayTypeChooseActivity extends AppBarActivity {
    //微信
    private ImageView ivPayTypeIcon2;
    //支付宝
    private ImageView ivPayTypeIcon;
    //银行卡
    private ImageView ivPayTypeIcon3;
    private TextView tvAccount;
    private TextView tvAccount2;
    private TextView tvAccount3;

    /**
     * Slots by account type: 1 goes to aliAccount, 2 to wxAccount and 3 to bankAccount, matching
     * the icons and labels 1, 2 and 3. showData only assigns them and never resets them, so a slot
     * keeps its earlier account if a refreshed list lacks that type.
     */
    private Account aliAccount;
    private Account wxAccount;
    private Account bankAccount;
    private List<Account> accountList;
    /**
     * Kept as the raw JSON so it can be handed back unchanged in every result.
     */
    private String accountListStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_choose);
        setAppBarTitle("选择提现方式");
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAccount2 = (TextView) findViewById(R.id.tvAccount2);
        tvAccount3 = (TextView) findViewById(R.id.tvAccount3);
        ivPayTypeIcon = (ImageView) findViewById(R.id.ivPayTypeIcon);
        ivPayTypeIcon2 = (ImageView) findViewById(R.id.ivPayTypeIcon2);
        ivPayTypeIcon3 = (ImageView) findViewById(R.id.ivPayTypeIcon3);
        ivPayTypeIcon.setOnClickListener(this);
        ivPayTypeIcon2.setOnClickListener(this);
        ivPayTypeIcon3.setOnClickListener(this);

        findViewById(R.id.rlAliPay).setOnClickListener(this);
        findViewById(R.id.rlWxPay).setOnClickListener(this);
        findViewById(R.id.rlBankPay).setOnClickListener(this);

        accountListStr = getIntent().getStringExtra("account");
        String selectedAccount = getIntent().getStringExtra("selected_account");
        // The preselection shows only for an account with a non-empty identifier; a type outside 1
        // to 3 leaves every icon unselected.
        if (!TextUtils.isEmpty(selectedAccount)) {
            Account account = MyGsonUtils.gson.fromJson(selectedAccount, Account.class);
            if (account != null && !TextUtils.isEmpty(account.getIdentify())) {
                if (account.getType() == 1) {
                    ivPayTypeIcon.setSelected(true);
                    ivPayTypeIcon2.setSelected(false);
                    ivPayTypeIcon3.setSelected(false);
                } else if (account.getType() == 2) {
                    ivPayTypeIcon2.setSelected(true);
                    ivPayTypeIcon.setSelected(false);
                    ivPayTypeIcon3.setSelected(false);
                } else if (account.getType() == 3) {
                    ivPayTypeIcon2.setSelected(false);
                    ivPayTypeIcon.setSelected(false);
                    ivPayTypeIcon3.setSelected(true);
                }
            }
        }
        showData();
    }

    private void showData() {
        if (!TextUtils.isEmpty(accountListStr)) {
            // An empty or null string skips parsing, so accountList keeps its previous value,
            // which is null on the first call.
            accountList = MyGsonUtils.gson.fromJson(accountListStr, new TypeToken<List<Account>>() {
            }.getType());
        }
        // A single account goes straight to the slot of its type.
        if (accountList != null && accountList.size() == 1) {
            Account onlyAccount = accountList.get(0);
            if (onlyAccount.getType() == 1) {
                aliAccount = onlyAccount;
            } else if (onlyAccount.getType() == 2) {
                wxAccount = onlyAccount;
            } else if (onlyAccount.getType() == 3) {
                bankAccount = onlyAccount;
            }
        }
        // With two or more accounts, slots are filled by position on the assumption that the types
        // are distinct. The first element's type picks the branch, the second is tested for one
        // type and otherwise taken as the other, and the third fills the remaining slot without a
        // type check. For example, types [2, 3, 1] give wx from index 0, bank from index 1 because
        // 3 is not 1, and ali from index 2. A first type outside 1 to 3 assigns nothing, and
        // elements past index 2 are ignored.
        if (accountList != null && accountList.size() >= 2) {
            //看第一个元素
            if (accountList.get(0).getType() == 3) {
                bankAccount = accountList.get(0);
                //再看第二个元素,如果第二个元素不为2，那就一定是1
                if (accountList.get(1).getType() == 2) {
                    wxAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        aliAccount = accountList.get(2);
                    }
                } else {
                    aliAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        wxAccount = accountList.get(2);
                    }
                }
            } else if (accountList.get(0).getType() == 2) {
                wxAccount = accountList.get(0);
                if (accountList.get(1).getType() == 1) {
                    aliAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        bankAccount = accountList.get(2);
                    }
                } else {
                    bankAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        aliAccount = accountList.get(2);
                    }
                }
            } else if (accountList.get(0).getType() == 1) {
                aliAccount = accountList.get(0);
                if (accountList.get(1).getType() == 2) {
                    wxAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        bankAccount = accountList.get(2);
                    }
                } else {
                    bankAccount = accountList.get(1);
                    if (accountList.size() > 2) {
                        wxAccount = accountList.get(2);
                    }
                }
            }
        }
        // A label changes only when its slot is filled; otherwise it keeps its current text.
        if (aliAccount != null) {
            tvAccount.setText(aliAccount.getIdentify());
        }
        if (wxAccount != null) {
            tvAccount2.setText(wxAccount.getIdentify());
        }
        if (bankAccount != null) {
            tvAccount3.setText(bankAccount.getIdentify());
        }
    }

    /**
     * Returns the list without a chosen account, so the caller can refresh bindings while keeping
     * its own choice.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("data", accountListStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds the chosen account as JSON next to the list, so the caller gets both in a single
     * result.
     */
    private void backWithSelection(Account account) {
        Intent intent = new Intent();
        intent.putExtra("data", accountListStr);
        intent.putExtra("account", MyGsonUtils.toJson(account));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAppBarLeftClick() {
        // The app bar back arrow and the system back key both go through back(), so a result is
        // always set.
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 100 is used by all three rows; on RESULT_OK the returned intent is expected
            // to carry the updated list in "data".
            if (requestCode == 100) {
                accountListStr = data.getStringExtra("data");
                showData();
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.rlAliPay) {
            // The Alipay and WeChat rows both pass both of those accounts, while the bank row
            // passes only the bank account.
            Intent intent = new Intent(this, BindPayAccountActivity.class);
            intent.putExtra("pay_type", 1);
            if (aliAccount != null) {
                intent.putExtra("account_ali", MyGsonUtils.toJson(aliAccount));
            }
            if (wxAccount != null) {
                intent.putExtra("account_wx", MyGsonUtils.toJson(wxAccount));
            }
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.rlWxPay) {
            Intent intent = new Intent(this, BindPayAccountActivity.class);
            intent.putExtra("pay_type", 2);
            if (wxAccount != null) {
                intent.putExtra("account_wx", MyGsonUtils.toJson(wxAccount));
            }
            if (aliAccount != null) {
                intent.putExtra("account_ali", MyGsonUtils.toJson(aliAccount));
            }
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.rlBankPay) {
            Intent intent = new Intent(this, BindPayAccountActivity.class);
            intent.putExtra("pay_type", 3);
            if (bankAccount != null) {
                intent.putExtra("account_bank", MyGsonUtils.toJson(bankAccount));
            }
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.ivPayTypeIcon) {
            // The icon is shown as selected before the check, so a slot with no account stays
            // highlighted behind the toast.
            ivPayTypeIcon.setSelected(true);
            ivPayTypeIcon2.setSelected(false);
            ivPayTypeIcon3.setSelected(false);
            if (aliAccount != null && !TextUtils.isEmpty(aliAccount.getIdentify())) {
                backWithSelection(aliAccount);
            } else {
                BaseUtils.showToast(PayTypeChooseActivity.this, "请绑定支付包账户");
            }
        } else if (view.getId() == R.id.ivPayTypeIcon2) {
            ivPayTypeIcon2.setSelected(true);
            ivPayTypeIcon.setSelected(false);
            ivPayTypeIcon3.setSelected(false);
            if (wxAccount != null && !TextUtils.isEmpty(wxAccount.getIdentify())) {
                backWithSelection(wxAccount);
            } else {
                BaseUtils.showToast(PayTypeChooseActivity.this, "请绑定微信账户");
            }
        } else if (view.getId() == R.id.ivPayTypeIcon3) {
            ivPayTypeIcon3.setSelected(true);
            ivPayTypeIcon.setSelected(false);
            ivPayTypeIcon2.setSelected(false);
            if (bankAccount != null && !TextUtils.isEmpty(bankAccount.getIdentify())) {
                backWithSelection(bankAccount);
            } else {
                BaseUtils.showToast(PayTypeChooseActivity.this, "请绑定银行卡号");
            }
        } else {
            super.onClick(view);
        }
    }
}
