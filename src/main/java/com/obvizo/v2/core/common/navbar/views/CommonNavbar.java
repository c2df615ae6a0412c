/*
 * Abstract base of the navbar views. The constructor inflates the subclass's layout into this
 * RelativeLayout and then calls inflateViews, so the subclass can find its children. setSection
 * then runs initNavbarUI and centerTitle, in that order. The subclass hooks share state through
 * the protected fields. getLayoutID and inflateViews run inside the super constructor, before the
 * subclass's own field initializers. They must not depend on subclass fields, and subclass fields
 * that have initializers would overwrite what inflateViews assigned.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * The base view of the navbar templates: inflates the template's layout and sets it up for a section.
 */
public abstract class CommonNavbar extends RelativeLayout {
	protected ImageView mBackground;
	protected GBTextView mTitle;
	protected ImageView mTitleImage;
	protected LinearLayout mButtonsLeftContainer;
	protected LinearLayout mButtonsRightContainer;
	protected ImageView mCircleBandArrow;
	protected View mBottomBorder;
	protected String mSectionId;
	/**
	 * Stays 0 until a subclass sets it; an alpha of 0 makes isNavbarTranslucent true.
	 */
	protected int backgroundColor;
	protected GBSettingsGradient gradientBackground;
	protected boolean titleImageMode;
	/**
	 * Default height of 88; subclasses may change it.
	 */
	protected int navbarHeight = 88;

	/**
	 * Starts SplashscreenActivity with no data, so its link regex misses and it shows the first
	 * section. CLEAR_TOP removes any activities stacked above an existing instance.
	 */
	protected final OnClickListener onLogoClickListener = v -> v.getContext()
			.startActivity(new Intent(v.getContext(), SplashscreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	public CommonNavbar(Context context) {
		this(context, null);
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, getLayoutID(), this);
		inflateViews();
	}

	public void setSection(String sectionId, int subsectionIndex) {
		initNavbarUI(sectionId, subsectionIndex);
		// Centring comes after initNavbarUI, once the title content for the section is set.
		centerTitle();
	}

	/**
	 * For example, 0x80000000 has alpha 128 and counts as translucent, and 0xFF1565C0 does not.
	 */
	public boolean isNavbarTranslucent() { return Color.alpha(backgroundColor) < 255; }

	protected abstract void inflateViews();

	protected abstract void initNavbarUI(String sectionId, int subsectionIndex);

	protected abstract int getTemplate();

	protected abstract int getLayoutID();

	public abstract void notifyLeftButtonShown();

	protected abstract void centerTitle();

	public abstract void notifyScrollChanged(int l, int t, int oldt);

	public abstract void refreshNavbarState(int alpha);

	public abstract void setBackgroundOverlayColor(int color);
}
