package com.dalnenix.ioc.activity;

import android.app.Activity;

/**
 * 各页面的基类：自身不设置布局、不申请窗口特性。
 */
public class BaseActivity extends Activity {
}
