/*
 * Picks one of four battery icons for a level: below 5, 5–33, 34–66, and 67 and up; for example,
 * 50 gives battery_66.
 */
package de.garrira.iguidemuseum;

import de.garrira.rothenburg.R;

public final class Utils {

	public static int getBatteryIconId(int level) {
		return level < 5 ? R.drawable.battery_0
				: level < 34 ? R.drawable.battery_33 : level < 67 ? R.drawable.battery_66
						: R.drawable.battery_100;
	}
}
