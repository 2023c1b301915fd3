package de.garrira.iguidemuseum.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.SeekBar;

import de.garrira.iguidemuseum.log.ErrorLog;

import java.io.IOException;

/**
 * The MediaPlayerHandler is responsible for all playing issues.
 */
public class MediaPlayerHandler implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * The TAG variable
	 */
	private static final String TAG = MediaPlayerHandler.class.getSimpleName();
	/**
	 * The PKG variable
	 */
	private static final Package PKG = MediaPlayerHandler.class.getPackage();
	/**
	 * The progressbar connected to the MediaPlayer
	 */
	private SeekBar sb;
	/**
	 * The Runnable to update the progressbar
	 */
	private Runnable updateTime = new Runnable() {

		// Reschedules itself every 100 ms until removeSeekBarCallbacks; it reads the player on
		// every tick, so it has to be removed whenever the player goes away.
		@Override
		public void run() {
			final int progress = MediaPlayerHandler.this.utils.getProgressPercentage(MediaPlayerHandler.this.mp.getCurrentPosition(),
					MediaPlayerHandler.this.mp.getDuration());
			MediaPlayerHandler.this.sb.setProgress(progress);
			MediaPlayerHandler.this.activity.setCurrentPosition(MediaPlayerHandler.this.utils.getTimeFormat(MediaPlayerHandler.this
					.mp.getCurrentPosition()));
			MediaPlayerHandler.this.seekbarHandler.postDelayed(this, 100L);
		}
	};
	/**
	 * The MediaPlayer playing the audio
	 **/
	private MediaPlayer mp;
	/**
	 * An instance of the AudioActivity
	 */
	private AudioActivity activity;
	/**
	 * An instance of the Utils-class
	 */
	private Utils utils;
	/**
	 * The handler for the SeekBar (set progress periodically)
	 */
	private Handler seekbarHandler;
	/**
	 * An instance of the ErrorLog-class
	 */
	private ErrorLog eLog;
	/**
	 * An instance of the current context
	 */
	private Context context;

	/**
	 * Constructor.
	 *
	 * @param activity The audio activity to inject some methods
	 * @param seekBar The progressbar which has to be connected to
	 */
	public MediaPlayerHandler(final AudioActivity activity, final SeekBar seekBar) {
		this.activity = activity;
		this.context = activity.getBaseContext();
		this.sb = seekBar;
		this.mp = new MediaPlayer();
		this.mp.setOnCompletionListener(this);
		this.utils = new Utils();
		// The Handler binds to the constructing thread's looper, the UI thread when built from
		// onResume, so the runnable may touch views.
		this.seekbarHandler = new Handler();
		this.eLog = new ErrorLog(this.context);
	}

	/**
	 * The progressbar has to be set to the initial values
	 * when all onResume-actions are finished.
	 * A decent place to call this is onResume.
	 */
	public void setSeekBarInitialProperties() {
		this.sb.setProgress(0);
		// Max 100 because progress is a percentage: getProgressPercentage writes it and getOffset
		// reads it back.
		this.sb.setMax(100);
	}

	/**
	 * Sets the source for the MediaPlayer.
	 *
	 * @param id The id of the resource (raw folder) which should be used
	 */
	public void setMediaPlayerSource(final int id) {
		// Resolves a raw resource id to an android.resource URI inside this package.
		final Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + id);
		try {
			// reset returns the player to the idle state that setDataSource requires.
			this.mp.reset();
			this.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mp.setDataSource(this.context, uri);
			this.mp.setOnPreparedListener(this);
			this.mp.prepareAsync();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			this.eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, PKG, TAG);
		} catch (final SecurityException e) {
			e.printStackTrace();
			this.eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, PKG, TAG);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
			this.eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, PKG, TAG);
		} catch (final IOException e) {
			e.printStackTrace();
			this.eLog.writeLog(e.getMessage(), ErrorLog.LOG_TYPE.HANDLED_ERROR, PKG, TAG);
		}
	}

	/**
	 * Starts playing if the player is not already started.
	 */
	public void startPlaying() {
		if (!this.mp.isPlaying()) {
			this.mp.start();
		}
	}

	/**
	 * Pauses the player if the player is started.
	 */
	public void pausePlaying() {
		if (this.mp.isPlaying()) {
			this.mp.pause();
		}
	}

	/**
	 * Stops the player if the player is started.
	 */
	public void stopPlaying() {
		// A stopped player needs preparing again before start; here stop is only followed by
		// release.
		if (this.mp.isPlaying()) {
			this.mp.stop();
		}
	}

	/**
	 * @return True if the player is playing otherwise false.
	 */
	public boolean isPlaying() {
		return this.mp.isPlaying();
	}

	/**
	 * Releases the MediaPlayer and sets the players onPreparedListener to null.
	 */
	public void releaseMediaPlayer() {
		// After this the handler holds no player; later calls that touch it throw a
		// NullPointerException, so a new handler is needed.
		this.mp.release();
		this.mp.setOnPreparedListener(null);
		this.mp = null;
	}

	/**
	 * Removes the OnSeekBarChangeListener from the SeekBar.
	 */
	public void removeOnSeekBarChangeListener() {
		this.sb.setOnSeekBarChangeListener(null);
	}

	/**
	 * Removes the SeekBar callbacks from the Handler.
	 */
	public void removeSeekBarCallbacks() {
		this.seekbarHandler.removeCallbacks(this.updateTime);
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		this.activity.setCurrentPosition(this.utils.getTimeFormat(mp.getCurrentPosition()));
		this.activity.setTotalDuration(this.utils.getTimeFormat(mp.getDuration()));
		// The listener is attached only once prepared, because onProgressChanged reads the
		// duration, which the player reports only after preparation.
		this.sb.setOnSeekBarChangeListener(this);
		// Playback starts on its own as soon as preparation finishes.
		this.startPlaying();
		this.activity.setPauseIcon();
		this.updateSeekBar();
	}

	/**
	 * Attaches the handler with a runnable to run the progressbar.
	 */
	public void updateSeekBar() {
		this.seekbarHandler.postDelayed(this.updateTime, 100L);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Also fires for programmatic setProgress calls, so the position label follows the
		// percentage at whole-second precision.
		final int currentPos = this.utils.getOffset(progress, this.mp.getDuration());
		this.activity.setCurrentPosition(this.utils.getTimeFormat(currentPos));
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// Stops updates while dragging so the runnable does not move the thumb under the finger.
		this.removeSeekBarCallbacks();
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		final int currentPos = this.utils.getOffset(seekBar.getProgress(), this.mp.getDuration());
		// Seeks to a whole-second offset, as computed by getOffset.
		this.mp.seekTo(currentPos);
		this.updateSeekBar();
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// The runnable is removed before navigating away so it stops polling the finished player.
		this.removeSeekBarCallbacks();
		this.activity.setPlayIcon();
		this.activity.onCompletionBehaviour();
	}
}
