/*
 * Shows a read-only list of message recipients as image chips: a grey "收信人：" prefix chip, one chip
 * per contact, and optionally a "······" expand chip and a plus chip for adding contacts.
 * setContacts stores the contact map, resets mIndex and invalidates the view; the next onDraw runs
 * initData, which builds the prefix chip and then calls addAllSpan. addAllSpan appends the names
 * and renders the chip bitmaps on a new thread, then posts setText and the trailing chips to the
 * main looper. In edit state the chips come from ContactsSelectedUtils.selectedData, and tapping
 * one removes that contact; otherwise they come from the stored map and have no click action.
 * setParentActivity must be called before the first build, because addAllSpan calls showLoad and
 * dismissLoad on the activity.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.util.ContactsSelectedUtils;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.BatchSendingActivity;
import garneRio.plugin_chat.utils.UIUtils;

public class SendCloudEditText extends EditText {

	/**
	 * Builder most recently passed to the worker thread in addAllSpan; the thread copies it into a
	 * local of the same name and works on that.
	 */
	private SpannableStringBuilder mSpannableStringBuilder;

	/**
	 * Picks the chip source in addAllSpan, adds the delete icon in getSpanView and the plus chip
	 * after each build.
	 */
	private boolean mIsEditState;  //是否为编辑状态
	/**
	 * Null until setContacts is called, which keeps onDraw from building anything; its size
	 * decides folding in initData, and it is the chip source outside edit state.
	 */
	private Map<String, PersonData> mContactEntities;

	/**
	 * When zero, names are never given the child-name suffix in parentheses.
	 */
	private int mClassId;   //显示收信人名字时所需的班级id
	private Drawable rightDrawable;  //edittext中带有span对象（收信人）的右侧图片
	private Drawable addDrawable; //添加联系人的添加图标
	/**
	 * Gap between a chip's name and its delete icon in edit state.
	 */
	private int drawablePadding;
	/**
	 * Padding on every side of the FrameLayout that wraps each chip before it is turned into a
	 * bitmap.
	 */
	private int itemPadding;
	/**
	 * Scratch paint and bounds reused on every drawImageSpan call instead of being allocated each
	 * time.
	 */
	private Paint textPaint = new Paint();
	private Rect textRect = new Rect();
	private BatchSendingActivity mParentActivity;   //父Activity对象
	private MyImageSpan mAddImgSpan;   //添加联系人的标识（即加号图标）
	private ClickableSpan mAddTouchSpan;    //添加联系人span对象的事件

	/**
	 * 0 tells onDraw to build the chips on the next draw; set to -1 once a build starts, and reset
	 * to 0 by setContacts.
	 */
	private int mIndex = 0;

	/**
	 * Each constructor calls init, so every instance loads its drawables and paddings and blocks
	 * keyboard input.
	 */
	public SendCloudEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SendCloudEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public SendCloudEditText(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
		paint.setColor(Color.GRAY);
		// Building during a draw means the measured width and height used to cap chip sizes are
		// already known; setting -1 stops the setText calls in the build from rebuilding on every
		// redraw.
		if (mIndex == 0 && mContactEntities != null) {
			initData();
			mIndex = -1;
		}
		super.onDraw(canvas);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initTip();
		// Eleven or more contacts are folded to the first ten; ten or fewer are all shown.
		if (mContactEntities.size() > 10) {
			addAllSpan(getContext(), false);
		} else {
			addAllSpan(getContext(), true);
		}
	}

	/**
	 * 首先设置收信人前缀
	 */
	private void initTip() {

		String tipStrng = "收信人：";
		// Appends to whatever text is already present, so callers clear the text first
		// (clearSpans) to keep the prefix at the start.
		getText().append(tipStrng);
		SpannableString spannableString = new SpannableString(getText());

		// Covers just the appended prefix; on empty text the four-character tip gives the range
		// [0,4).
		UnSpanText unSpanText = new UnSpanText(spannableString.length() - tipStrng.length(), spannableString.length(), tipStrng);
		int start = unSpanText.start;
		int end = unSpanText.end;

		TextView view = new TextView(getContext());
		view.setMaxWidth(getMeasuredWidth());
		view.setMaxHeight(getMeasuredHeight());
		view.setText(unSpanText.showText.toString());
		view.setSingleLine(true);
		view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
		view.setTextColor(getContext().getResources().getColor(R.color.common_text_grey_color));
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		frameLayout.addView(view);

		BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(frameLayout);
		// Bounds are the bitmap size divided by screen density, e.g. a 300×90 px bitmap at density
		// 3 gives a 100×30 span.
		bitmpaDrawable.setBounds(0, 0, (int) (bitmpaDrawable.getIntrinsicWidth() / ScreenlUtil.getDensity(getContext())), (int) (bitmpaDrawable.getIntrinsicHeight() / ScreenlUtil.getDensity(getContext())));
		MyImageSpan what = new MyImageSpan(bitmpaDrawable, unSpanText.showText.toString());
		spannableString.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Replaces the content with the copy that carries the span and puts the cursor at the end.
		setText(spannableString);
		setSelection(spannableString.length());
	}

	public void setClassId(int classId) {
		mClassId = classId;
	}

	/**
	 * 添加图片span
	 */
	private void addAllSpan(final Context context, final boolean isAllShow) {
		// Starts from the current text (the prefix chip), so every name is appended after it.
		final SpannableStringBuilder builder = new SpannableStringBuilder(getText());
		mSpannableStringBuilder = builder;

		// The loading indicator stays up until the posted main-thread runnable calls dismissLoad.
		mParentActivity.showLoad();
		final Context appContext = context.getApplicationContext();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final SpannableStringBuilder mSpannableStringBuilder = builder;

				final ArrayList<SpanData> spanDatas = new ArrayList<SpanData>();


				if (mIsEditState) {

					Iterator<Map.Entry<String, PersonData>> iter = ContactsSelectedUtils.selectedData.entrySet().iterator();

					// When folded the loop stops after ten chips, e.g. fifteen selected contacts
					// give ten chips; when all are shown it runs to the end of the map.
					while (iter.hasNext() && (isAllShow || spanDatas.size() != 10)) {
						Map.Entry<String, PersonData> entry = iter.next();
						final String key = entry.getKey();
						PersonData personData = entry.getValue();
						SpanData spanData = new SpanData();
						String itemString;

						// A non-zero child uid from the key, together with a set class id, turns
						// the chip into "name(child name)".
						long uid_child = ContactsSelectedUtils.getChildUid(key);
						if (uid_child != 0 && mClassId != 0) {

							itemString = personData.getRealName() + "(" +
									DBCacheImpl.getClassChildName(mClassId, personData.uid, uid_child, false)
									+ ")";
						} else {
							itemString = personData.getRealName();
						}
						// Falls back to the show name when the real name, or the combined string,
						// is empty.
						if (TextUtils.isEmpty(itemString)) {
							itemString = personData.getShowName();
						}

						mSpannableStringBuilder.append(itemString);
						// Range of the name just appended, e.g. builder length 9 after appending a
						// 5-character name gives [4,9).
						UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length() - itemString.length(), mSpannableStringBuilder.length(), itemString);


						BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(getSpanView(appContext, unSpanText.showText.toString(), getMeasuredWidth(), getMeasuredHeight()));
						bitmpaDrawable.setBounds(0, 0, (int) (bitmpaDrawable.getIntrinsicWidth() / ScreenlUtil.getDensity(getContext())), (int) (bitmpaDrawable.getIntrinsicHeight() / ScreenlUtil.getDensity(getContext())));

						final MyImageSpan what = new MyImageSpan(bitmpaDrawable, unSpanText.showText.toString());

						spanData.start = unSpanText.start;
						spanData.end = unSpanText.end;
						spanData.myImageSpan = what;

						// Tapping a chip removes its key from the shared selection and deletes its
						// characters, then tells the activity the selection changed.
						View.OnClickListener clickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ContactsSelectedUtils.selectedData.remove(key);
								// Uses the span's live positions instead of the stored start and
								// end, since earlier deletions shift every later chip.
								getText().replace(getText().getSpanStart(what), getText().getSpanEnd(what), "");
								getText().removeSpan(what);
								getText().removeSpan(this);
								mParentActivity.updateSelectData();
								// When folded, the whole list is rebuilt so the next selected
								// contact fills the tenth place.
								if (!isAllShow) {
									clearSpans();
									initTip();
									addAllSpan(appContext, isAllShow);
								}
							}
						};

						ClickableSpan clickableSpan = new Clickable(clickListener);
						spanData.clickableSpan = clickableSpan;
						spanDatas.add(spanData);

					}

				} else {

					// Read-only path: the same name rules, but the chip has no delete icon and no
					// clickable span.
					Iterator<Map.Entry<String, PersonData>> iter = mContactEntities.entrySet().iterator();

					while (iter.hasNext() && (isAllShow || spanDatas.size() != 10)) {
						Map.Entry<String, PersonData> entry = iter.next();
						final String key = entry.getKey();
						PersonData personData = entry.getValue();
						SpanData spanData = new SpanData();
						String itemString;

						long uid_child = ContactsSelectedUtils.getChildUid(key);
						if (uid_child != 0 && mClassId != 0) {

							itemString = personData.getRealName() + "(" +
									DBCacheImpl.getClassChildName(mClassId, personData.uid, uid_child, false)
									+ ")";
						} else {
							itemString = personData.getRealName();
						}
						if (TextUtils.isEmpty(itemString)) {
							itemString = personData.getShowName();
						}

						mSpannableStringBuilder.append(itemString);
						UnSpanText unSpanText = new UnSpanText(mSpannableStringBuilder.length() - itemString.length(), mSpannableStringBuilder.length(), itemString);

						BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(getSpanView(appContext, unSpanText.showText.toString(), getMeasuredWidth(), getMeasuredHeight()));
						bitmpaDrawable.setBounds(0, 0, (int) (bitmpaDrawable.getIntrinsicWidth() / ScreenlUtil.getDensity(getContext())), (int) (bitmpaDrawable.getIntrinsicHeight() / ScreenlUtil.getDensity(getContext())));

						final MyImageSpan what = new MyImageSpan(bitmpaDrawable, unSpanText.showText.toString());
						spanData.start = unSpanText.start;
						spanData.end = unSpanText.end;
						spanData.myImageSpan = what;

						spanDatas.add(spanData);

					}

				}

				// Spans are attached only after every name is appended, each on the range recorded
				// when its name was added.
				for (int i = 0; i < spanDatas.size(); i++) {
					SpanData spanData = spanDatas.get(i);
					if (spanData.clickableSpan != null) {
						mSpannableStringBuilder.setSpan(spanData.clickableSpan, spanData.start, spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					mSpannableStringBuilder.setSpan(spanData.myImageSpan, spanData.start, spanData.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}


				// setText and the trailing chips run on the main thread; the plus chip is added
				// after the expand chip, so it always ends up last.
				new Handler(appContext.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						setText(mSpannableStringBuilder);

						// The expand chip depends on the size of the shared selection, not on the
						// map passed to setContacts.
						if (!isAllShow && ContactsSelectedUtils.selectedData.size() > 10) {
							drawMoreDrawable();
						}

						if (mIsEditState) {
							drawAddContactDrawable();
						}


						mParentActivity.dismissLoad();
					}
				});
			}
		}).start();

		// Marks the build as done so onDraw does not start another one.
		mIndex = -1;
	}

	/**
	 * 设置通讯录数据
	 *
	 * @param personDatas 更新存储数据
	 */
	public void setContacts(Map<String, PersonData> personDatas, boolean isEditState) {

		mIsEditState = isEditState;

		// Existing chips are removed before the new map is stored; on the first call there is
		// nothing to clear.
		if (mContactEntities != null) {
			clearSpans();
		}
		mContactEntities = personDatas;

		mIndex = 0;
		// Triggers onDraw, which performs the build now that mIndex is 0.
		invalidate();
	}


	public void setParentActivity(BatchSendingActivity parentActivity) {
		mParentActivity = parentActivity;
	}

	/**
	 * 重新显示收信人前缀及折叠后的收信人
	 */
	public void showBack() {
		// Rebuilds from an empty text so the prefix comes first, then shows the folded list.
		clearSpans();
		initTip();
		addAllSpan(getContext(), false);
	}

	private void init() {
		// Consuming the long press keeps the default long-press handling from running.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Needed so that taps on ClickableSpan chips reach their onClick.
		setMovementMethod(LinkMovementMethod.getInstance());
		rightDrawable = getResources().getDrawable(R.drawable.yellowcancel);
		addDrawable = getResources().getDrawable(R.drawable.addmore);
		// The plus icon is given its minimum size once here and reused by getAddSpanView.
		addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
		drawablePadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_10);
		itemPadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_3);

		setKeyListener(null);//不允许键盘输入
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// 不允许光标在图片上
		MyImageSpan[] spans = getText().getSpans(0, getText().length(),
				MyImageSpan.class);
		for (MyImageSpan myImageSpan : spans) {
			// If the cursor lands on a chip's last character it is moved one place right, e.g.
			// chip [4,9) with selStart 8 moves to 9; only the first matching chip is handled.
			if (getText().getSpanEnd(myImageSpan) - 1 == selStart) {
				setSelection(++selStart);
				break;
			}
		}
		super.onSelectionChanged(selStart, selEnd);
	}


	/**
	 * 检测是否符合要求
	 */
	public boolean checkInputSpan(String showText) {
		// 如果选中了联系人就可以创建图片到输入框
		return showText != null;
	}


	/**
	 * 返回对应的图片和输入文本字符的集合
	 */
	public List<String> getAllReturnStringList() {
		// Returns the text of every image span, including the prefix, expand and plus chips,
		// followed by any plain text between them.
		MyImageSpan[] spans = getText().getSpans(0, getText().length(), MyImageSpan.class);
		List<String> list = new ArrayList<String>();
		//添加图片的展示文本
		for (MyImageSpan myImageSpan : spans) {
			list.add(myImageSpan.getShowText());
		}
		//添加图片之间的文本
		List<UnSpanText> texts = getAllTexts(spans, getText());

		for (UnSpanText unSpanText : texts) {
			list.add(unSpanText.showText.toString());
		}
		return list;
	}

	/**
	 * 清除所有的span
	 */
	private void clearSpans() {
		// Replacing the text with an empty string drops every chip and its clickable span.
		SpannableString spannableString = new SpannableString("");
		setText(spannableString);
	}

	/**
	 * 当收信人超过10个时，添加“......”
	 */
	private void drawMoreDrawable() {
		// The dots chip goes after the last contact chip, drawn in black unlike the grey prefix.
		String addString = "······";
		getText().append(addString);

		Spannable spannableString = new SpannableString(getText());

		UnSpanText unSpanText = new UnSpanText(spannableString.length() - addString.length(), spannableString.length(), addString);
		int start = unSpanText.start;
		int end = unSpanText.end;

		TextView view = new TextView(getContext());
		view.setMaxWidth(getMeasuredWidth());
		view.setMaxHeight(getMeasuredHeight());
		view.setText(unSpanText.showText.toString());
		view.setSingleLine(true);
		view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
		view.setTextColor(getContext().getResources().getColor(R.color.common_text_black_color));
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		frameLayout.addView(view);

		BitmapDrawable bitmapDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(frameLayout);
		bitmapDrawable.setBounds(0, 0, (int) (bitmapDrawable.getIntrinsicWidth() / ScreenlUtil.getDensity(getContext())), (int) (bitmapDrawable.getIntrinsicHeight() / ScreenlUtil.getDensity(getContext())));
		MyImageSpan what = new MyImageSpan(bitmapDrawable, unSpanText.showText.toString());
		spannableString.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


		// Tapping the dots rebuilds the list unfolded and tells the activity, which also removes
		// the dots because the unfolded build never draws them.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSpans();
				initTip();
				addAllSpan(getContext(), true);
				mParentActivity.showUpOnClick();
			}
		};

		ClickableSpan clickableSpan = new Clickable(clickListener);
		spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		setText(spannableString);
		setSelection(spannableString.length());
	}

	/**
	 * 添加联系人的添加图标
	 */
	private void drawAddContactDrawable() {
		// A single space holds the place of the plus icon image.
		String addStrng = " ";
		getText().append(addStrng);
		Spannable spannableString = new SpannableString(getText());
		UnSpanText unSpanText = new UnSpanText(spannableString.length() - addStrng.length(), spannableString.length(), addStrng);

		View view = getAddSpanView(getContext());
		BitmapDrawable bitmpaDrawable = (BitmapDrawable) UIUtils.convertViewToDrawable(view);
		// Unlike the other chips, this bitmap keeps its intrinsic size and is not divided by
		// density.
		bitmpaDrawable.setBounds(0, 0, bitmpaDrawable.getIntrinsicWidth(), bitmpaDrawable.getIntrinsicHeight());
		mAddImgSpan = new MyImageSpan(bitmpaDrawable, unSpanText.showText.toString());

		int start = unSpanText.start;
		int end = unSpanText.end;
		spannableString.setSpan(mAddImgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAddTouchSpan = new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens contact selection only when a parent activity has been set.
				if (mParentActivity != null) {
					mParentActivity.selectMoreContact();
				}
			}
		});
		spannableString.setSpan(mAddTouchSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


		setText(spannableString);
		setSelection(spannableString.length());

	}

	/**
	 * 获取图片span之间的文本
	 */
	private List<UnSpanText> getAllTexts(MyImageSpan[] spans,
										 Editable edittext) {
		List<UnSpanText> texts = new ArrayList<UnSpanText>();
		List<Integer> sortStartEnds = new ArrayList<Integer>();

		// Collects 0, each chip's start and end, and the text length, then sorts them and pairs
		// them as gaps between chips.
		sortStartEnds.add(0);
		for (MyImageSpan myImageSpan : spans) {
			sortStartEnds.add(edittext.getSpanStart(myImageSpan));
			sortStartEnds.add(edittext.getSpanEnd(myImageSpan));
		}
		sortStartEnds.add(edittext.length());
		Collections.sort(sortStartEnds);
		// Example: length 12 with chips [0,4) and [4,9) gives 0,0,4,4,9,12, so the pairs are
		// (0,0), (4,4) and (9,12), and only [9,12) is kept as non-empty text. The pairing holds
		// only if chips do not overlap.
		for (int i = 0; i < sortStartEnds.size(); i += 2) {
			int start = sortStartEnds.get(i);
			int end = sortStartEnds.get(i + 1);
			CharSequence text = edittext.subSequence(start, end);
			if (!TextUtils.isEmpty(text)) {
				texts.add(new UnSpanText(start, end, text));
			}
		}
		return texts;
	}

	/**
	 * 把文本转成图片
	 *
	 * @param spanText 要绘制的文本
	 */
	private BitmapDrawable drawImageSpan(int measuredWidth, String spanText) {
		// Measures the text's bounds at the small text size and makes a bitmap padded by 6dp on
		// each side, e.g. bounds 100×20 with 18px padding give 136×56.
		textPaint.setColor(getCurrentTextColor());
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
		textPaint.getTextBounds(spanText, 0, spanText.length(), textRect);
		int textPadding = getResources().getDimensionPixelOffset(R.dimen.common_dp_6);
		Bitmap b = Bitmap.createBitmap(textRect.right - textRect.left + textPadding * 2, textRect.bottom - textRect.top + textPadding * 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The text is drawn first, with its baseline at the text height plus padding, and then the
		// background drawable is drawn onto the same canvas.
		c.drawText(spanText, textPadding, textRect.bottom - textRect.top + textPadding, textPaint);
		Drawable background = getResources().getDrawable(R.drawable.cloud_edittext_common_mentions_background);
		background.setBounds(0, 0, textRect.right - textRect.left + textPadding * 2, textRect.bottom - textRect.top + textPadding * 2);
		background.draw(c);
		return new BitmapDrawable(b);
	}

	/**
	 * 计算所有的span对象字符长度之和
	 */
	private int getSpansStringLength(MyImageSpan[] spans) {
		// Adds up the length of each chip's show text; the prefix, dots and plus chips count as
		// well.
		int length = 0;
		for (MyImageSpan myImageSpan : spans) {
			length += myImageSpan.getShowText().toString().length();
		}
		return length;
	}

	/**
	 * 获取添加到文本中的View
	 **/
	public View getSpanView(Context context, String text, int maxWidth, int maxHeight) {

		TextView view = new TextView(context);
		view.setMaxHeight(maxHeight);
		if (mIsEditState) {
			// The shared delete icon's bounds are the intrinsic size multiplied by density and are
			// set again on every call, since all chips use the same drawable.
			rightDrawable.setBounds(0, 0, (int) (rightDrawable.getIntrinsicWidth() * ScreenlUtil.getDensity(getContext())), (int) (rightDrawable.getIntrinsicHeight() * ScreenlUtil.getDensity(getContext())));
			view.setCompoundDrawables(null, null, rightDrawable, null);
			view.setCompoundDrawablePadding(drawablePadding);
		}
		view.setText(text);
		view.setSingleLine(true);
		view.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_textsize));
		// Text size and colour are fixed here, not taken from this EditText, so chips look the
		// same whatever the field's own style.
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cloud_edittext_common_mentions_background));
		view.setTextColor(getContext().getResources().getColor(R.color.common_text_black_color));
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		frameLayout.addView(view);
		return frameLayout;
	}

	/**
	 * 获取添加联系人的添加图标view
	 **/
	public View getAddSpanView(Context context) {

		// The plus icon is wrapped in the same padded FrameLayout as the name chips so their
		// spacing matches.
		ImageView view = new ImageView(getContext());
		view.setImageDrawable(addDrawable);
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		frameLayout.addView(view);
		return frameLayout;
	}

	/**
	 * 自定义图片span类，主要是保存了图片展示的文本
	 */
	private class MyImageSpan extends ImageSpan {
		private String showText;

		public MyImageSpan(Drawable d, String showText) {
			super(d);
			this.showText = showText;
		}

		public String getShowText() {
			return showText;
		}
	}

	/**
	 * 未被ImageSpan格式化的属性
	 */
	private class UnSpanText {
		public int start;
		public int end;
		public CharSequence showText;

		public UnSpanText(int start, int end, CharSequence showText) {
			this.start = start;
			this.end = end;
			this.showText = showText;
		}
	}

	/**
	 * Holds one chip's range and spans while the worker thread is still appending names, so the
	 * spans can be attached in one pass afterwards.
	 */
	private class SpanData {
		public int start;
		public int end;
		public MyImageSpan myImageSpan;
		public ClickableSpan clickableSpan;
	}

	/**
	 * Turns a View.OnClickListener into a ClickableSpan; because both declare onClick(View), this
	 * one method handles both interfaces.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

	}
}
