/*
 * Robolectric tests of NavbarBig and SplashscreenActivity, run against the test settings. start
 * launches the splash screen with an optional deep link, and navbar builds a NavbarBig on a
 * started activity and calls setSection. text gives null for a view that is not visible, so hidden
 * and empty text are told apart. tap clicks a view and returns the activity intent it started.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.endocrinology.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavbarTest {
	private static Activity start(String section) {
		// The section string is appended as given, so callers can add "&item=1". null gives an
		// intent without data, whose String.valueOf is "null", which the splash screen's regex
		// misses.
		Intent intent = new Intent(Intent.ACTION_VIEW, section == null ? null : Uri.parse("obvizoendocrinology://#!section=" + section));
		return Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
	}

	private static NavbarBig navbar(String section, int subsectionIndex) {
		// The activity only hosts the view; the navbar it shows itself plays no part.
		NavbarBig navbar = new NavbarBig(start(null));
		navbar.setSection(section, subsectionIndex);
		return navbar;
	}

	private static String text(View navbar, int id) {
		TextView view = navbar.findViewById(id);
		// null for both GONE and INVISIBLE.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static Drawable drawable(View navbar, int id) {
		return ((ImageView) navbar.findViewById(id)).getDrawable();
	}

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent and gives null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsTheLinkedSectionOrTheFirstOne() {
		// Without a link the first section, "Lectures", appears. With "103&item=1" the regex stops
		// at "&" and picks 103.
		assertEquals("Lectures", ((TextView) start(null).findViewById(R.id.template_navbar_title)).getText());
		assertEquals("Live congress", ((TextView) start("103&item=1").findViewById(R.id.template_navbar_title)).getText());
	}

	@Test
	public void titleRules() {
		// Section 105 shows its own title with index -1 and subsection 1's title with index 1. For
		// 103 the index leaves the section title.
		assertEquals("Topics", text(navbar("105", -1), R.id.template_navbar_title));
		assertEquals("Diabetes", text(navbar("105", 1), R.id.template_navbar_title));
		assertEquals("Live congress", text(navbar("103", 1), R.id.template_navbar_title));
		NavbarBig image = navbar("102", -1);
		// Section 102 hides the text title and shows an image 160 pixels wide instead.
		assertNull(text(image, R.id.template_navbar_title));
		assertEquals(160, ((BitmapDrawable) drawable(image, R.id.template_navbar_title_image)).getBitmap().getWidth());
	}

	@Test
	public void navbarLooksAsTheSectionSays() {
		NavbarBig lectures = navbar("101", -1);
		assertEquals("Audio courses in endocrinology", text(lectures, R.id.template_navbar_baseline));
		assertEquals("Programme", text(lectures, R.id.template_navbar_action_button));
		assertEquals(0xFF212121, ((TextView) lectures.findViewById(R.id.template_navbar_action_button)).getCurrentTextColor());
		// The height equals navbarHeight's default of 88, and the bottom border is 2 high.
		assertEquals(88, lectures.getLayoutParams().height);
		assertEquals(2, lectures.findViewById(R.id.bottom_border).getLayoutParams().height);
		// The banner image is 88 pixels high, the navbar's height.
		assertEquals(88, ((BitmapDrawable) drawable(lectures, R.id.template_navbar_banner)).getBitmap().getHeight());
		assertFalse(lectures.isNavbarTranslucent());
		lectures.setBackgroundOverlayColor(0x80000000);
		// The overlay colour goes onto the container's background as given, alpha included.
		assertEquals(0x80000000, ((ColorDrawable) lectures.getContainer().getBackground()).getColor());

		NavbarBig topics = navbar("105", -1);
		assertNull(text(topics, R.id.template_navbar_baseline));
		// With no banner image, the banner is a solid colour.
		assertEquals(0xFF2E7D32, ((ColorDrawable) drawable(topics, R.id.template_navbar_banner)).getColor());
		// Section 103 shows no action button.
		assertNull(text(navbar("103", -1), R.id.template_navbar_action_button));
		// Section 102's navbar background has alpha below 255.
		assertTrue(navbar("102", -1).isNavbarTranslucent());
	}

	@Test
	public void actionButtonOpensInternalLinksInTheAppAndOthersInACustomTab() {
		// An internal link reopens the splash screen with the link as data. Section 101's https
		// link instead becomes a Custom Tab VIEW intent whose toolbar colour is that section's
		// navbar background, 0xFF1565C0.
		Intent internal = tap(start("105"), R.id.template_navbar_action_button);
		assertEquals(SplashscreenActivity.class.getName(), internal.getComponent().getClassName());
		assertEquals("obvizoendocrinology://#!section=101&item=1", internal.getDataString());
		Intent web = tap(start("101"), R.id.template_navbar_action_button);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.org/programme", web.getDataString());
		assertEquals(0xFF1565C0, web.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
	}

	@Test
	public void titleTapReturnsToTheStart() {
		Intent start = tap(start("103"), R.id.template_navbar_title);
		assertEquals(SplashscreenActivity.class.getName(), start.getComponent().getClassName());
		// The title tap carries no data, so the first section shows.
		assertNull(start.getData());
	}
}
