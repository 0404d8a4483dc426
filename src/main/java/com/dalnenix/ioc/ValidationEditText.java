/*
 * An EditText subclass offering only the layout-inflation constructor, plus a nested interface for
 * a yes-or-no check on a string.
 */
package com.dalnenix.ioc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可校验内容的输入框
 */
public class ValidationEditText extends EditText {
	public ValidationEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface Validator {
		boolean validate(String text);
	}
}
