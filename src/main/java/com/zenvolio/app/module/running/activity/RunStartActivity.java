/*
 * Hosts the run-start screen: requests a transparent status bar, makes the hidden app bar
 * transparent and extends it behind the status bar in light mode, then adds a RunStartFragment to
 * the container. The transparency request comes before super.onCreate and the app-bar changes
 * after it.
 */
package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvolio.app.R;
import com.zenvolio.app.module.running.fragment.RunStartFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.flyn.Eyes;

/**
 * 跑步开始界面
 */

public class RunStartActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需要透明状态栏
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);

        // 标题栏透明并延伸到状态栏之下，状态栏使用亮色模式
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        // Stores the result of switching the status bar to light mode in the inherited
        // changeStatusBar field.
        changeStatusBar = Eyes.setStatusBarLightMode(this);

        setAppBarVisible(false);
        setContentView(R.layout.activity_run_start);


        //初始化fragment
        RunStartFragment startFragment  = new RunStartFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added into R.id.container; commit schedules the transaction rather than
        // running it immediately.
        transaction.add(R.id.container, startFragment);
        transaction.commit();


    }
}
