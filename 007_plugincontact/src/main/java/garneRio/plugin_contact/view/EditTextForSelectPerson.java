/*
 * Turns typed numbers into a wrapped set of chips followed by an edit box, all placed inside a
 * parent layout. Each committed entry is a TextContent in infoList, which is the only model;
 * Show() throws away every row and chip view and rebuilds them from infoList after any change. A
 * space, or more than 11 characters, commits the typed text as a chip. Pressing delete at the
 * start of the edit box selects the last chip, and a later delete removes it. The del_from_edit
 * flag links those two key listeners.
 */
package garneRio.plugin_contact.view;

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

import garneRio.plugin_contact.R;

public class EditTextForSelectPerson {

    /**
     * showContent is the text drawn on the chip, and realContent is the value used to spot
     * duplicates in setInfoList. addBySelf is set for every entry typed into the edit box.
     */
    public static class TextContent {
        public String showContent;
        public String realContent;
        public boolean addBySelf;
    }

    /**
     * One chip view inside a row; it adds itself to its row as soon as it is built.
     */
    class ItemViewText {

        /**
         * Index into infoList, valid only until the next Show() rebuilds the chips.
         */
        public int position;
        public TextView text;
        public LinearLayout textShow;
        public TextView textChecked;
        public LinearLayout parentLayout;

        ItemViewText(LinearLayout parent) {
            parentLayout = parent;
            init();
            parentLayout.addView(textShow);
        }

        void init() {
            textShow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_show, parentLayout, false);
            textShow.setFocusable(true);
            textShow.setFocusableInTouchMode(true);
            textShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting before check() hides the marker while the chip is the active one.
                    v.setSelected(true);
                    v.requestFocus();
                    check();
                }
            });
            textShow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus clears selection, so only the focused chip can be deleted by
                    // key.
                    if (!hasFocus) {
                        v.setSelected(false);
                    }
                    check();
                }
            });
            textShow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The action is not checked, so whichever DEL event arrives first while
                    // selected acts.
                    if (v.isSelected() && keyCode == KeyEvent.KEYCODE_DEL) {
                        // Set when the edit box has just selected this chip; the chip swallows the
                        // next DEL event it receives instead of deleting, then clears the flag.
                        if (del_from_edit) {
                            del_from_edit = false;
                        } else {
                            // The entry is removed by its own position, and Show() then renumbers
                            // every chip.
                            removeSelf();
                            infoList.remove(position);
                            Show();
                        }
                        return true;
                    }
                    return false;
                }
            });
            textChecked = (TextView) textShow.findViewById(R.id.item_text_show_complete_but_not_checked);
            text = (TextView) textShow.findViewById(R.id.item_text_show_content);
        }

        void setText(String str) {
            // Exactly 11 characters are split 3-4-4, so "12345678901" shows as "123-4567-8901";
            // any other length is shown unchanged.
            if (str.length() != 11) {
                text.setText(str);
            } else {
                String num1 = str.substring(0, 3);
                String num2 = str.substring(3, 7);
                String num3 = str.substring(7, 11);
                text.setText(num1 + "-" + num2 + "-" + num3);
            }
        }

        void setCheck() {
            textShow.requestFocus();
            textShow.setSelected(true);
            check();
        }

        void setPosition(int pos) {
            position = pos;
        }

        void check() {
            if (textShow.isSelected()) {
                textChecked.setVisibility(View.GONE);
            } else {
                // An empty chip leaves the marker's visibility as it was.
                if (text.getText() == null || text.getText().length() == 0)
                    return;
                textChecked.setVisibility(View.VISIBLE);
            }
        }

        void removeSelf() {
            parentLayout.removeView(textShow);
        }

        /**
         * Measures every child of this row with no size limit, including this chip. The row counts
         * as too wide when their total exceeds the panel's measured width minus 10 pixels.
         */
        boolean isOutRange() {
            int width = 0;
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                parentLayout.getChildAt(i).measure(w, h);
                width = width + parentLayout.getChildAt(i).getMeasuredWidth();
            }
            if (width > layoutPanel.getMeasuredWidth() - 10) {
                return true;
            }
            return false;
        }
    }

    private Context context;
    /**
     * Rows stacked in layoutPanel, in order; the last one holds the edit box.
     */
    private List<LinearLayout> layoutList = new ArrayList<>();
    private LinearLayout layoutPanel;
    private EditText editText;
    /**
     * Chip views that Show() kept, in infoList order; the edit box's delete handling selects the
     * last one.
     */
    private List<ItemViewText> itemList = new ArrayList<>();
    private boolean del_from_edit;
    private boolean forRegister = false;
    private List<TextContent> infoList = new ArrayList<>();

    public EditTextForSelectPerson(Context context, LinearLayout layoutFather) {
        this.context = context;
        layoutPanel = layoutFather;

        // The edit box starts alone on a first row until Show() rebuilds the layout.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
        editText = (EditText) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_edit_text, layout, false);
        layout.addView(editText);
        layoutPanel.addView(layout);
        layoutList.add(layout);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final  EditText edit = (EditText)v;
                    // With the cursor at the very start there is no text before it to delete, so
                    // the key selects the last chip instead.
                    if (edit.getSelectionStart() == 0 && itemList.size() > 0) {
                        itemList.get(itemList.size() - 1).setCheck();
                        del_from_edit = true;
                        return true;
                    }
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // a typed space commits the entered number as an item
                int lastSpace = str.lastIndexOf(' ');
                if (lastSpace >= 0) {
                    // Every space is stripped, so "123 45 " is judged as "12345".
                    str = str.replaceAll(" ", "");
                    if (forRegister) {
                        if (str.length() >= 11) {
                            TextContent contentTemp = new TextContent();
                            contentTemp.addBySelf = true;
                            contentTemp.showContent = str;
                            contentTemp.realContent = str;
                            infoList.add(contentTemp);
                            editText.setText("");
                        } else if (str.length() > 1) {
                            showMessage("请输入11位手机号");
                            // Rewriting the text re-enters this watcher; the new text has no
                            // space, so the nested call only runs Show() or the over-11 split.
                            editText.setText(str);
                            editText.setSelection(str.length());
                        }
                    } else {
                        if (str.length() >= 5) {
                            TextContent contentTemp = new TextContent();
                            contentTemp.addBySelf = true;
                            contentTemp.showContent = str;
                            contentTemp.realContent = str;
                            infoList.add(contentTemp);
                            editText.setText("");
                        } else {
                            showMessage("请输入5-11位的数字");
                            editText.setText(str);
                            editText.setSelection(str.length());
                        }
                    }
                } else if(str.length()>11){
                    String rest = str.substring(11);
                    str = str.substring(0,11);
                    TextContent contentTemp = new TextContent();
                    contentTemp.addBySelf = true;
                    contentTemp.showContent = str;
                    contentTemp.realContent = str;
                    infoList.add(contentTemp);
                    editText.setText(rest);
                    editText.setSelection(rest.length());
                }
                Show();
            }
        });
    }

    public void setForRegister(boolean forRegister) {
        this.forRegister = forRegister;
    }

    /**
     * Entries whose realContent already appears in the list are skipped, and so are repeats within
     * the incoming list, since the list grows while it is being checked.
     */
    public void setInfoList(List<TextContent> infoList) {
        for(int count = 0;count < infoList.size();count++){
            boolean canadd = true;
            for(int loop = 0;loop < this.infoList.size();loop++){
                if(infoList.get(count).realContent.equals(this.infoList.get(loop).realContent)){
                    canadd = false;
                    break;
                }
            }
            if(canadd){
                this.infoList.add(infoList.get(count));
            }
        }
        Show();
    }

    /**
     * When isForSend is true, text still in the edit box is committed by the same length rules
     * before returning. Here 0 or 1 character gives no message in either mode.
     */
    public List<TextContent> getInfoList(boolean isForSend) {
        if (isForSend) {
            String str = editText.getText().toString().replaceAll(" ", "");
            if (forRegister) {
                if (str.length() >= 11) {
                    TextContent contentTemp = new TextContent();
                    contentTemp.addBySelf = true;
                    contentTemp.showContent = str;
                    contentTemp.realContent = str;
                    infoList.add(contentTemp);
                    editText.setText("");
                } else if (str.length() > 1) {
                    showMessage("请输入11位手机号");
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            } else {
                if (str.length() >= 5) {
                    TextContent contentTemp = new TextContent();
                    contentTemp.addBySelf = true;
                    contentTemp.showContent = str;
                    contentTemp.realContent = str;
                    infoList.add(contentTemp);
                    editText.setText("");
                } else if (str.length() > 1) {
                    showMessage("请输入5-11位的数字");
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            }
            Show();
        }
        // The internal list itself is returned, so the caller's changes affect the chips at the
        // next Show().
        return infoList;
    }

    private void Show() {
        // The cursor is saved because the edit box is detached and re-added below.
        int cursor = editText.getSelectionStart();
        layoutPanel.removeAllViews();
        // Emptying the old rows detaches the edit box from its parent, so it can be added to a new
        // row.
        for (int count = 0; count < layoutList.size(); count++) {
            layoutList.get(count).removeAllViews();
        }
        layoutList.clear();
        itemList.clear();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
        layoutPanel.addView(layout);
        layoutList.add(layout);
        for (int count = 0; count < infoList.size(); count++) {
            ItemViewText item = new ItemViewText(layout);
            item.setPosition(count);
            item.setText(infoList.get(count).showContent);
            // A chip that overflows a row holding other chips is dropped, a new row is started,
            // and count-- retries the same entry on that row.
            if (item.isOutRange() && layout.getChildCount() > 1) {
                item.removeSelf();
                layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
                layoutPanel.addView(layout);
                layoutList.add(layout);
                count--;
            } else {
                itemList.add(item);
            }
        }
        // The edit box always goes after the last chip on the last row.
        layout.addView(editText);
        if(infoList.size()>0) {
            editText.setHint("");
        }else{
            editText.setHint("请输入对方手机号或守护号，多个以空格隔开");
        }
        int width = 0;
        for (int count = 0; count < layout.getChildCount(); count++) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layout.getChildAt(count).measure(w, h);
            width = width + layout.getChildAt(count).getMeasuredWidth();
        }
        // If the box pushes the last row past the panel width, it moves to a row of its own.
        if (width > layoutPanel.getMeasuredWidth() - 10){
            layout.removeView(editText);
            LinearLayout layout1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_send_notice_text_layout, layoutPanel, false);
            layout1.addView(editText);
            layoutPanel.addView(layout1);
            layoutList.add(layout1);
        }
        editText.requestFocus();
        editText.setSelection(cursor);
    }

    private void showMessage(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

}
