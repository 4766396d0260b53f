package com.example.textwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.quaravio.newcollage.CollageViewMaker;

import java.util.ArrayList;

// SKELETON: to be written by the Text work.
public class TextInput {
	public static ArrayList<Typeface> typeFaceArrayLst = new ArrayList<Typeface>();

	public TextInput(Context context, CollageViewMaker collageViewMaker, View view, Activity activity) {
	}
}
