package com.rallabex.photobackgroundchanger.instagram;

import android.app.Activity;

// SKELETON: to be written by the Social work.
public class InstagramActivty extends Activity {
}
