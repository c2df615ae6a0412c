/*
 * A Button that gets its font through GBTextView's shared font code and its colours from plain
 * values.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBButton extends Button {
	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		// Follows the same rules as GBTextView, so a size or colour of zero leaves the current
		// one.
		GBTextView.applyFont(this, font);
	}

	/** The gradient is not drawn: a null one leaves the plain background colour. */
	public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
		setBackgroundColor(backgroundColor);
		setTextColor(textColor);
	}
}
