/*
 * A TextView styled from settings. applyFont, which GBButton shares, sets the typeface and, when
 * given, the size and colour. setGBSettingsGradient paints the glyphs with a vertical colour
 * gradient.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {
	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static void applyFont(TextView view, GBSettingsFont font) {
		view.setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
		// A size of 0 means the key was absent, so the size from the layout stays.
		// setTextSize(float) takes sp.
		if ( font.getSize() > 0 )
			view.setTextSize(font.getSize());
		// A colour of 0 means the key was absent and keeps the current colour, so fully
		// transparent black cannot be set this way.
		if ( font.getColor() != 0 )
			view.setTextColor(font.getColor());
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		applyFont(this, font);
	}

	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		// The gradient runs from y = 0 to the text size in pixels, and CLAMP gives the end colour
		// to everything below, such as later lines. The enabled flag is not read here.
		getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getStartColor(), gradient.getEndColor(),
				Shader.TileMode.CLAMP));
	}
}
