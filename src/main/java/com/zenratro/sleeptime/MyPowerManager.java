/*
 * Keeps one process-wide partial wake lock so the CPU keeps running while the screen may be off.
 * The lock is created lazily and shared by the static acquire and release methods, which callers
 * use in pairs.
 */
package com.zenratro.sleeptime;

import android.content.Context;
import android.os.PowerManager;

public class MyPowerManager {

	// --------------- wake lock - prevents device to go to sleep -----------
	public static final String LOCK_NAME_STATIC = "com.android.voodootv.static";

	private static PowerManager.WakeLock lockStatic = null;

	private synchronized static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);

			lockStatic.setReferenceCounted(true);
		}
		return (lockStatic);
	}

	public static void acquireStaticLock(Context context) {
		// The lock is acquired only when it is not already held, so the reference count never
		// rises above one and a single release frees it.
		if (!getLock(context).isHeld()) {
			getLock(context).acquire();
		}

	}

	public static void releaseStaticLock(Context context) {
		if (getLock(context).isHeld()) {
			getLock(context).release();
		}
	}

}
