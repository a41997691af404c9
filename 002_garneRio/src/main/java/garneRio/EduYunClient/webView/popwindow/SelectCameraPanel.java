/*
 * A full-screen bottom sheet offering take-photo, pick-photo and cancel buttons, built from the
 * view_cameramenu layout. The constructor inflates the layout, makes the window focusable with a
 * slide-from-bottom animation and hides any open soft keyboard first. The caller's single click
 * listener serves both photo buttons and must tell them apart by view id, while cancel only
 * dismisses the panel.
 */
package garneRio.EduYunClient.webView.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import garneRio.EduYunClient.R;

public class SelectCameraPanel extends PopupWindow{
	private View mainview;
	public SelectCameraPanel(Activity context,View.OnClickListener clicklister)
	{
		super(context);
		int layoutid = R.layout.view_cameramenu;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with a null root means the layout's root view loses the layout parameters it
		// declares in XML.
		mainview = layoutInflater.inflate(layoutid, null);
		//宽高铺满
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		//空白区域透明
		this.setBackgroundDrawable(new ColorDrawable(0));
		
		//设置
		this.setContentView(this.mainview);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.anim_slide_begin_bottom);
		
		//关闭键盘
		View focusView = context.getWindow().peekDecorView();
		if (focusView != null && focusView.getWindowToken() != null) {
			InputMethodManager softInput = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			softInput.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
		Button cameraButton = (Button)this.mainview.findViewById(R.id.cameramenu_take_photo);
		// The same listener is set on the pick-photo button below, so the caller gets both kinds
		// of taps in one place.
		cameraButton.setOnClickListener(clicklister);
		Button AlbumButton = (Button)this.mainview.findViewById(R.id.cameramenu_pick_photo);
		AlbumButton.setOnClickListener(clicklister);
		Button CancelButton = (Button)this.mainview.findViewById(R.id.cameramenu_cancel);
		// Cancel does not reach the caller's listener; it only closes the panel.
		CancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectCameraPanel.this.dismiss();
			}
			
		});
	}

}
