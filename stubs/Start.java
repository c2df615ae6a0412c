// The app's start in its host, Robolectric (README): launches SplashscreenActivity as the launcher does,
// or with the deep link -Dlink, then starts MusicService with the audio URLs of -Dtracks for the section
// -Dsection, registered with ShadowMediaPlayer as the audio device, and prints what a user sees.

package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.endocrinology.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.navbar.NavbarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static MediaMetadataCompat track(String sectionId, String itemId, String url, String artUrl) {
		// Each URL gets a fixed 180000 ms length and no preparation delay in ShadowMediaPlayer,
		// unlike a real MediaPlayer, which takes the length from the media itself.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
		return new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sectionId)
				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Uri.parse(url).getLastPathSegment())
				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId))
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url).putString("__SECTION_ID__", sectionId)
				.putString("__PLAYLIST_ID__", "playlist" + sectionId).putString("__UNFORMATTED_ID__", itemId)
				.putString("__LARGE_THUMBNAIL__", artUrl).build();
	}

	public static MusicService play(String sectionId, String... urls) {
		MediaMetadataCompat[] tracks = new MediaMetadataCompat[urls.length];
		for ( int i = 0; i < urls.length; i++ )
			tracks[i] = track(sectionId, String.valueOf(i + 1), urls[i], "");
		return play(tracks);
	}

	public static MusicService play(MediaMetadataCompat... tracks) {
		Intent intent = new Intent().putParcelableArrayListExtra(MusicService.EXTRA_PLAYLIST, new ArrayList<>(Arrays.asList(tracks)));
		MusicService service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1).get();
		// Runs the main-thread work queued so far before returning, whereas on a device the main
		// looper runs that work on its own, later.
		ShadowLooper.idleMainLooper();
		return service;
	}

	@Test
	public void start() {
		String link = System.getProperty("link");
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		Activity activity = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
		StringBuilder shown = new StringBuilder("Navbar:");
		for ( int id : new int[] { R.id.template_navbar_title_image, R.id.template_navbar_title, R.id.template_navbar_baseline,
				R.id.template_navbar_action_button } ) {
			View view = activity.findViewById(id);
			if ( view.getVisibility() == View.VISIBLE )
				shown.append(" [").append(view instanceof TextView ? ((TextView) view).getText() : "title image").append("]");
		}
		System.out.println(shown);

		MusicService service = play(System.getProperty("section", "101"), System.getProperty("tracks").split(","));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		shown = new StringBuilder("Notification:");
		if ( notification != null ) {
			shown.append(" ").append(notification.extras.getString(Notification.EXTRA_TITLE)).append(" - ")
					.append(notification.extras.getString(Notification.EXTRA_TEXT));
			for ( Notification.Action action : notification.actions )
				shown.append(" [").append(action.title).append("]");
		}
		System.out.println(shown);
	}
}
