package de.garrira.iguidemuseum.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The AudioFocusHelper requests and abandons the audio focus.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * The instance of the AudioManager-class.
	 */
	AudioManager am;
	
	/**
	 * Constructor.
	 *
	 * @param context The current context
	 */
	public AudioFocusHelper(final Context context) {
		// AudioActivity passes the application context, so the helper does not hold the activity.
		this.am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onAudioFocusChange(final int focusChange) {
		// focus changes are not handled
	}

	/**
	 * Requests audio focus for the music stream.
	 *
	 * @return True if the audio focus was successfully gained
	 */
	public boolean requestFocus() {
		// This instance is its own listener, so abandonFocus has to be called on the same instance
		// that requested focus.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.am.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Abandons the audio focus.
	 *
	 * @return True if the audio focus was successfully abandoned
	 */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.am.abandonAudioFocus(this);
	}
}
