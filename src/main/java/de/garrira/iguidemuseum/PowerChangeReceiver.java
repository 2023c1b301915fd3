/*
 * Turns power connect and disconnect broadcasts into a start of MainActivity with a standby or
 * awake extra. MainActivity reads these extras in onNewIntent to dim or brighten the screen.
 */
package de.garrira.iguidemuseum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerChangeReceiver extends BroadcastReceiver {
	private final static String TAG = PowerChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			Log.d(TAG, "Device connected");
			Intent i = new Intent(context.getApplicationContext(),
					MainActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(MainActivity.INTENT_KEY_STANDBY, true);
			context.startActivity(i);
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			Log.d(TAG, "Device disconnected");
			Intent i = new Intent(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(MainActivity.INTENT_KEY_AWAKE, true);
			context.startActivity(i);
		}
	}
}
