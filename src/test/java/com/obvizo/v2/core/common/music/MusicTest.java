/*
 * Robolectric tests of MusicService and its notification, run against the test settings.
 * Start.play starts a service for a section id with the given tracks. press sends the app's
 * broadcast for a button, and notification() reads the posted notification with id 103. The
 * sections behave differently: 104 posts no foreground notification, stop on 102 keeps the player
 * paused, and stop on 103 drops it. The last two tests also cover the notification's deep link and
 * its large icon.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.obvizo.endocrinology.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import stubs.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * The notification titles the tests expect, a.mp3 and b.mp3, are the last path segments of
	 * these URLs.
	 */
	private static final String A = "https://media.example.org/a.mp3", B = "https://media.example.org/b.mp3";

	private static Notification notification(MusicService service) {
		// null when no notification with this id is posted.
		return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(103);
	}

	private static String shown(MusicService service) {
		// Joins the title and the action titles in order, for example "a.mp3 Pause Next".
		String shown = notification(service).extras.getString(Notification.EXTRA_TITLE);
		for ( Notification.Action action : notification(service).actions )
			shown += " " + action.title;
		return shown;
	}

	private static void press(MusicService service, String button) {
		// setPackage limits the broadcast to this app. Idling the main looper runs the receiver
		// and the work it queues before the test asserts.
		service.sendBroadcast(new Intent("com.obvizo.endocrinology." + button).setPackage(service.getPackageName()));
		ShadowLooper.idleMainLooper();
	}

	private static State player(MusicService service) {
		// Reads the ShadowMediaPlayer state, so mPlayer must not be null.
		return shadowOf(service.mPlayer).getState();
	}

	@Test
	public void playPostsTheNotificationUnlessTheSectionDisablesIt() {
		MusicService service = Start.play("101", A, B);
		assertEquals(notification(service), shadowOf(service).getLastForegroundNotification());
		assertEquals("Lectures", notification(service).extras.getString(Notification.EXTRA_TEXT));
		// The first of two items offers Pause and Next but no Previous, as setState's actions do.
		assertEquals("a.mp3 Pause Next", shown(service));
		// Section 104 gets no foreground notification.
		assertNull(shadowOf(Start.play("104", A)).getLastForegroundNotification());
	}

	@Test
	public void buttonsDrivePlayback() {
		MusicService service = Start.play("101", A, B);
		press(service, "pause");
		assertEquals(State.PAUSED, player(service));
		// After pause the button reads Play, and Next stays because the index is 0 of 2.
		assertEquals("a.mp3 Play Next", shown(service));
		press(service, "play");
		assertEquals(State.STARTED, player(service));
		press(service, "next");
		// On the second item Previous appears and Next goes.
		assertEquals("b.mp3 Previous Pause", shown(service));
		press(service, "prev");
		assertEquals("a.mp3 Pause Next", shown(service));
	}

	@Test
	public void liveStopStopsEndsTheForegroundAndLetsTheNotificationBeDismissed() {
		MusicService service = Start.play("102", A);
		press(service, "stop");
		// Stop leaves the player paused and ends the foreground, but the notification stays and is
		// not ongoing, so the user can swipe it away.
		assertEquals(State.PAUSED, player(service));
		assertTrue(shadowOf(service).isForegroundStopped());
		assertFalse(shadowOf(service).getNotificationShouldRemoved());
		assertEquals(0, notification(service).flags & Notification.FLAG_ONGOING_EVENT);
	}

	@Test
	public void liveStopResetsWhenTheStreamKeepsNoBuffer() {
		MusicService service = Start.play("103", A);
		press(service, "stop");
		// For section 103, stop drops the player, and play builds a new one that starts.
		assertNull(service.mPlayer);
		press(service, "play");
		assertEquals(State.STARTED, player(service));
	}

	@Test
	public void destroyRemovesTheNotificationAndUnregistersIt() {
		MusicService service = Start.play("101", A);
		service.onDestroy();
		// Destroy removes the notification and leaves no receivers registered, both for a playing
		// service and for a stopped one.
		assertNull(notification(service));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		MusicService stopped = Start.play("102", A);
		press(stopped, "stop");
		stopped.onDestroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void tappingTheNotificationOpensItsDeepLink() {
		Intent intent = shadowOf(notification(Start.play("103", A)).contentIntent).getSavedIntent();
		// The content intent carries the section and item as a deep link. Opening it shows section
		// 103's title.
		assertEquals("obvizoendocrinology://#!section=103&item=1", intent.getDataString());
		TextView title = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get()
				.findViewById(R.id.template_navbar_title);
		assertEquals("Live congress", title.getText().toString());
		// A track with a null item id gets an empty link.
		MusicService noItemId = Start.play(Start.track("103", null, A, ""));
		assertEquals("", shadowOf(notification(noItemId).contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void largeIconIsTheAppIconTheCachedArtOrThePlaceholder() throws InterruptedException {
		// A local file URI, so AlbumArtCache's URL.openStream reads it without a network.
		String art = new File("src/main/res/drawable/navbar_title.png").toURI().toString();
		MusicService service = Start.play(Start.track("101", "1", A, art));
		// Before the art is cached, the icon is 24 pixels high.
		assertEquals(24, notification(service).getLargeIcon().getBitmap().getHeight());
		// Polls up to 500 times at 10 ms, about 5 seconds, until the background thread has cached
		// the image.
		for ( int i = 0; i < 500 && AlbumArtCache.getInstance().getBigImage(art) == null; i++ )
			Thread.sleep(10);
		// Pausing rebuilds the notification, which now shows the cached art, 12 pixels high.
		press(service, "pause");
		assertEquals(12, notification(service).getLargeIcon().getBitmap().getHeight());
		// A track given only a URL gets an icon 48 pixels high, unlike both of the others.
		assertEquals(48, notification(Start.play("101", A)).getLargeIcon().getBitmap().getHeight());
	}
}
