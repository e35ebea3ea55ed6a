/*
 * Edits a post made of a title and a list of paragraphs. Each paragraph is a row in container
 * whose tag holds an Item: either a text with an EditText, or an image with a file path. addItem
 * wraps each paragraph with a hidden bar of up and down buttons, and sort() shows or hides that
 * bar while turning editing off or on. setEditData and buildEditData turn SEditorData lists into
 * rows and back. addImageArray inserts images at the focused text's cursor, and every method that
 * changes the rows first leaves sort mode.
 */
package cn.galvovan.app.sortricheditor.view.editor;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A post editor: a title line above a list of paragraphs, each a text or an image. Images go in
 * at the cursor (splitting the text there) or at the end. In sort mode the paragraphs cannot be
 * edited and each shows "上移"/"下移" to change the order; adding an image ends sort mode. Built in
 * code, no layout file.
 */
public class SortRichEditor extends ScrollView {
    private static final String HINT_TITLE = "请输入标题";
    private static final String HINT_CONTENT = "请输入内容";

    private EditText titleEdit;
    private LinearLayout container;
    /**
     * Changed only by sort(); addTextItem and addItem read it so new rows match the current mode.
     */
    private boolean sorting;

    public SortRichEditor(Context context) {
        this(context, null);
    }

    public SortRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the content stretch to at least the visible height even when it is short.
        setFillViewport(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleEdit = new EditText(context);
        titleEdit.setHint(HINT_TITLE);
        titleEdit.setSingleLine(true);
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleEdit.setBackgroundColor(Color.TRANSPARENT);
        root.addView(titleEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e0e0e0"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The editor starts with one empty text paragraph to type into.
        addTextItem(0, "");
    }

    public String getTitleData() {
        return titleEdit.getText().toString().trim();
    }

    public void setTitleData(String title) {
        titleEdit.setText(title);
    }

    /**
     * Replaces all paragraphs with data (a null list changes nothing). Entries with neither text
     * nor image (empty or "null") are skipped; an empty text paragraph is kept last for typing.
     */
    public void setEditData(List<SEditorData> data) {
        if (data == null) {
            return;
        }
        // Sort mode is left first so the title is enabled again and no rows are locked.
        if (sorting) {
            sort();
        }
        container.removeAllViews();
        for (SEditorData d : data) {
            if (isSet(d.getImagePath())) {
                // Appending at the current child count keeps the data's order; when an entry has
                // both, the image wins.
                addImageItem(container.getChildCount(), d.getImagePath());
            } else if (isSet(d.getInputStr())) {
                addTextItem(container.getChildCount(), d.getInputStr());
            }
        }
        // An image as the last row, or no rows at all, gets an empty text after it so there is
        // always a place to type at the end.
        if (container.getChildCount() == 0 || itemOf(container.getChildAt(container.getChildCount() - 1)).edit == null) {
            addTextItem(container.getChildCount(), "");
        }
    }

    /**
     * The paragraphs in order: each non-empty text as inputStr, each image as imagePath.
     */
    public List<SEditorData> buildEditData() {
        List<SEditorData> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            Item item = itemOf(container.getChildAt(i));
            SEditorData data = new SEditorData();
            if (item.edit != null) {
                String text = item.edit.getText().toString();
                // Empty texts are dropped; text "a", an image and an empty text give two entries.
                if (text.length() == 0) {
                    continue;
                }
                data.setInputStr(text);
            } else {
                data.setImagePath(item.path);
            }
            list.add(data);
        }
        return list;
    }

    public boolean isSort() {
        return sorting;
    }

    /**
     * Turns sort mode on or off and answers whether it is now on.
     */
    public boolean sort() {
        sorting = !sorting;
        if (sorting) {
            View focus = findFocus();
            if (focus != null) {
                // The keyboard is hidden and the focus dropped so no disabled field keeps the
                // cursor.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                focus.clearFocus();
            }
        }
        titleEdit.setEnabled(!sorting);
        for (int i = 0; i < container.getChildCount(); i++) {
            Item item = itemOf(container.getChildAt(i));
            // The bar visibility and the enabled state are changed on every row, so all rows match
            // the new mode.
            item.sortBar.setVisibility(sorting ? View.VISIBLE : View.GONE);
            if (item.edit != null) {
                item.edit.setEnabled(!sorting);
            }
        }
        return sorting;
    }

    public void addImage(String path) {
        addImageArray(new String[]{path});
    }

    /**
     * Puts the images, in order, at the cursor of the focused text (splitting it there) or at the
     * end, followed by a text paragraph that takes the focus.
     */
    public void addImageArray(String[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        if (sorting) {
            sort();
        }
        // With no text paragraph focused, the images are appended after the last row.
        int index = container.getChildCount();
        String after = null;
        View focus = findFocus();
        if (focus instanceof EditText && focus != titleEdit) {
            EditText edit = (EditText) focus;
            // The text's parent is the row that addItem built and put into container, so its index
            // is the paragraph's place.
            View itemView = (View) edit.getParent();
            int pos = container.indexOfChild(itemView);
            String text = edit.getText().toString();
            // Clamped because getSelectionStart can be -1 when there is no selection.
            int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
            if (cursor == 0) {
                // Nothing before the cursor: the images go above this paragraph.
                index = pos;
            } else {
                // For "hello" with the cursor at 2, "he" stays here, "llo" is kept to follow the
                // images, and the images go right after this paragraph.
                edit.setText(text.substring(0, cursor));
                after = text.substring(cursor);
                index = pos + 1;
            }
        }
        for (String path : paths) {
            // The index moves forward with each image, so the images keep the order of paths.
            addImageItem(index++, path);
        }
        Item next = index < container.getChildCount() ? itemOf(container.getChildAt(index)) : null;
        EditText target;
        // A new text is made for the split-off text, at the end, or before an image; otherwise, as
        // when the cursor was at 0, the focus goes to the existing text right after the images.
        if (after != null || next == null || next.edit == null) {
            target = addTextItem(index, after == null ? "" : after);
        } else {
            target = next.edit;
        }
        target.requestFocus();
        // The cursor goes to the start of that text, just after the inserted images.
        target.setSelection(0);
    }

    private EditText addTextItem(int index, String text) {
        EditText edit = new EditText(getContext());
        edit.setHint(HINT_CONTENT);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setSingleLine(false);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setText(text);
        // Follows the current mode, so a row added while sorting starts locked like the others.
        edit.setEnabled(!sorting);
        Item item = new Item();
        item.edit = edit;
        addItem(index, item, edit);
        return edit;
    }

    private void addImageItem(int index, String path) {
        FrameLayout frame = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).load(new File(path)).into(image);

        // Final so the delete listener can reach item.view, which addItem sets after this listener
        // is made.
        final Item item = new Item();
        item.path = path;
        TextView delete = button("删除");
        delete.setBackgroundColor(Color.parseColor("#99000000"));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image row is removed; the texts on either side stay separate
                // paragraphs.
                container.removeView(item.view);
            }
        });
        frame.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addItem(index, item, frame);
    }

    /**
     * Wraps a paragraph's view with its sort bar and puts it at index.
     */
    private void addItem(int index, final Item item, View content) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setPadding(0, dp(4), 0, dp(4));
        itemView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.END);
        TextView up = button("上移");
        up.setTextColor(Color.parseColor("#E5222B"));
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up when clicked, not by a saved index, because inserts and
                // moves change indexes.
                move(item.view, -1);
            }
        });
        TextView down = button("下移");
        down.setTextColor(Color.parseColor("#E5222B"));
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(item.view, 1);
            }
        });
        bar.addView(up);
        bar.addView(down);
        // Hidden unless sort mode is on; sort() flips it later for every row.
        bar.setVisibility(sorting ? View.VISIBLE : View.GONE);
        itemView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        item.view = itemView;
        item.sortBar = bar;
        // The Item is stored in the row's tag; itemOf reads it back everywhere else.
        itemView.setTag(item);
        container.addView(itemView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void move(View itemView, int step) {
        int from = container.indexOfChild(itemView);
        int to = from + step;
        // The first row cannot move up, the last cannot move down, and a removed row (index -1) is
        // ignored.
        if (from < 0 || to < 0 || to >= container.getChildCount()) {
            return;
        }
        // Remove, then insert at the new index; for rows A, B, C, moving B down gives A, C, then B
        // at index 2.
        container.removeViewAt(from);
        container.addView(itemView, to);
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(dp(10), dp(6), dp(10), dp(6));
        return tv;
    }

    private static Item itemOf(View itemView) {
        return (Item) itemView.getTag();
    }

    private static boolean isSet(String s) {
        // The text "null" counts as unset, like null and "".
        return s != null && s.length() > 0 && !s.equals("null");
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel; 3 dp at density 1.5 is 4.5, and adding 0.5 makes it 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A paragraph: a text (edit) or an image (path), its row and its sort bar.
     */
    private static class Item {
        /**
         * Set only for text paragraphs; image paragraphs set path instead, so a null edit marks an
         * image.
         */
        EditText edit;
        String path;
        View view;
        View sortBar;
    }
}
