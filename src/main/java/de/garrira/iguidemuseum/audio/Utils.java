package de.garrira.iguidemuseum.audio;

/**
 * The Utils class contains some helpful functions to manipulate values.
 */
public class Utils {

	/**
	 * May be used to format millisecond-time-values like 1:12 (minute:second).
	 *
	 * @param milliseconds The absolute time in milliseconds
	 * @return The time in the following format: 1:32 (minute:second)
	 */
	public String getTimeFormat(final int milliseconds) {
		// Hours are dropped: 72,000 ms gives 1:12, while 3,725,000 ms (1 h 2 min 5 s) gives 2:05.
		final int minutes = milliseconds % (1000 * 60 * 60) / (1000 * 60);
		final int seconds = milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000;

		final StringBuilder sb = new StringBuilder();
		sb.append(minutes);
		sb.append(":");
		if (seconds < 10) {
			sb.append("0");
		}
		sb.append(seconds);

		return sb.toString();
	}

	/**
	 * This function calculates a percentage value.
	 *
	 * @param currentPos The current time in milliseconds
	 * @param totalDuration The total duration in milliseconds
	 * @return The percentage value
	 */
	public int getProgressPercentage(final int currentPos, final int totalDuration) {
		// Truncates to whole seconds first: 30,500 of 120,900 ms gives 30 / 120 * 100 = 25.
		final int currentSeconds = currentPos / 1000;
		final int totalSeconds = totalDuration / 1000;

		// With a duration under one second the divisor is 0, giving 0 at position 0 and
		// Integer.MAX_VALUE otherwise.
		return (int) ((double) currentSeconds / totalSeconds * 100);
	}

	/**
	 * This function calculates an offset in milliseconds.
	 *
	 * @param currentPos The current position as percentage
	 * @param totalDuration The total duration of the audio in milliseconds
	 * @return The offset in milliseconds
	 */
	public int getOffset(final int currentPos, final int totalDuration) {
		final int totalSeconds = totalDuration / 1000;
		// 50 percent of 125,400 ms gives 125 s * 0.5 = 62.5, truncated to 62 s and returned as
		// 62,000 ms.
		final int offsetSeconds = (int) ((currentPos / 100.0) * totalSeconds);
		return offsetSeconds * 1000;
	}
}
