package com.rallabex.photobackgroundchanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.calrorix.utils.UserObject;

/**
 * Cut-out screen: a DrawView over the picture held for cropping, on which the user erases the
 * background. Started with the extras "verify" and "ImagePath" it loads that file first and, on
 * done, returns RESULT_OK to its caller instead of opening the background chooser.
 */
public class ShowImage extends BaseActivity {

	DrawView drawView;
	View footer;
	boolean verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image);
		// Only the presence of "verify" is tested, so any value turns the mode on.
		verify = getIntent().getStringExtra("verify") != null;
		if (verify) {
			// compressImage gives null for an unreadable path, and that null is what gets stored.
			UserObject.getInstance().setBitmapForCropping(
					compressImage(getIntent().getStringExtra("ImagePath")));
		}
		drawView = new DrawView(this);
		((RelativeLayout) findViewById(R.id.show_show)).addView(drawView,
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		footer = findViewById(R.id.footer_layout);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_undo:
			drawView.Undo();
			break;
		case R.id.btn_erasesize:
			footer.setVisibility(View.VISIBLE);
			break;
		case R.id.cross_imgVw:
			footer.setVisibility(View.GONE);
			break;
		case R.id.btn_done:
			if (verify) {
				// The caller reads DrawView.result itself.
				setResult(RESULT_OK);
				finish();
			} else {
				TransferUtilPhoto.foreground = DrawView.result;
				// This screen isn't finished here, so back returns to the cut-out.
				startActivity(new Intent(this, ChooseBckgrndImg.class));
			}
			break;
		default:
			// first_image ... sixth_image pick the brush size.
			drawView.setSize(v.getId());
			break;
		}
	}
}
