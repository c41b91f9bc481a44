package com.zenvolio.app.module.base.account.activity;

import com.zenvolio.core.account.activity.ForgetPwdActivity;

/**
 * The shop keepers' forgotten-password screen: the same flow as ForgetPwdActivity (extras "from"
 * and "user_name").
 */
public class BusinessForgetPwdActivity extends ForgetPwdActivity {
}
