package com.calrorix.facebook;

import android.app.Activity;

// SKELETON: to be written by the Social work.
public class FacebookActivity extends Activity {
}
