/*
 * A recipient field: an EditText sits in a horizontal row, preceded by one EmailPickerButton for
 * each selected entry. Typing sends the query to the SearchAdapter and animates the ListView
 * passed to setListView into view. Clicking a result adds a Data entry, rebuilds the buttons,
 * clears the input and cancels the search. Buttons are deleted by tapping or by backspace through
 * EmailPickerButton's two-step doDelete. When the input gets squeezed to MIN_INPUT_WIDTH pixels or
 * less, the buttons move into a horizontal scroll view. setSearchAdapter and setListView must be
 * called before the user types, because the text watcher uses both.
 */
package com.brinenia.tocomailforgmail.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinenia.tfgmain.R;
import com.brinenia.tocoboxcommon.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view for selecting a number of contacts by typing the contact's name.
 * You can also add the same text multiple times.
 */
public class EmailPicker extends LinearLayout {

    private static final String LOG_TAG = "EmailPicker";

    /**
     * A width in pixels: it is the threshold that triggers the scrolled layout, and also the fixed
     * input width in that layout.
     */
    private static final int MIN_INPUT_WIDTH = 150;
    /**
     * One LayoutParams object is shared by every button, giving each a 2-pixel gap on the right.
     */
    private LinearLayout.LayoutParams lp_margin;
    /**
     * Zero width with weight 1 makes the view take the remaining row space; the input and the
     * scroll view share this object.
     */
    private LinearLayout.LayoutParams lp_width;

    private EditText input;
    private LinearLayout buttons;
    private LinearLayout top;
    private HorizontalScrollView scroll;
    private ListView list;

    /**
     * The selected entries in display order; the button at index i carries i as its tag.
     */
    private ArrayList<Data> selected;

    /**
     * Returns a copy with the current typed text appended as a final Data whose item is null: two
     * selections plus "bob" typed gives three entries, and empty input still adds an entry named
     * "".
     */
    public ArrayList<Data> getSelected() {
        ArrayList<Data> result = new ArrayList<Data>();
        result.addAll(selected);
        result.add(new Data(getText(), null));
        return result;
    }

    public String getText() {
        return input.getText().toString();
    }

    private SearchAdapter mSearchAdapter;

    /**
     * This interface must be implemented by classes that provide the search results for the picker
     */
    public interface SearchAdapter {
        void Search(String query);
        void CancelSearch();
        Object getItem(int position);
        String getItemText(int position);
    }

	/**
	 * The name is the button label (returned by toString); the item is the adapter object for a
	 * picked result, or null for free text.
	 */
	public static class Data
	{
		private String mName;
		private Object mItem;

		public Data(String name, Object item)
		{
			mName = name;
			mItem = item;
		}

		public Object getItem()
		{
			return mItem;
		}

		@Override
		public String toString()
		{
			return mName;
		}
	}

	public interface OnChangeListener
	{
		public void OnChange();
	}

	private OnChangeListener mOnChangeListener;

	public void setOnChangeListener(OnChangeListener listener)
	{
		mOnChangeListener = listener;
	}

	private View.OnClickListener mOnDeleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is the index set by updateButtons; removing it shifts later entries down, so
			// the following full rebuild is what renumbers the tags.
			int i = (Integer) v.getTag();
			selected.remove(i);
			updateButtons();

			if (mOnChangeListener != null)
			{
				mOnChangeListener.OnChange();
			}
		}
	};

	public EmailPicker(Context context) {
        super(context, null);

        init(context, null);
    }

    public EmailPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        lp_margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_margin.rightMargin = 2;

        lp_width = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_width.weight = 1;

        int quarter_border_margin = (int) context.getResources().getDimension(R.dimen.quarter_border_margin);

        selected = new ArrayList<Data>();

        setOrientation(LinearLayout.VERTICAL);

        top = new LinearLayout(getContext());
        top.setOrientation(HORIZONTAL);
        top.setGravity(Gravity.CENTER);

        // Not added to the view tree until updateButtons places it in the row or inside the scroll
        // view.
        buttons = new LinearLayout(getContext());

        input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setSingleLine();
        input.setPadding(quarter_border_margin,0,quarter_border_margin,0);

        input.setLayoutParams(lp_width);
        input.setBackgroundResource(0);
        input.setGravity(Gravity.CENTER_VERTICAL);

        // Only attached in the scrolled layout built by updateButtonsScrolled.
        scroll = new HorizontalScrollView(getContext());
        scroll.setLayoutParams(lp_width);

        top.addView(input);
        addView(top);

        // Scales only the height, from 0 to full, over 300 ms; the list is made visible when the
        // animation starts. The hide animation does the reverse and sets the list to GONE when it
        // ends.
        mLayoutAnimShow = new ScaleAnimation(
                1.f, 1.f, 0.0f, 1.f);
        mLayoutAnimShow.setDuration(300);
        mLayoutAnimShow.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                list.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });

        mLayoutAnimHide = new ScaleAnimation(
                1.f, 1.f, 1.f, 0.0f);
        mLayoutAnimHide.setDuration(300);
        mLayoutAnimHide.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                list.setVisibility(View.GONE);
            }
        });

        input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3)
            {
                String s = text.toString();

                // Empty text starts the hide animation; otherwise each edit runs a new search, and
                // the show animation starts only when the list is GONE, so typing does not restart
                // it.
                if (s==null || s.length()==0)
                {
                    list.startAnimation(mLayoutAnimHide);
                }
                else
                {
                    mSearchAdapter.Search(s);
                    if (list.getVisibility() == View.GONE)
                    {
                        list.startAnimation(mLayoutAnimShow);
                    }
                }
                // OnChange fires on every edit, including one that empties the field.
                if (mOnChangeListener != null)
                {
                    mOnChangeListener.OnChange();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // The wrapper passes every call to the original listener and only adds the backspace check
        // in onKeyUp.
        final KeyListener origKeyListener = input.getKeyListener();
        input.setKeyListener(new KeyListener()
        {
            @Override
            public void clearMetaKeyState(View view, Editable content, int states)
            {
                origKeyListener.clearMetaKeyState(view, content, states);
            }

            @Override
            public int getInputType()
            {
                return origKeyListener.getInputType();
            }

            @Override
            public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event)
            {
                return origKeyListener.onKeyDown(view, text, keyCode, event);
            }

            @Override
            public boolean onKeyOther(View view, Editable text, KeyEvent event)
            {
                return origKeyListener.onKeyOther(view, text, event);
            }

            @Override
            public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event)
            {

                // backspace at the start of the input deletes the last selected entry
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                    input.getSelectionStart() ==0 &&
                    input.getSelectionEnd() == 0) {

                    if (EmailPicker.this.buttons.getChildCount() > 0)
                    {
                        // The last button is the newest entry; the first backspace only marks it,
                        // and a second backspace on the marked button deletes it through
                        // mOnDeleteListener.
                        EmailPickerButton b = (EmailPickerButton) EmailPicker.this.buttons.getChildAt(EmailPicker.this.buttons.getChildCount()-1);
                        b.doDelete();
                    }
                    LogUtils.e(LOG_TAG, "text="+text+" keyCode="+keyCode+" event="+event);

                }

                return origKeyListener.onKeyUp(view, text, keyCode, event);
            }
        });
    }

    public void setEmails(List<Data> data) {
        // Appends to the current selection instead of replacing it, then rebuilds once.
        for (int i = 0; i < data.size(); i++) {
            selected.add(data.get(i));
        }
        updateButtons();
    }

    public void setSearchAdapter(final SearchAdapter adapter) {
        mSearchAdapter = adapter;
    }

    private Animation mLayoutAnimShow;
    private Animation mLayoutAnimHide;

    public void setListView(ListView listview)
    {
    	list = listview;
    	// Starting the hide animation at once leaves the list GONE until the first non-empty text.
    	list.startAnimation(mLayoutAnimHide);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Object obj = mSearchAdapter.getItem(pos);
                // Rows whose adapter item is null are ignored.
                if (obj != null)
                {
                    selected.add(new Data(mSearchAdapter.getItemText(pos), obj));
                    if (mOnChangeListener != null)
                    {
                    	mOnChangeListener.OnChange();
                    }
                    updateButtons();
                    list.startAnimation(mLayoutAnimHide);

                    // Clearing the text calls the text watcher with empty text, which starts the
                    // hide animation again and fires OnChange a second time.
                    input.setText(null);
                    mSearchAdapter.CancelSearch();
                }
            }
        });
    }

    private void updateButtons() {
        // Always rebuilds the flat layout first; the scrolled layout is chosen only after the
        // width check.
        buttons.removeAllViews();
        for (int i = 0; i < selected.size(); i++) {
            EmailPickerButton b = new EmailPickerButton(getContext());
            b.setOnClickListener(mOnDeleteListener);
            b.setLayoutParams(lp_margin);
            b.setText(selected.get(i).toString());
            b.setTag(i);
            buttons.addView(b);
        }
        // The buttons row may still be inside the scroll view from an earlier scrolled layout, and
        // a view can have only one parent, so it is detached before being added to the row.
        scroll.removeAllViews();
        top.removeAllViews();
        top.addView(buttons);
        top.addView(input);
        input.requestFocus();
        input.setLayoutParams(lp_width);
        // post defers the width check to a later turn of the UI thread, so it reads the width of
        // the rebuilt row rather than the old one.
        post(new Runnable()
        {
            @Override
            public void run() {
                if (input.getWidth() <= MIN_INPUT_WIDTH) {
                    updateButtonsScrolled();
                }
            }
        });
    }

    private void updateButtonsScrolled() {
        top.removeAllViews();
        top.addView(scroll);
        top.addView(input);
        scroll.removeAllViews();
        scroll.addView(buttons);
        // The input gets a fixed width of 150 pixels, and the scroll view takes the rest of the
        // row through its shared weight.
        input.setLayoutParams(new LinearLayout.LayoutParams(MIN_INPUT_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));
        post(new Runnable()
        {
            @Override
            public void run() {
                input.requestFocus();
                // Scrolling by the full width of the buttons row shows its right end, where the
                // newest entry is; scrollTo stays within the content.
                scroll.scrollTo(buttons.getWidth(), 0);
            }
        });
    }
}
