/*
 * Shows a full-screen, focusable popup menu with three buttons: take a photo, pick a photo and
 * cancel. The constructor inflates the menu layout and sets it as the content, with a transparent
 * background and a slide animation. It then hides the soft keyboard. The caller's single listener
 * receives clicks from both photo buttons and must tell them apart by view id. Cancel only
 * dismisses the popup.
 */
package garneRio.plugin_webview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;

import garneRio.plugin_webview.R;

public class SelectCameraPanel extends PopupWindow {
	private View mainview;

	public SelectCameraPanel(final Activity context,
			View.OnClickListener clicklister) {
		super(context);
		int layoutid = R.layout.view_cameramenu;
		mainview = LayoutInflater.from(context).inflate(layoutid, null);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Color value 0 is fully transparent, so only the inflated layout's own visuals are drawn
		// over the screen.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setContentView(mainview);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.anim_slide_begin_bottom);
		// 隐藏软键盘
		View v = context.getWindow().peekDecorView();
		// The decor view may not exist yet, and a view with no window token is not attached, so in
		// either case there is no keyboard to hide.
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		Button cameraButton = (Button) mainview
				.findViewById(R.id.cameramenu_take_photo);
		cameraButton.setOnClickListener(clicklister);

		Button AlbumButton = (Button) mainview
				.findViewById(R.id.cameramenu_pick_photo);
		// This is the same listener as the camera button, so one handler serves both choices.
		AlbumButton.setOnClickListener(clicklister);

		Button CancelButton = (Button) mainview
				.findViewById(R.id.cameramenu_cancel);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCameraPanel.this.dismiss();
			}
		});
	}
}
