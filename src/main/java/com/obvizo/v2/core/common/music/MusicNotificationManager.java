package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.endocrinology.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession. Maintaining a visible notification (usually) guarantees that
 * the music service won't be killed during playback.
 */
public class MusicNotificationManager extends BroadcastReceiver {
	private final int mNotificationColor;

	private MusicService mMusicService;
	private MediaSessionCompat.Token mSessionToken;
	private MediaControllerCompat mController;
	private MediaControllerCompat.TransportControls mTransportControls;

	private PlaybackStateCompat mPlaybackState;
	private MediaMetadataCompat mMetadata;

	private boolean mIsLiveStream;
	private String mSectionId;
	private String mPlaylistId;

	private final PendingIntent mPauseIntent;
	private final PendingIntent mPlayIntent;
	private final PendingIntent mStopIntent;
	private final PendingIntent mPreviousIntent;
	private final PendingIntent mNextIntent;
	private NotificationManagerCompat mNotificationManager;

	private boolean mStarted;

	/**
	 * updateSessionToken must run before anything else here, since mController and
	 * mTransportControls are only assigned in it.
	 */
	public MusicNotificationManager(MusicService service) throws RemoteException {
		mMusicService = service;
		updateSessionToken();

		mNotificationColor = Color.DKGRAY;

		mNotificationManager = NotificationManagerCompat.from(service);

		String pkg = mMusicService.getPackageName();
		// All five broadcasts share request code 100 but carry different actions, so each gets its
		// own PendingIntent. FLAG_CANCEL_CURRENT replaces any left from an earlier run.
		mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.endocrinology.pause").setPackage(pkg),
				PendingIntent.FLAG_CANCEL_CURRENT);
		mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.endocrinology.play").setPackage(pkg),
				PendingIntent.FLAG_CANCEL_CURRENT);
		mStopIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.endocrinology.stop").setPackage(pkg),
				PendingIntent.FLAG_CANCEL_CURRENT);
		mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.endocrinology.prev").setPackage(pkg),
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNextIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.endocrinology.next").setPackage(pkg),
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Cancel all notifications to handle the case where the Service was
		// killed and restarted by the system.
		mNotificationManager.cancelAll();
	}

	/**
	 * Posts the notification and starts tracking the session to keep it
	 * updated.
	 */
	public void startNotification(String sectionID, String playlistID) {
		// Prevents the start of the notification if it is disabled.
		boolean isDisabledWholeModule = Settings.getGbsettingsSectionsDisablenotificationplayer(sectionID);
		if ( isDisabledWholeModule )
			return;

		// Reposts when not yet started or when another playlist arrives. playlistID must be
		// non-null, while mPlaylistId may be null before the first createNotification.
		if ( !mStarted || !playlistID.equals(mPlaylistId) ) {
			mMetadata = mController.getMetadata();
			mPlaybackState = mController.getPlaybackState();

			Notification notification = createNotification();
			// A null notification means metadata or playback state is missing. Nothing is
			// registered and mStarted stays false, so a later call retries.
			if ( notification != null ) {
				mController.registerCallback(mCb);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.obvizo.endocrinology.next");
				// mIsLiveStream was just set by createNotification, so the notification must be
				// built before this filter. Only one of stop or pause is ever listened for.
				filter.addAction(mIsLiveStream ? "com.obvizo.endocrinology.stop" : "com.obvizo.endocrinology.pause");
				filter.addAction("com.obvizo.endocrinology.play");
				filter.addAction("com.obvizo.endocrinology.prev");
				mMusicService.registerReceiver(this, filter);

				// Id 103 is shared with every notify and cancel call, so updates replace this
				// notification.
				mMusicService.startForeground(103, notification);
				mStarted = true;
			}
		}
	}

	/**
	 * Removes the notification and stops tracking the session.
	 */
	public void stopNotification() {
		// Not gated on mStarted: a stopped state clears it while the receiver and callback stay
		// registered. The catch covers unregisterReceiver failing when the receiver was never
		// registered or is already gone.
		mStarted = false;
		mController.unregisterCallback(mCb);
		mMusicService.stopForeground(true);
		try {
			mNotificationManager.cancel(103);
			mMusicService.unregisterReceiver(this);
		} catch ( IllegalArgumentException ex ) {
			// ignore if the receiver is not registered.
		}
	}

	/**
	 * Changes the flag only. The receiver, callback and foreground state are left as they are.
	 */
	public void setStarted(boolean started) {
		mStarted = started;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ( action == null )
			return;

		switch ( action ) {
			case "com.obvizo.endocrinology.pause":
				mTransportControls.pause();
				break;
			case "com.obvizo.endocrinology.play":
				mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
				break;
			// Only registered for live streams, so this branch only runs for them.
			case "com.obvizo.endocrinology.stop":
				// Reset the player instead of stopping it when the live stream
				// must not keep its buffer while stopped.
				boolean isReloadUrlWhenReplay = Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId);
				if ( isReloadUrlWhenReplay )
					mTransportControls.sendCustomAction("ACTION_RESET", null);
				else
					mTransportControls.stop();
				break;
			case "com.obvizo.endocrinology.next":
				mTransportControls.skipToNext();
				break;
			case "com.obvizo.endocrinology.prev":
				mTransportControls.skipToPrevious();
				break;
		}
	}

	private void updateSessionToken() throws RemoteException {
		MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
		// Rebuilds the controller only when the token changed, including a change from null. An
		// identical token keeps the current controller and callback.
		if ( (mSessionToken == null && freshToken != null) || (mSessionToken != null && !mSessionToken.equals(freshToken)) ) {
			if ( mController != null ) {
				mController.unregisterCallback(mCb);
			}
			mSessionToken = freshToken;
			if ( mSessionToken != null ) {
				mController = new MediaControllerCompat(mMusicService, mSessionToken);
				mTransportControls = mController.getTransportControls();
				// The callback moves to the new controller only while the notification is active.
				if ( mStarted ) {
					mController.registerCallback(mCb);
				}
			}
		}
	}

	/**
	 * Creates the pending intent that will be launched when notification
	 * clicked. We launch the splashscreen activity with a obvizo data link
	 * as launching parameter.
	 */
	private PendingIntent createContentIntent(MediaDescriptionCompat description) {
		Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
		openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		openUI.setData(Uri.parse(createInternalLink(description)));
		return PendingIntent.getActivity(mMusicService, 100, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * The section value comes from the description's media id. Returns "" when either id is empty.
	 * Example: media id "12" and item "34" give the deep-link scheme plus "#!section=12&item=34".
	 */
	private String createInternalLink(MediaDescriptionCompat description) {
		String sectionId = description.getMediaId();
		String itemStringId = mMetadata.getString("__UNFORMATTED_ID__");
		if ( TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(itemStringId) ) {
			return "";
		}

		return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemStringId);
	}

	/*
	 * Creates Notification based on PlaybackState and MediaMetadata.
	 */
	private Notification createNotification() {
		if ( mMetadata == null || mPlaybackState == null ) { return null; }

		int numActions = 0;
		int playPauseActionIndex = 0;

		// Caches the section and playlist ids read by onReceive and startNotification.
		mSectionId = mMetadata.getString("__SECTION_ID__");
		mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");

		// String.valueOf turns a null id into "null", so the lookup never receives null.
		mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, "media_channel");

		final MediaDescriptionCompat description = mMetadata.getDescription();
		String fetchArtUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

		Bitmap art = null;
		if ( fetchArtUrl == null || fetchArtUrl.isEmpty() ) {
			// no art url: use the app icon
			art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
		} else {
			// use the cached art, or a placeholder if it is not available
			art = AlbumArtCache.getInstance().getBigImage(fetchArtUrl);
			if ( art == null ) {
				art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
			}
		}

		// If skip to previous action is enabled
		if ( (mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0 ) {
			builder.addAction(R.drawable.ic_skip_previous_white_24dp,
					mMusicService.getString(R.string.label_previous), mPreviousIntent);
			numActions++;
		}

		// Previous, if present, is action 0, so play/pause sits at index 0 or 1. Example: with
		// previous enabled, numActions becomes 1 and playPauseActionIndex is 1.
		addPlayPauseAction(builder);
		playPauseActionIndex = numActions++;

		// If skip to next action is enabled
		if ( (mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0 ) {
			builder.addAction(R.drawable.ic_skip_next_white_24dp,
					mMusicService.getString(R.string.label_next), mNextIntent);
		}

		builder.setColorized(true);

		// The compact view shows only the play/pause button.
		builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
				.setShowActionsInCompactView(playPauseActionIndex)
				.setMediaSession(mSessionToken)
				.setShowCancelButton(true)
				.setCancelButtonIntent(createActionIntent())
				).
			// Set the color and the icon to use in the status bar
			setColor(mNotificationColor).setSmallIcon(R.drawable.ic_audiotrack_white_24dp).
			// Set the visibility and the content intent
			setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
			.setContentIntent(createContentIntent(description))
			// Set up Metadata
			.setContentTitle(description.getTitle()).setContentText(description.getSubtitle()).setLargeIcon(art);

		if ( !mIsLiveStream ) {
			builder.setUsesChronometer(true);
		}
		// Runs last because it may override the chronometer and ongoing flags set above.
		setNotificationPlaybackState(builder);
		return builder.build();
	}

	private PendingIntent createActionIntent() {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setPackage(mMusicService.getPackageName());
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
	}

	/**
	 * Set playPause action button based on the current playback state to
	 * Notification builder.
	 */
	private void addPlayPauseAction(NotificationCompat.Builder builder) {
		String label;
		int icon;
		PendingIntent intent;

		// A playing live stream gets a stop button and stop intent, though the label stays the
		// pause text.
		if ( mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING ) {
			label = mMusicService.getString(R.string.label_pause);
			icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
			intent = mIsLiveStream ? mStopIntent : mPauseIntent;
		} else {
			label = mMusicService.getString(R.string.label_play);
			icon = R.drawable.ic_play_arrow_white_24dp;
			intent = mPlayIntent;
		}

		builder.addAction(new NotificationCompat.Action(icon, label, intent));
	}

	/**
	 * Set Playback state information to Notification builder.
	 */
	private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
		// When called from startNotification, mStarted is still false, so this branch is taken.
		// Foreground is dropped but the notification is kept.
		if ( mPlaybackState == null || !mStarted ) {
			mMusicService.stopForeground(false);
			return;
		}
		if ( mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING && mPlaybackState.getPosition() >= 0 ) {
			// Backdates "when" by the position so the chronometer shows elapsed time. Example:
			// position 90000 ms shows 1:30.
			builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition()).setShowWhen(true);
			if ( !mIsLiveStream ) {
				builder.setUsesChronometer(true);
			}
		} else {
			builder.setWhen(0).setShowWhen(false).setUsesChronometer(false);
		}

		// Make sure that the notification can be dismissed by the user when
		// we are not playing:
		builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
	}

	/**
	 * Callback that triggers on playback state or metadata change and update
	 * the notification.
	 */
	private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			mPlaybackState = state;
			// Stopped or none marks the notification inactive and lets it be dismissed. The
			// receiver and callback stay registered.
			if ( state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE ) {
				mStarted = false;
				mMusicService.stopForeground(false);
			} else {
				Notification notification = createNotification();
				if ( notification != null ) {
					mNotificationManager.notify(103, notification);
				}
			}
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			mMetadata = metadata;
			Notification notification = createNotification();
			if ( notification != null ) {
				mNotificationManager.notify(103, notification);
			}
		}

		@Override
		public void onSessionDestroyed() {
			// If the service now has another token, the callback is moved to a new controller. A
			// RemoteException is ignored.
			super.onSessionDestroyed();
			try {
				updateSessionToken();
			} catch ( RemoteException e ) {}
		}
	};
}
