package com.zaldenia.wisdomfh.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a FragmentActivity, so that they can hold support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
