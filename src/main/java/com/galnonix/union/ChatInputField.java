/*
 * Shows a one-line text field and a button in a window added over the activity at a given
 * position, and passes the typed text to Unity. addInputMethodWindow builds the views and raises
 * the keyboard. The button click and the keyboard's done action both go through send, which reads
 * the text, closes the window through removeInputMethodWindow and then calls back. The window and
 * text field are non-null only while a window is shown.
 */
package com.galnonix.union;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line chat input window over the game. Its button, or the keyboard's done action, sends
 * the text to Unity as ChatInputFieldCallback and closes the window.
 */
public class ChatInputField {
    private Activity activity;
    /**
     * Set together by addInputMethodWindow and cleared together by removeInputMethodWindow, which
     * checks only window.
     */
    private LinearLayout window;
    private EditText editText;

    public ChatInputField(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the window at (x, y), winWidth wide, with text of the given size, holding inputString
     * and at most maxLen characters, beside a button labelled posString. A window already shown
     * is replaced.
     */
    public void addInputMethodWindow(float x, float y, float size, String inputString, float winWidth, String posString, int maxLen) {
        // Closing any earlier window first keeps at most one of these windows on screen, so
        // calling this twice still leaves one.
        removeInputMethodWindow();

        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The length filter also applies to setText and to later edits, so with maxLen 8 the text
        // "hello world" is kept as "hello wo".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        editText.setText(inputString);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; returning false leaves other editor actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    send();
                    return true;
                }
                return false;
            }
        });

        Button button = new Button(activity);
        button.setText(posString);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        window = new LinearLayout(activity);
        window.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives the text field all the row width that the button leaves.
        window.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        window.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the game window below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) winWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // With TOP | LEFT gravity, x and y are pixel offsets from the top-left corner; the casts
        // truncate the floats, so 10.9 becomes 10.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = (int) x;
        params.y = (int) y;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        activity.getWindowManager().addView(window, params);

        // Focus comes before showSoftInput because the keyboard attaches to the focused view; the
        // selection puts the cursor after the starting text.
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the window when it is shown. */
    public void removeInputMethodWindow() {
        if (window == null) {
            return;
        }
        // The keyboard is hidden while the text field is still attached; after removeView its
        // window token would be null.
        getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        activity.getWindowManager().removeView(window);
        window = null;
        editText = null;
    }

    private void send() {
        // The text is read first because removeInputMethodWindow sets editText to null.
        String text = editText.getText().toString();
        removeInputMethodWindow();
        AndroidCallbackUnity.getInstance().Callback("ChatInputFieldCallback", text);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
