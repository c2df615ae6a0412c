// Stand-in for the host's media-session service, which Robolectric lacks: it connects each
// MediaController to the MediaSession of the same token, passing the session's metadata to the
// controllers and the controllers' transport controls to the session's callback.

package stubs;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSessionHost {
	static final Map<MediaSession.Token, MediaSession> sessions = new HashMap<>();
	static final List<MediaController> controllers = new ArrayList<>();

	@Implements(MediaSession.class)
	public static class Session extends ShadowMediaSession {
		@RealObject MediaSession session;

		@Implementation
		protected void __constructor__(Context context, String tag) {
			super.__constructor__(context, tag);
			sessions.put(session.getSessionToken(), session);
		}

		@Implementation
		protected void setMetadata(MediaMetadata metadata) {
			for ( MediaController controller : controllers ) {
				if ( controller.getSessionToken().equals(session.getSessionToken()) ) {
					ShadowMediaController shadow = Shadow.extract(controller);
					shadow.setMetadata(metadata);
					shadow.executeOnMetadataChanged(metadata);
				}
			}
		}
	}

	@Implements(MediaController.class)
	public static class Controller extends ShadowMediaController {
		@RealObject MediaController controller;

		@Implementation
		protected void __constructor__(Context context, MediaSession.Token token) {
			super.__constructor__(context, token);
			controllers.add(controller);
		}
	}

	@Implements(MediaController.TransportControls.class)
	public static class Controls extends ShadowTransportControls {
		/**
		 * Unlike Android, where transport controls reach the session through the system media
		 * service, this calls the session's own dispatch methods by reflection and passes a fixed
		 * RemoteUserInfo.
		 */
		private void dispatch(String name, Object... args) {
			MediaController controller = ReflectionHelpers.getField(realTransportControls, "this$0");
			Object[] callArgs = new Object[args.length + 1];
			callArgs[0] = new RemoteUserInfo("host", Process.myPid(), Process.myUid());
			System.arraycopy(args, 0, callArgs, 1, args.length);
			try {
				for ( Method method : MediaSession.class.getDeclaredMethods() ) {
					if ( method.getName().equals(name) ) {
						method.setAccessible(true);
						method.invoke(sessions.get(controller.getSessionToken()), callArgs);
					}
				}
			} catch ( ReflectiveOperationException e ) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected void pause() {
			dispatch("dispatchPause");
		}

		@Implementation
		protected void stop() {
			dispatch("dispatchStop");
		}

		@Implementation
		protected void skipToNext() {
			dispatch("dispatchNext");
		}

		@Implementation
		protected void skipToPrevious() {
			dispatch("dispatchPrevious");
		}

		@Implementation
		protected void playFromMediaId(String mediaId, Bundle extras) {
			dispatch("dispatchPlayFromMediaId", mediaId, extras);
		}

		@Implementation
		protected void sendCustomAction(String action, Bundle args) {
			dispatch("dispatchCustomAction", action, args);
		}
	}
}
