package com.rallabex.photobackgroundchanger;

// SKELETON: to be written by the Cut-out work.
public class ShowImage extends BaseActivity {
}
