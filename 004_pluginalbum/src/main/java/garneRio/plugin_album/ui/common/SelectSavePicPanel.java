/*
 * Shows a full-screen popup with a save-picture button and a cancel button over a transparent
 * background, using the anim_slide_begin_bottom animation style. The caller's listener handles the
 * save button, while cancel and a tap on the root view dismiss the popup.
 */
package garneRio.plugin_album.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;

import garneRio.plugin_album.R;

public class SelectSavePicPanel extends PopupWindow {

	private View mainview;
	public SelectSavePicPanel(final Activity context, View.OnClickListener clicklister) {
		super(context);
		int layoutid = R.layout.view_select_save_pic;
		mainview = LayoutInflater.from(context).inflate(layoutid, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(mainview);
		setFocusable(true);
		setAnimationStyle(R.style.anim_slide_begin_bottom);
		// Hides any open soft keyboard at construction; peekDecorView can return null before the
		// decor view exists, and its token is null until it is attached, so both are checked.
		View v = context.getWindow().peekDecorView();
		if (null != v && null != v.getWindowToken()) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// A save tap reaches only clicklister; this class does not dismiss on it.
		mainview.findViewById(R.id.save_pic).setOnClickListener(clicklister);
		Button CancelButton = (Button) mainview.findViewById(R.id.save_pic_cancel);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSavePicPanel.this.dismiss();
			}
		});
		// Taps on the root view outside any child that handles clicks dismiss the popup.
		mainview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSavePicPanel.this.dismiss();
			}
		});
	}
}
