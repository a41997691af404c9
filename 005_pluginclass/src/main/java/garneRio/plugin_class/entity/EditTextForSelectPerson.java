/*
 * Turns a LinearLayout panel into a chip-style entry box. Text typed into one EditText is
 * committed to infoList as TextContent entries, and each entry is drawn as an ItemViewText chip.
 * Chips wrap across horizontal row layouts, with the EditText placed after the last chip. infoList
 * is the only source of truth: Show() discards every row and chip and rebuilds them from it after
 * each change. Entries are committed by typing a space, by typing past 11 characters, by
 * setInfoList, or by getInfoList(true). Delete at the start of the box selects the last chip, and
 * a further delete removes it.
 */
package garneRio.plugin_class.entity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_class.R;

/**
 * Describe:选择班级人员的编辑框布局
 */
public class EditTextForSelectPerson {
    private LinearLayout layoutPanel;
    /**
     * Rows currently in the panel, in order. The last row always holds the EditText.
     */
    private List<LinearLayout> layoutList = new ArrayList<>();
    /**
     * Chips placed by the latest Show(), in infoList order. The EditText's delete handler selects
     * the last one.
     */
    private List<ItemViewText> itemList = new ArrayList<>();
    private Context context;
    private EditText editText;
    /**
     * Set when the EditText's delete selects a chip. The chip then ignores the next DEL event it
     * receives, so the press that selected it does not also remove it.
     */
    private boolean del_from_edit;
    /**
     * When false, a committed entry needs at least 5 characters. When true, it needs at least 11.
     */
    private boolean forRegister = false;
    /**
     * Committed entries. A chip's position is its index in this list.
     */
    private List<TextContent> infoList = new ArrayList<>();

    public EditTextForSelectPerson(Context context, LinearLayout layoutPanel) {
        this.context = context;
        this.layoutPanel = layoutPanel;
        // The box starts as one row that holds only the EditText. Chips appear on the first
        // Show().
        LinearLayout layoutParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
        editText = (EditText) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_edit_text, layoutParent, false);
        layoutParent.addView(editText);
        this.layoutPanel.addView(layoutParent);
        layoutList.add(layoutParent);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText edit = (EditText) v;
                    // Only a delete with the cursor at the very start moves to a chip. Elsewhere
                    // the EditText deletes text as usual.
                    if (edit.getSelectionStart() == 0) {
                        if (itemList.size() > 0) {
                            itemList.get(itemList.size() - 1).setCheck();
                            del_from_edit = true;
                            // Returning true consumes the event, so the EditText does not also
                            // handle this press.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int pos = content.lastIndexOf(' ');
                // A space anywhere ends the entry, and all spaces are stripped before the length
                // check.
                if (pos >= 0) {
                    content = content.replaceAll(" ", "");
                    if (forRegister) {
                        // In register mode, "12345678901 " commits 12345678901 and empties the
                        // box. Text of 2 to 10 characters is written back without spaces and a
                        // toast is shown. Text of 0 or 1 characters is left as typed.
                        if (content.length() >= 11) {
                            TextContent contentTemp = new TextContent();
                            contentTemp.addBySelf = true;
                            contentTemp.showContent = content;
                            contentTemp.realContent = content;
                            infoList.add(contentTemp);
                            editText.setText("");
                        } else if (content.length() > 1) {
                            showMessage("请输入11位手机号");
                            // setText calls this watcher again. The new text has no space, so the
                            // second pass only redraws.
                            editText.setText(content);
                            editText.setSelection(content.length());
                        }
                    } else {
                        if (content.length() >= 5) {
                            TextContent contentTemp = new TextContent();
                            contentTemp.addBySelf = true;
                            contentTemp.showContent = content;
                            contentTemp.realContent = content;
                            infoList.add(contentTemp);
                            editText.setText("");
                        } else {
                            showMessage("请输入5-11位的数字");
                            editText.setText(content);
                            editText.setSelection(content.length());
                        }
                    }
                } else {
                    // Without a space, text longer than 11 characters commits its first 11 and
                    // keeps the rest in the box. E.g. 12 typed characters commit the first 11 and
                    // leave the last.
                    if (content.length() > 11) {
                        String rest = content.substring(11);
                        content = content.substring(0, 11);
                        TextContent contentTemp = new TextContent();
                        contentTemp.addBySelf = true;
                        contentTemp.showContent = content;
                        contentTemp.realContent = content;
                        infoList.add(contentTemp);
                        editText.setText(rest);
                        editText.setSelection(rest.length());
                    }
                }
                // Redraws after every edit, including the passes started by the setText calls
                // above.
                Show();
            }
        });
    }

    public void setForRegister(boolean value) {
        forRegister = value;
    }

    /**
     * Adds only entries whose realContent is not already in infoList. Entries added earlier in
     * this loop count too, so duplicates inside the list are dropped as well. Typed entries get no
     * such check. Both list and each realContent must be non-null.
     */
    public void setInfoList(List<TextContent> list) {
        for (int index = 0; index < list.size(); index++) {
            boolean hasSet = false;
            for (int loop = 0; loop < infoList.size(); loop++) {
                if (list.get(index).realContent.equals(infoList.get(loop).realContent)) {
                    hasSet = true;
                    break;
                }
            }
            if (!hasSet) {
                infoList.add(list.get(index));
            }
        }
        Show();
    }

    /**
     * With force, commits whatever is still in the box by the typing rules, without needing a
     * space. Unlike typing, non-register text of 0 or 1 characters is ignored without a toast. The
     * internal list itself is returned, so caller changes affect it.
     */
    public List<TextContent> getInfoList(boolean force) {
        if (force) {
            String content = editText.getText().toString();
            content = content.replaceAll(" ", "");
            if (forRegister) {
                if (content.length() >= 11) {
                    TextContent contentTemp = new TextContent();
                    contentTemp.addBySelf = true;
                    contentTemp.showContent = content;
                    contentTemp.realContent = content;
                    infoList.add(contentTemp);
                    editText.setText("");
                } else if (content.length() > 1) {
                    showMessage("请输入11位手机号");
                    editText.setText(content);
                    editText.setSelection(content.length());
                }
            } else {
                if (content.length() >= 5) {
                    TextContent contentTemp = new TextContent();
                    contentTemp.addBySelf = true;
                    contentTemp.showContent = content;
                    contentTemp.realContent = content;
                    infoList.add(contentTemp);
                    editText.setText("");
                } else if (content.length() > 1) {
                    showMessage("请输入5-11位的数字");
                    editText.setText(content);
                    editText.setSelection(content.length());
                }
            }
            Show();
        }
        return infoList;
    }

    /**
     * Rebuilds the whole chip layout from infoList, so chip positions always match list indexes.
     */
    private void Show() {
        // The cursor is saved first because the EditText is detached and re-added below.
        int postion = editText.getSelectionStart();
        layoutPanel.removeAllViews();
        for (int index = 0; index < layoutList.size(); index++) {
            layoutList.get(index).removeAllViews();
        }
        layoutList.clear();
        itemList.clear();
        LinearLayout layoutParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
        layoutPanel.addView(layoutParent);
        layoutList.add(layoutParent);
        for (int index = 0; index < infoList.size(); index++) {
            ItemViewText itemView = new ItemViewText(layoutParent);
            itemView.setPosition(index);
            itemView.setText(infoList.get(index).showContent);
            // A chip that makes its row too wide moves to a new row, unless it is the row's only
            // chip. A chip wider than the panel therefore stays on its own row, and the loop
            // cannot go on forever.
            if (itemView.isOutRange() && layoutParent.getChildCount() > 1) {
                itemView.removeSelf();

                layoutParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
                layoutPanel.addView(layoutParent);
                layoutList.add(layoutParent);
                // Retries the same entry on the fresh row.
                index--;
            } else {
                itemList.add(itemView);
            }
        }
        layoutParent.addView(editText);
        if (infoList.size() > 0) {
            editText.setHint("");
        } else {
            editText.setHint(R.string.please_enter_target_phone_or_id);
        }

        // Adds up the natural widths of the last row's chips and the EditText.
        int width = 0;
        for (int index = 0; index < layoutParent.getChildCount(); index++) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layoutParent.getChildAt(index).measure(w, h);
            width += layoutParent.getChildAt(index).getMeasuredWidth();
        }

        // If the EditText does not fit within the panel width minus 10 px, it moves to a row of
        // its own.
        if (width > layoutPanel.getMeasuredWidth() - 10) {

            layoutParent.removeView(editText);

            layoutParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
            layoutParent.addView(editText);
            layoutPanel.addView(layoutParent);
            layoutList.add(layoutParent);
        }
        // Focus and cursor are restored so typing continues where it was.
        editText.requestFocus();
        editText.setSelection(postion);
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One chip view inside a row. It adds itself to the given row when constructed.
     */
    class ItemViewText {
        public TextView text;
        public TextView textChecked;
        public LinearLayout textShow;
        /**
         * Index of this chip's entry in infoList, used to remove it.
         */
        public int position;
        public LinearLayout parentLayout;

        ItemViewText(LinearLayout layout) {
            parentLayout = layout;
            init();
            parentLayout.addView(textShow);
        }

        void init() {
            textShow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_show, parentLayout, false);
            // A chip must be focusable to receive key events once selected.
            textShow.setFocusable(true);
            textShow.setFocusableInTouchMode(true);
            textShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    v.requestFocus();
                    check();
                }
            });
            textShow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus clears the selection, which makes check() show the marker
                    // again.
                    if (!hasFocus) {
                        v.setSelected(false);
                    }
                    check();
                }
            });
            textShow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a selected chip reacts to delete.
                    if (v.isSelected()) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (del_from_edit) {
                                del_from_edit = false;
                            } else {
                                removeSelf();
                                // The view is removed and the entry is dropped by index. Show()
                                // then renumbers the remaining chips.
                                infoList.remove(position);
                                Show();
                            }
                            // DEL is consumed whether the event is skipped or the chip is removed.
                            return true;
                        }
                    }
                    return false;
                }
            });
            textChecked = (TextView) textShow.findViewById(R.id.item_text_show_complete_but_not_checked);
            text = (TextView) textShow.findViewById(R.id.item_text_show_content);
        }

        void setText(String content) {
            // Exactly 11 characters are shown in 3-4-4 groups. For example, "12345678901" becomes
            // "123-4567-8901". Other lengths are shown unchanged.
            if (content.length() != 11) {
                text.setText(content);
            } else {
                String head = content.substring(0, 3);
                String mid = content.substring(3, 7);
                String last = content.substring(7, 11);
                text.setText(head + "-" + mid + "-" + last);
            }
        }

        /**
         * Selects this chip from outside, as the EditText's delete handler does.
         */
        void setCheck() {
            textShow.requestFocus();
            textShow.setSelected(true);
            check();
        }

        void setPosition(int p) {
            position = p;
        }

        /**
         * The marker view is hidden while the chip is selected. It is shown again when the chip is
         * deselected, but only if the chip's text is not empty.
         */
        void check() {
            if (textShow.isSelected()) {
                textChecked.setVisibility(View.GONE);
            } else {
                if (text.getText() != null && text.getText().length() != 0) {
                    textChecked.setVisibility(View.VISIBLE);
                }
            }
        }

        void removeSelf() {
            parentLayout.removeView(textShow);
        }

        /**
         * Measures every child of this chip's row at its natural size, including this chip. It
         * reports overflow when the total exceeds the panel's measured width minus 10 px.
         */
        boolean isOutRange() {
            int width = 0;
            for (int index = 0; index < parentLayout.getChildCount(); index++) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                parentLayout.getChildAt(index).measure(w, h);
                width += parentLayout.getChildAt(index).getMeasuredWidth();
            }
            return width > layoutPanel.getMeasuredWidth() - 10;
        }
    }

    /**
     * realContent is the value compared for duplicates, and showContent is what the chip displays.
     * Both hold the same text for typed entries, which are also flagged addBySelf. As a non-static
     * inner class, it needs an enclosing instance to be created.
     */
    public class TextContent {
        public String showContent;
        public String realContent;
        public boolean addBySelf;
    }
}
