/*
 * Shows a full-width action sheet that slides in from the bottom of an Activity, with an optional
 * title, one row per operate string separated by 1-pixel dividers inside a rounded frame, and an
 * optional cancel row below. The rows are built in onCreate. Until the dialog has been shown once,
 * views stays empty and setText, showOperate and setVisibility do nothing. Each operate row
 * carries a viewHoldler tag linking it to the divider above it and to its index; the visibility
 * methods use this to hide a row together with its divider, then checkDivider or checkFirstDivider
 * hides the top divider when no title is visible. Any click dismisses the dialog and passes the
 * row index, or -1 for cancel, to the listener.
 */
package garneRio.plugin_SecurityMap.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.dialog.OperateDialog;
import com.support.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_SecurityMap.R;

public class CommonBottomOperateDialog extends OperateDialog implements View.OnClickListener {

	/**
	 * cancel decides whether a cancel row is added under the operate rows; it is ignored when
	 * operates is null or empty, where the cancel row is always added.
	 */
	public CommonBottomOperateDialog(Activity context, CharSequence title, CharSequence[] operates, boolean cancel) {
		super(context);
		this.title = title;
		this.operates = operates;
		this.cancel = cancel;
	}

	/**
	 * Height in pixels for every row. It only takes effect if set before the dialog is first
	 * shown, and 0 keeps the 40dp default read in onCreate.
	 */
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	/**
	 * Shortcut with no title and with a cancel row.
	 */
	public CommonBottomOperateDialog(Activity context, CharSequence[] operates) {
		this(context, null, operates,true);
	}

	/**
	 * May stay null, in which case a click only dismisses the dialog.
	 */
	OnOperateListener lis;
	public void setOnClickListener(OnOperateListener lis){
		this.lis = lis;
	}
	TextView cancelView;
	TextView titleView;
	/**
	 * Operate rows in the order of operates, so a list position equals the index reported to the
	 * listener; filled only by onCreate.
	 */
	final List<TextView> views = new ArrayList<>();
	CharSequence title;
	CharSequence[] operates;
	boolean cancel;
	int buttonHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anchors the window to the bottom at full width with a slide animation before the content
		// is built.
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.windowAnimations = R.style.anim_slide_begin_bottom;
		win.setAttributes(params);
		setCanceledOnTouchOutside(true);

		Context context = getContext();
		Resources res = context.getResources();
		int padding = res.getDimensionPixelSize(R.dimen.common_dp_10);
		int textColor = res.getColor(R.color.common_text_black_color);
		int textSize = res.getDimensionPixelSize(R.dimen.common_dp_14);
		// 0 means no height was set, so the default dimension is used.
		if (buttonHeight == 0){
			buttonHeight = res.getDimensionPixelSize(R.dimen.common_dp_40);
		}
		int dividerColor = res.getColor(R.color.stroke_light);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(padding,padding,padding,padding);

		LinearLayout buttonlayout = new LinearLayout(context);
		buttonlayout.setOrientation(LinearLayout.VERTICAL);
		// The title row gets no click listener, so tapping it neither dismisses nor reports
		// anything.
		if(!TextUtils.isEmpty(title)){
			titleView = getView(context,textColor,buttonHeight,textSize);
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setText(title);
			buttonlayout.addView(titleView);
		}
		if(operates != null && operates.length > 0){
			int size = operates.length;
			for(int i = 0;i < size;i++){
				// Every operate row gets a divider above it, including the first;
				// checkFirstDivider later hides that first one when there is no title, so the
				// frame does not start with a line.
				View divider = getDividerView(context,dividerColor);
				buttonlayout.addView(divider);

				TextView textView = getView(context,textColor,buttonHeight,textSize);
				textView.setBackgroundResource(R.drawable.selector_white_button_mid);
				textView.setText(operates[i]);
				textView.setOnClickListener(this);
				views.add(textView);
				// The tag ties the row to its divider and index; onClick and the visibility
				// methods read it back.
				textView.setTag(new viewHoldler(divider,i));
				buttonlayout.addView(textView);
			}
			RoundFrameLayout roundLayout = new RoundFrameLayout(context);
			roundLayout.setRoundRadius( res.getDimension(R.dimen.common_dp_5));
			roundLayout.addView(buttonlayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mainLayout.addView(roundLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

			if (cancel) {
				// getView sets LinearLayout.LayoutParams, which is why the cast used to give the
				// cancel row its top margin below the rounded frame holds.
				cancelView = getView(context, textColor, buttonHeight, textSize);
				cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
				cancelView.setText("取消");
				((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = padding;
				// Index -1 tells the listener that the cancel row was tapped.
				cancelView.setTag(new viewHoldler(null, -1));
				cancelView.setOnClickListener(this);
				mainLayout.addView(cancelView);
			}
		}else {
			// With no operates, the title (if any) and the cancel row are attached, whatever the cancel flag says.
			if(!TextUtils.isEmpty(title))
				mainLayout.addView(buttonlayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// In this branch the title layout, if any, is added without the rounded frame, and the
			// cancel row gets no top margin.
			cancelView = getView(context,textColor,buttonHeight,textSize);
			cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
			cancelView.setText("取消");
			cancelView.setTag(new viewHoldler(null,-1));
			cancelView.setOnClickListener(this);
			mainLayout.addView(cancelView);
		}
		// Runs after all rows exist, so the first divider reflects whether the title is shown.
		checkFirstDivider();
		setContentView(mainLayout);
	}

	/**
	 * Row tag; for the cancel row the divider is null and the index is -1.
	 */
	static final class viewHoldler{
		viewHoldler(View divider,int index){
			this.divider = divider;
			this.index = index;
		}
		View divider;
		int index;
	}

	/**
	 * Builds a single-line centred row. textSize is already in pixels, hence COMPLEX_UNIT_PX.
	 */
	private TextView getView(Context context,int textColor,int height,int textSize){
		TextView textView = new TextView(context);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
		return textView;
	}

	/**
	 * A 1-pixel line spanning the full width.
	 */
	private View getDividerView(Context context,int backColor){
		View view = new View(context);
		view.setBackgroundColor(backColor);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
		return view;
	}

	/**
	 * Indexes outside 0 to views.size()-1 are ignored.
	 */
	public void setText(int index,CharSequence str){
		if(index < 0 || index >= views.size()){
			return;
		}
		TextView view = views.get(index);
		view.setText(str);
	}

	/**
	 * Makes every operate row and its divider visible, then applies the first-divider rule to row
	 * 0, which is now the first visible row.
	 */
	public void showOperate(){
		if(views.size() > 0){
			for(TextView view : views){
				view.setVisibility(View.VISIBLE);
				Object holder = view.getTag();
				if (holder == null || !(holder instanceof viewHoldler)){
					continue;
				}
				((viewHoldler)holder).divider.setVisibility(View.VISIBLE);
			}
			Object holder = views.get(0).getTag();
			if (holder == null || !(holder instanceof viewHoldler)){
				return;
			}
			if(titleView != null && titleView.getVisibility() == View.VISIBLE){
				((viewHoldler)holder).divider.setVisibility(View.VISIBLE);
			}else {
				((viewHoldler)holder).divider.setVisibility(View.GONE);
			}
		}
	}

	public void showOperate(int index){
		showOperate(new int[]{index});
	}

	/**
	 * Shows exactly the listed rows and hides the rest with their dividers. Out-of-range and
	 * duplicate indexes are dropped by the set, and if none remain nothing changes. Example with
	 * three rows and {1, 5}: 5 is dropped, rows 0 and 2 are hidden, row 1 is shown, and with no
	 * visible title checkFirstDivider then hides row 1's divider.
	 */
	public void showOperate(int[] indexs){
		if(indexs == null || indexs.length == 0 || views.isEmpty()){
			return;
		}
		Set<Integer> set = new HashSet<>();
		for(int index : indexs){
			if (index < 0 || index >= views.size()){
				continue;
			}
			set.add(index);
		}
		if (set.size() == 0){
			return;
		}
		for(int i = 0; i < views.size(); i++){
			TextView view = views.get(i);
			if(set.contains(i)){
				view.setVisibility(View.VISIBLE);
				Object holder = view.getTag();
				if (holder == null || !(holder instanceof viewHoldler)){
					continue;
				}
				((viewHoldler)holder).divider.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
				Object holder = view.getTag();
				if (holder == null || !(holder instanceof viewHoldler)){
					continue;
				}
				((viewHoldler)holder).divider.setVisibility(View.GONE);
			}
		}
		checkFirstDivider();
	}

	/**
	 * Only VISIBLE and GONE are handled; any other value, such as INVISIBLE, is ignored. Hiding is
	 * refused when canGone finds no other visible title or row, so this call never hides the last
	 * visible one.
	 */
	public void setVisibility(int index,int visibility){
		if(index < 0 || index >= views.size()){
			return;
		}
		switch (visibility){
			case View.VISIBLE:{
				TextView view = views.get(index);
				// Showing a row leaves its divider to checkDivider, which decides it from the
				// row's position.
				if(view.getVisibility() != View.VISIBLE){
					view.setVisibility(View.VISIBLE);
					checkDivider();
				}
				break;
			}
			case View.GONE:{
				TextView view = views.get(index);
				if(view.getVisibility() != View.GONE){
					// The direct cast below relies on every entry in views carrying a viewHoldler
					// tag, as set in onCreate.
					if(canGone(index)){
						view.setVisibility(View.GONE);
						((viewHoldler)view.getTag()).divider.setVisibility(View.GONE);
						checkDivider();
					}
				}
				break;
			}
		}
	}

	// An item may be hidden only if the title or another item stays visible
	private boolean canGone(int index){
		if( titleView != null && titleView.getVisibility() == View.VISIBLE){
			return true;
		}
		// Example: no title, and rows 0 and 1 with row 1 already hidden. Asking to hide row 0
		// finds no other visible row, so this returns false.
		for(int i = 0; i < views.size(); i++){
			if(i == index){
				continue;
			}
			if(views.get(i).getVisibility() == View.VISIBLE){
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the visible rows in order. The first one's divider shows only if the title is visible,
	 * and every later visible row's divider is shown. Hidden rows are skipped and their dividers
	 * left untouched.
	 */
	private void checkDivider(){
		boolean checkFirstDivider = false;
		for(TextView view : views){
			if(view.getVisibility() != View.VISIBLE){
				continue;
			}
			Object tag = view.getTag();
			if(tag == null || !(tag instanceof viewHoldler)){
				continue;
			}
			viewHoldler holdler = (viewHoldler)tag;
			if(checkFirstDivider){
				holdler.divider.setVisibility(View.VISIBLE);
			}else {
				if(titleView != null && titleView.getVisibility() == View.VISIBLE){
					holdler.divider.setVisibility(View.VISIBLE);
				}else {
					holdler.divider.setVisibility(View.GONE);
				}
				checkFirstDivider = true;
			}
		}
	}

	/**
	 * Adjusts only the divider of the first visible row; unlike checkDivider, it leaves the other
	 * dividers as they are.
	 */
	private void checkFirstDivider(){
		TextView view = null;
		for(TextView tv : views){
			if(tv.getVisibility() == View.VISIBLE){
				view = tv;
				break;
			}
		}
		if(view == null){
			return;
		}
		Object holder = view.getTag();
		if (holder == null || !(holder instanceof viewHoldler)){
			return;
		}
		if(titleView != null && titleView.getVisibility() == View.VISIBLE){
			((viewHoldler)holder).divider.setVisibility(View.VISIBLE);
		}else {
			((viewHoldler)holder).divider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so any row, including cancel, closes the sheet, and the
		// listener runs after dismiss() has been called.
		dismiss();
		if (lis != null){
			Object holder = v.getTag();
			if (holder != null && holder instanceof viewHoldler){
				lis.OnClick(((viewHoldler)holder).index);
			}
		}
	}
}
