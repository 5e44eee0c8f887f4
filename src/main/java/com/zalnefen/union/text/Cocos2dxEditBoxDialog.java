/*
 * The constructor turns Unity's numbers into field settings by indexing fixed tables, applies a
 * length filter and moves the window. The editor-action listener then ends the dialog and delivers
 * the text.
 */
package com.zalnefen.union.text;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnefen.union.util.PhoneTools;

/**
 * 输入框: one text field holding the content, at most maxLength characters, placed at posx, posy;
 * the keyboard's action closes it and sends the text to Unity on EditBoxCB.
 */
public class Cocos2dxEditBoxDialog extends Dialog {
	/** inputMode: 0 any text, 1 number, 2 phone; inputFlag: 0 password, 1 plain; returnType: 0 done, 1 send, 2 search, 3 go */
	private static final int[] INPUT_MODES = { InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE };
	/**
	 * Index 1 adds no flag; inputMode 0 with inputFlag 0 gives TYPE_CLASS_TEXT |
	 * TYPE_TEXT_VARIATION_PASSWORD, a masked text field.
	 */
	private static final int[] INPUT_FLAGS = { InputType.TYPE_TEXT_VARIATION_PASSWORD, 0 };
	private static final int[] RETURN_TYPES = { EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND,
			EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	public static class EditBoxMessage {
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public int posx;
		public int posy;

		public EditBoxMessage(String content, int inputMode, int inputFlag, int returnType, int maxLength, int posx, int posy) {
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.posx = posx;
			this.posy = posy;
		}
	}

	public Cocos2dxEditBoxDialog(Context context, String content, String title, int inputMode, int inputFlag,
			int returnType, int maxLength, int posx, int posy) {
		super(context);
		setTitle(title);
		final EditText editText = new EditText(context);
		// Set before setText, so content longer than maxLength is cut to fit as well.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		editText.setText(content);
		editText.setSingleLine();
		// Valid indices are inputMode 0 to 2, inputFlag 0 to 1 and returnType 0 to 3; any other
		// index throws ArrayIndexOutOfBoundsException here.
		editText.setInputType(INPUT_MODES[inputMode] | INPUT_FLAGS[inputFlag]);
		editText.setImeOptions(RETURN_TYPES[returnType]);
		// Fires for any editor action, not only the configured one; returning true consumes it.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Dismissed before the callback, so the dialog is gone by the time Unity gets the
				// text.
				dismiss();
				PhoneTools.CBUnity("EditBoxCB", v.getText().toString());
				return true;
			}
		});
		setContentView(editText);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// TOP | LEFT makes x and y pixel offsets from the top-left corner instead of from the
		// center.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = posx;
		params.y = posy;
		getWindow().setAttributes(params);
	}
}
