/*
 * An invisible placeholder activity with a transparent window, no app bar and no content view. It
 * stays through its first resume only when getActivityClass() is "IndexActivity", and finishes on
 * any other resume.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

public class EmptyActivity extends AppBarActivity{
    private boolean isFirst=true;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setAppBarVisible(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst && getActivityClass().equals("IndexActivity")){
            isFirst=false;
        }else{
            finish();
        }
    }
}
