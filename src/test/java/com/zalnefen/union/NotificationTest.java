/*
 * Robolectric tests of local event notifications. openMessage turns an XML event list into one
 * alarm per event, and boot re-arms the schedule stored in shared preferences. The mi EventManager
 * does the same from an @- and #-separated string, the receivers notify only at the right time,
 * and EventService posts a status notification. Alarms are read back by request code, which is the
 * event id. As used here, type 1 is daily, 2 weekly on a weekday, 3 once on a month and day, and 4
 * a number of days after the stored login time.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalnefen.union.message.EventReceiver;
import com.zalnefen.union.message.EventService;
import com.zalnefen.union.mi.EventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private static final long DAY = 24 * 3600 * 1000L;
	private Application app;
	/** Now, to the minute: each rule is met at this time of day (seconds 0, so already past). */
	private Calendar now;
	private int month, day, week, hour, min;
	private long minute;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		minute = now.getTimeInMillis();
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DAY_OF_MONTH);
		// Calendar weekdays run from 1 (Sunday) to 7, so subtracting one gives the 0 to 6 weekday
		// the events use; months gain one so they run from 1 to 12.
		week = now.get(Calendar.DAY_OF_WEEK) - 1;
		hour = now.get(Calendar.HOUR_OF_DAY);
		min = now.get(Calendar.MINUTE);
		// Clearing the singleton gives each test a fresh EventManager.
		EventManager.uniqueInstance = null;
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** The alarms set, by request code (the event id): trigger time and interval. */
	private Map<Integer, long[]> alarms() {
		Map<Integer, long[]> found = new HashMap<Integer, long[]>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			// Request codes serve as keys, so a later alarm with the same id replaces the earlier
			// entry in this map.
			found.put(shadowOf(a.operation).getRequestCode(), new long[] { a.triggerAtTime, a.interval });
		}
		return found;
	}

	private static String event(int id, int type, int month, int day, int hour, int min, int close) {
		return "<event><id>" + id + "</id><type>" + type + "</type><title>t" + id + "</title><content>c" + id
				+ "</content><month>" + month + "</month><day>" + day + "</day><hour>" + hour + "</hour><min>" + min
				+ "</min><close>" + close + "</close></event>";
	}

	@Test
	public void openMessageSetsOneAlarmPerEventThenTheDueOneNotifies() throws Exception {
		UnityMainActivity activity = Unity.launch();
		Calendar soon = (Calendar) now.clone();
		soon.add(Calendar.MINUTE, 2);
		// If two minutes ahead falls in the next year, the once-event 3 is not expected to get an
		// alarm.
		boolean soonThisYear = soon.get(Calendar.YEAR) == now.get(Calendar.YEAR);
		// Events: 1 daily at the current time, 2 weekly today, 3 once two minutes ahead, 4 once at
		// the current time (already past), 5 two days after login, 6 daily at 08:00.
		activity.openMessage("<events>" + event(1, 1, 0, 0, hour, min, 0) + event(2, 2, 0, week, hour, min, 0)
				+ event(3, 3, soon.get(Calendar.MONTH) + 1, soon.get(Calendar.DAY_OF_MONTH), soon.get(Calendar.HOUR_OF_DAY),
						soon.get(Calendar.MINUTE), 0)
				+ event(4, 3, month, day, hour, min, 0) + event(5, 4, 0, 2, 0, 0, 0) + event(6, 1, 0, 0, 8, 0, 0) + "</events>");
		long loginTime = app.getSharedPreferences(app.getPackageName(), 0).getLong("loginTime", 0);
		Map<Integer, long[]> alarms = alarms();
		// Event 6 is also set here, giving five alarms when event 3 counts and four otherwise;
		// event 4 never gets one.
		assertEquals(soonThisYear ? 5 : 4, alarms.size());
		assertEquals(minute + DAY, alarms.get(1)[0]); // today's time already past: tomorrow
		assertEquals(DAY, alarms.get(1)[1]);
		assertEquals(minute + 7 * DAY, alarms.get(2)[0]); // this week's day already past: next week
		assertEquals(7 * DAY, alarms.get(2)[1]);
		if (soonThisYear) {
			assertEquals(soon.getTimeInMillis(), alarms.get(3)[0]);
		}
		assertNull(alarms.get(4)); // a once-event in the past
		// Event 5 counts from the loginTime stored in preferences, with day 2 meaning two days
		// later.
		assertEquals(loginTime + 2 * DAY, alarms.get(5)[0]);

		// Sending event 6 again with close set to 1 cancels its alarm.
		activity.openMessage("<events>" + event(6, 1, 0, 0, 8, 0, 1) + "</events>");
		assertNull(alarms().get(6));

		// Sending event 1's pending intent now, at its hour and minute, posts notification 1,
		// titled "t1 1": the event title with " 1" appended.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == 1) {
				a.operation.send();
			}
		}
		Unity.idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("t1 1", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("c1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void bootSetsTheStoredScheduleAgain() {
		app.getSharedPreferences(app.getPackageName(), 0).edit()
				.putString("content", "<events>" + event(2, 1, 0, 0, hour, min, 0) + "</events>").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Unity.idle();
		assertEquals(minute + DAY, alarms().get(2)[0]);
	}

	@Test
	public void miEventManagerSetsAlarmsOnceAndOnCondition() {
		// A string without events sets no alarm.
		EventManager.getInstance().InitEvent(app, "no events");
		assertTrue(alarms().isEmpty());
		EventManager.uniqueInstance = null;

		EventManager manager = EventManager.getInstance();
		long before = System.currentTimeMillis();
		// Records are @-separated fields (id, type, title, content, month, day, hour, minute, then
		// one more) joined by #. Event 3 gets no alarm until SetConditionNotice, event 5, whose
		// last field is 0, gets none, and event 9 from the second InitEvent on the same manager is
		// not set.
		manager.InitEvent(app, "1@1@t@c@0@0@" + hour + "@" + min + "@1#2@2@t@c@0@" + week + "@" + hour + "@" + min
				+ "@1#3@3@t@c@0@0@0@0@1#4@4@t@c@0@2@0@0@1#5@1@t@c@0@0@13@0@0");
		long after = System.currentTimeMillis();
		manager.InitEvent(app, "9@1@t@c@0@0@11@0@1");
		Map<Integer, long[]> alarms = alarms();
		assertEquals(3, alarms.size());
		assertEquals(minute + DAY, alarms.get(1)[0]);
		assertEquals(minute + 7 * DAY, alarms.get(2)[0]);
		// The no-login event counts from the call time, so it is bounded by the timestamps taken
		// around InitEvent.
		assertTrue(alarms.get(4)[0] >= before + 2 * DAY && alarms.get(4)[0] <= after + 2 * DAY);

		before = System.currentTimeMillis();
		// A condition notice sets event 3's alarm the given number of seconds from now, so 60
		// gives one minute.
		manager.SetConditionNotice(60);
		long condition = alarms().get(3)[0];
		assertTrue(condition >= before + 60_000 && condition <= System.currentTimeMillis() + 60_000);
		before = System.currentTimeMillis();
		// The test notice reuses request code 1, replacing event 1's alarm with one 5 seconds
		// ahead.
		manager.OnTestNotice(app, 5);
		long test = alarms().get(1)[0];
		assertTrue(test >= before + 5_000 && test <= System.currentTimeMillis() + 5_000);
	}

	private void fire(String action, int id, int type, int month, int day, int hour, int min) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("id", id).putExtra("type", type)
				.putExtra("title", "t").putExtra("content", "c").putExtra("month", month).putExtra("day", day)
				.putExtra("hour", hour).putExtra("min", min));
		Unity.idle();
	}

	@Test
	public void receiverNotifiesOnlyOnTime() {
		String mi = EventManager.ACTION_EVENT_ALARM;
		Calendar off = (Calendar) now.clone();
		off.add(Calendar.MINUTE, 6);
		fire(EventReceiver.ACTION_EVENT_ALARM, 1, 1, 0, 0, hour, min);
		fire(mi, 2, 1, 0, 0, off.get(Calendar.HOUR_OF_DAY), off.get(Calendar.MINUTE)); // six minutes off
		fire(mi, 3, 3, month, day, hour, min);
		fire(mi, 4, 3, month % 12 + 1, day, hour, min); // once, wrong day
		fire(mi, 5, 2, 0, week, hour, min);
		fire(mi, 6, 2, 0, (week + 1) % 7, hour, min); // weekly, wrong day
		fire(mi, 7, 4, 0, 0, (hour + 12) % 24, min); // no-login: always
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StringBuilder ids = new StringBuilder();
		for (int id = 1; id <= 7; id++) {
			ids.append(shadowOf(nm).getNotification(id) != null ? id : "");
		}
		// Only on-time events notify: 1 daily, 3 once today, 5 weekly today, and 7 no-login at any
		// hour. Events 2, 4 and 6 are off in minute, month or weekday.
		assertEquals("1357", ids.toString());
		assertEquals("t 1", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void serviceNotifiesItsStatusEvery20Seconds() throws Exception {
		EventService service = Robolectric.buildService(EventService.class).create().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The status notification can take up to one 20-second cycle to appear, so the wait allows
		// 25 seconds.
		long end = System.nanoTime() + 25_000_000_000L;
		while (shadowOf(nm).getNotification(0) == null && System.nanoTime() < end) {
			Thread.sleep(100);
		}
		assertEquals("on back", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		service.onDestroy();
		// The worker thread is reached by reflection so the test can check that it ends after
		// onDestroy.
		Thread thread = org.robolectric.util.ReflectionHelpers.getField(service, "myThread");
		thread.interrupt(); // cuts its 20-second sleep short
		thread.join(5000);
		assertTrue(!thread.isAlive());
	}
}
