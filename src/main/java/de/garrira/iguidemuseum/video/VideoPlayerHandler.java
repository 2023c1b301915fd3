package de.garrira.iguidemuseum.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.VideoView;

import de.garrira.iguidemuseum.audio.Utils;
import de.garrira.rothenburg.R;

/**
 * 
 * This class manages all aspects of a running video like setting up the seekbar<br />
 * and playing the actual video.
 * 
 */

public class VideoPlayerHandler implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnCompletionListener {
	private VideoActivity activity;
	private Context context;
	private VideoView vv;
	private SeekBar sb;
	private Utils utils;
	private Handler seekbarHandler;

	/**
	 * The Runnable is only created once and posts itself for later execution.
	 */
	private Runnable updateTime = new Runnable() {
		public void run() {
			int progress = utils.getProgressPercentage(vv.getCurrentPosition(), vv.getDuration());
			sb.setProgress(progress);
			activity.setCurrentPosition(utils.getTimeFormat(vv.getCurrentPosition()));
			// Re-posting itself every 100 ms keeps the updates running until
			// removeSeekBarCallbacks is called; each extra updateSeekBar call without a removal
			// starts another chain.
			seekbarHandler.postDelayed(this, 100);
		}
	};

	/**
	 * 
	 * @param activity required to initialize the VideoView and display the current location.
	 * @param seekbar required for control of the video.
	 */
	public VideoPlayerHandler(VideoActivity activity, SeekBar seekbar) {
		this.activity = activity;
		this.context = activity.getBaseContext();
		this.sb = seekbar;

		this.vv = (VideoView) activity.findViewById(R.id.vv_video);
		this.vv.setOnCompletionListener(this);

		this.utils = new Utils();

		this.seekbarHandler = new Handler();
	}

	/**
	 * Sets the SeekBar to a neutral position with a maximum of 100.
	 */
	public void setSeekBarInitialProperties() {
		this.sb.setProgress(0);
		// Progress runs from 0 to 100, the scale utils converts to and from milliseconds.
		this.sb.setMax(100);
	}

	/**
	 * Creates the URI from a id and sets the VideoView up to play the URI.
	 * 
	 * @param id the raw resource ID of the video to be played.
	 */
	public void setMediaPlayerSource(int id) {
		Uri uri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + id);
		this.vv.setVideoURI(uri);
		// Playback starts only in onPrepared, once the VideoView has loaded the URI.
		this.vv.setOnPreparedListener(this);
	}

	/**
	 * Starts the video if it is not already playing.
	 */
	public void startPlaying() {
		if (!this.vv.isPlaying()) {
			this.vv.start();
		}
	}

	/**
	 * Pauses the video if it is playing.
	 */
	public void pausePlaying() {
		if (this.vv.isPlaying()) {
			this.vv.pause();
		}
	}

	/**
	 * Stops the video, also while it is still preparing, so it cannot start later.
	 */
	public void stopPlaying() {
		this.vv.stopPlayback();
	}
	
	/**
	 * @return true, if it was playing at the time of execution.
	 */
	public boolean isPlaying() {
		return this.vv.isPlaying();
	}

	/**
	 *  Removes the OnSeekBarChangeListener from the SeekBar.
	 */
	public void removeOnSeekBarChangeListener() {
		this.sb.setOnSeekBarChangeListener(null);
	}

	/**
	 * Stops the SeekBarHandler from constantly updating the SeekBar.
	 */
	public void removeSeekBarCallbacks() {
		this.seekbarHandler.removeCallbacks(this.updateTime);
	}

	/**
	 * This method is called when the VideoView is prepared to play the video.
	 * The current position and the duration are displayed.
	 * After the seekbar is set up the video is played and the seekbar updated.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		this.activity.setCurrentPosition(utils.getTimeFormat(mediaPlayer.getCurrentPosition()));
		this.activity.setTotalDuration(utils.getTimeFormat(mediaPlayer.getDuration()));
		// The listener is attached only after preparation, so offsets are computed from the
		// duration of a loaded video; onPause detaches it again.
		this.sb.setOnSeekBarChangeListener(this);
		startPlaying();
		updateSeekBar();
	}

	/**
	 * Triggers the SeekBarHandler to frequently update the SeekBar to the current VideoView position.
	 */
	public void updateSeekBar() {
		this.seekbarHandler.postDelayed(updateTime, 100);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Runs for user drags and for the periodic updates alike, keeping the position label in
		// step with the thumb.
		int currentPos = utils.getOffset(progress, vv.getDuration());
		this.activity.setCurrentPosition(utils.getTimeFormat(currentPos));

	}

	/**
	 * Stops the SeekBarHandler from constantly updating the SeekBar.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		// Without this the updater would keep moving the thumb while the user drags it.
		removeSeekBarCallbacks();
	}

	/**
	 * Seeks the VideoView to the new position and triggers the SeekBarHandler to frequently update the SeekBar to the current position again.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{	
		// find out where the video should be at the new position of the seekbar and navigate there
		int currentPos = utils.getOffset(seekBar.getProgress(), this.vv.getDuration());
		this.vv.seekTo(currentPos);

		updateSeekBar();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Starting again after completion makes the video loop.
		startPlaying();
	}
}
