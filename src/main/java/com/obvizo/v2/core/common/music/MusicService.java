/*
 * Plays a playlist handed over in the start intent, one MediaPlayer per item, and publishes each
 * item's metadata and playback state on a MediaSessionCompat whose callback handles pause, play,
 * stop, skips and a reset action. onStartCommand replaces the playlist and calls play(0), and
 * play() releases the old player and builds a new one. When preparation finishes, play() starts
 * playback and asks MusicNotificationManager to show the item's section and playlist. The
 * callbacks, play() and setState share mIndex, mPlaylist and mPlayer, and setState derives the
 * skip actions it offers from the index.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.endocrinology.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the playlist of MediaMetadataCompat items that it is started with (extra EXTRA_PLAYLIST),
 * through a media session and with its media notification.
 */
public class MusicService extends Service {
	public static final String EXTRA_PLAYLIST = "playlist";

	private MediaSessionCompat mSession;
	private MusicNotificationManager mNotificationManager;
	private List<MediaMetadataCompat> mPlaylist = new ArrayList<>();
	private int mIndex;
	/**
	 * Null before the first item is played and after release(). It is package-private, and
	 * MusicTest reads it.
	 */
	MediaPlayer mPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the channel at low importance, so it plays no sound, before any notification
		// can be posted on it.
		getSystemService(NotificationManager.class).createNotificationChannel(
				new NotificationChannel("media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		mSession = new MediaSessionCompat(this, "MusicService");
		mSession.setCallback(new MediaSessionCompat.Callback() {
			@Override
			public void onPause() {
				// Keeps the player and its position, so a later play resumes through start().
				mPlayer.pause();
				setState(PlaybackStateCompat.STATE_PAUSED);
			}

			@Override
			public void onPlayFromMediaId(String mediaId, Bundle extras) {
				// The media id is ignored. With no player (never started, or reset), the current
				// item is rebuilt from its start. Otherwise playback resumes.
				if ( mPlayer == null ) {
					play(mIndex);
				} else {
					mPlayer.start();
					setState(PlaybackStateCompat.STATE_PLAYING);
				}
			}

			@Override
			public void onStop() {
				// Only pauses, so the prepared player and its buffer survive, but the session
				// reports STOPPED.
				mPlayer.pause();
				setState(PlaybackStateCompat.STATE_STOPPED);
			}

			@Override
			public void onCustomAction(String action, Bundle extras) {
				// Dropping the player makes the next play rebuild the item; setState then reports
				// position 0 because mPlayer is null.
				if ( "ACTION_RESET".equals(action) ) {
					release();
					setState(PlaybackStateCompat.STATE_STOPPED);
				}
			}

			@Override
			public void onSkipToNext() {
				// At either end of the playlist a skip does nothing, in line with the actions
				// setState offers.
				if ( mIndex + 1 < mPlaylist.size() )
					play(mIndex + 1);
			}

			@Override
			public void onSkipToPrevious() {
				if ( mIndex > 0 )
					play(mIndex - 1);
			}
		});
		mSession.setActive(true);
		try {
			// Built last, once the session exists. A RemoteException from it is rethrown
			// unchecked, so creating the service fails.
			mNotificationManager = new MusicNotificationManager(this);
		} catch ( RemoteException e ) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start replaces the playlist and restarts at item 0, even while something is
		// playing.
		mPlaylist = intent.getParcelableArrayListExtra(EXTRA_PLAYLIST);
		play(0);
		return START_NOT_STICKY;
	}

	public MediaSessionCompat.Token getSessionToken() { return mSession.getSessionToken(); }

	private void play(int index) {
		// Releases first so only one MediaPlayer is alive. mIndex is set before the metadata is
		// published and before setState reads it.
		release();
		mIndex = index;
		MediaMetadataCompat item = mPlaylist.get(index);
		mSession.setMetadata(item);
		mPlayer = new MediaPlayer();
		// Runs once prepareAsync finishes, so the PLAYING state and the notification only appear
		// after playback starts. It uses the item captured for this player.
		mPlayer.setOnPreparedListener(player -> {
			player.start();
			setState(PlaybackStateCompat.STATE_PLAYING);
			// getString gives null for either key when the item's metadata lacks it.
			mNotificationManager.startNotification(item.getString("__SECTION_ID__"), item.getString("__PLAYLIST_ID__"));
		});
		try {
			mPlayer.setDataSource(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
			mPlayer.prepareAsync();
		} catch ( IOException e ) {
			// The unprepared player stays in mPlayer.
			setState(PlaybackStateCompat.STATE_ERROR);
		}
	}

	private void setState(int state) {
		// With two items, index 0 offers only SKIP_TO_NEXT and index 1 only SKIP_TO_PREVIOUS; a
		// single item offers no skip at all.
		long actions = (mIndex > 0 ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0)
				| (mIndex + 1 < mPlaylist.size() ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0);
		mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
				.setState(state, mPlayer == null ? 0 : mPlayer.getCurrentPosition(), 1).build());
	}

	private void release() {
		// The reference is cleared in every case, so callbacks and setState can test for null.
		if ( mPlayer != null )
			mPlayer.release();
		mPlayer = null;
	}

	@Override
	public void onDestroy() {
		// The notification is taken down before the player and the session are released.
		mNotificationManager.stopNotification();
		release();
		mSession.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gives no binder, so the service is driven only through its start intent and the
		// media session.
		return null;
	}
}
