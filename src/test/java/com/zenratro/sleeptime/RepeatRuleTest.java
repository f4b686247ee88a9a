package com.zenratro.sleeptime;

import static org.junit.Assert.assertEquals;

import com.zenratro.sleeptime.utils.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The next time of a repeating alarm (Sun=1, Mon=2 ... Sat=64), on which the alarm list's
 * header, dismiss and reboot rest.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatRuleTest {

	private static byte dayBit(Calendar cal) {
		return (byte) (1 << (cal.get(Calendar.DAY_OF_WEEK) - 1));
	}

	@Test
	public void nextTimeIsASetDayLaterThisWeekOrWrapsIntoNextWeekOrNone() {
		// This minute has already begun, so today no longer counts.
		Calendar minute = Calendar.getInstance();
		minute.set(Calendar.SECOND, 0);
		minute.set(Calendar.MILLISECOND, 0);
		long alarm = minute.getTimeInMillis();

		Calendar later = (Calendar) minute.clone();
		later.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(later.getTimeInMillis(), Utils.getNextAlarmTimeForRepeat(alarm, dayBit(later)));

		Calendar nextWeek = (Calendar) minute.clone();
		nextWeek.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(nextWeek.getTimeInMillis(), Utils.getNextAlarmTimeForRepeat(alarm, dayBit(minute)));

		assertEquals(0, Utils.getNextAlarmTimeForRepeat(alarm, (byte) 0));
	}
}
