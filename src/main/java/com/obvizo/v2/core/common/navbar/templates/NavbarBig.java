/*
 * Configures the large navbar template for a section. inflateViews binds the layout's child views
 * to fields, most of them inherited from CommonNavbar, and initNavbarUI then reads that section's
 * NavbarSettings to fill them: title text or title image, baseline, action button, height,
 * background and bottom border. initNavbarUI dereferences those fields, so inflateViews must have
 * run first. The scroll, alpha and left-button hooks are empty, so after setup only
 * setBackgroundOverlayColor changes the bar's look.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {
	private static final String TAG = "NavbarBig";

	/**
	 * Read from the section settings in initNavbarUI; a value of 2 makes isNavbarTranslucent
	 * return true even when the superclass says otherwise.
	 */
	public int mNavbarEffect = 0;
	private RelativeLayout container;
	private GBButton mActionButton;
	private GBTextView mBaseline;

	public NavbarBig(Context context) {
		super(context);
	}

	public NavbarBig(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only container, mBaseline and mActionButton are fields of this class; the rest are
	 * inherited, and each is null if the inflated layout lacks its id.
	 */
	@Override
	protected void inflateViews() {
		mBackground = findViewById(R.id.template_navbar_banner);
		mTitle = findViewById(R.id.template_navbar_title);
		mTitleImage = findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
		container = findViewById(R.id.containerNavBar);
		mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
		mBaseline = findViewById(R.id.template_navbar_baseline);
		mActionButton = findViewById(R.id.template_navbar_action_button);

	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionIndex) {
		mSectionId = sectionId;
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		mTitle.setIncludeFontPadding(false);

		/**
		 * CONFIGURE NAVBAR TITLE
		 */
		GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		if ( gradient.isEnabled() )
			mTitle.setGBSettingsGradient(gradient);

		final String imageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		final boolean showTitle = NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);
		// A visible text title always wins over the image: the image is used only when showTitle
		// is false and the URL is non-empty. With showTitle false and an empty URL, neither branch
		// runs and both views keep their previous visibility.
		final boolean isImage = !showTitle && imageUrl != null && !"".equals(imageUrl);

		if ( isImage ) {
			titleImageMode = true;
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
			final Drawable image = DataManager.instance().getSettingsDrawable(imageUrl);
			mTitleImage.setImageDrawable(image);
		} else if ( showTitle ) {

			/**
			 * CONFIGURE NAVBAR TITLE
			 */
			titleImageMode = false;
			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.GONE);

			String title;
			SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
			// The section-level title is used for circle-band or dropdown categories, disabled
			// subsections, a count of 1 or less, or index -1. For example, with 3 enabled
			// subsections, another template and index 1, the title of subsection 1 is shown
			// instead.
			if ( categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND || categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN
					|| !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1
					|| subsectionIndex == -1 ) {
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			} else {
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
			}

			// An invalid title leaves whatever text the view already had.
			if ( Utils.isStringValid(title) ) {
				mTitle.setText(title);
			}
		}

		/*
		 * CONFIGURE NAVBAR BASELINE
		 */
		final String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
		if ( Utils.isStringValid(baseline) ) {
			mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
			mBaseline.setText(baseline);
			mBaseline.setVisibility(View.VISIBLE);
		} else {
			mBaseline.setVisibility(View.GONE);
		}
		/*
		 * CONFIGURE NAVBAR ACTION BUTTON
		 */
		final String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
		if ( Utils.isStringValid(actionButtonTitle) ) {
			mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
			mActionButton.setText(actionButtonTitle);
			// The URL is read again on each click, so it follows the current settings. Internal
			// links are handled first; only when processInternalLink returns false does the custom
			// browser open, and that cast requires the navbar's context to be an Activity.
			mActionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
					if ( !GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId)) ) {
						IntentUtils.startCustomBrowser((Activity) getContext(), url, mSectionId);
					}
				}
			});
			mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings
					.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
			mActionButton.setVisibility(View.VISIBLE);
		} else {
			mActionButton.setVisibility(View.GONE);
		}

		// Replaces any existing layout params with plain ViewGroup params, using navbarHeight from
		// the superclass.
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight);

		setLayoutParams(params);

		GBLog.i(TAG, "isImage");
		final String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);
		// The background is built by DataManager from the effect image URL and the section
		// background color; the numeric arguments are passed through unchanged.
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
		initBottomBorder();

		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}

	/**
	 * The cast requires bottom_border to sit directly in a RelativeLayout. Its height and color
	 * come from the section's border settings, so this must run after mSectionId is set.
	 */
	private void initBottomBorder() {

		mBottomBorder = findViewById(R.id.bottom_border);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		layoutParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(layoutParams);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

	@Override
	protected int getLayoutID() {
		return com.obvizo.endocrinology.R.layout.navbar_big;
	}

	@Override
	public void notifyLeftButtonShown() {

	}

	@Override
	protected void centerTitle() {
		// Nothing to do
	}

	public View getContainer() {
		return container;
	}

	@Override
	public void notifyScrollChanged(int l, int t, int oldt) {

	}

	/**
	 * Translucency is the superclass result ORed with the big-template effect check.
	 */
	@Override
	public boolean isNavbarTranslucent() {
		return super.isNavbarTranslucent() || mNavbarEffect == 2;
	}

	@Override
	public void refreshNavbarState(int alpha) {
	}

	@Override
	public void setBackgroundOverlayColor(int color) {
		container.setBackgroundColor(color);
	}
}
