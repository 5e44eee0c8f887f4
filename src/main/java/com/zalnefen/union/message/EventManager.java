/*
 * Reads an XML event list saved in the app's shared preferences under "content", parses each event
 * element into an EventInfo, and then cancels or registers one AlarmManager broadcast per event,
 * aimed at EventReceiver.ACTION_EVENT_ALARM with the event fields as extras. The event id is the
 * PendingIntent request code, so each id owns one alarm, and a later call with the same id updates
 * that alarm. Events repeat daily or weekly, fire once on a month and day of the current year, or
 * fire a number of days after the time stored under "loginTime". Any exception is printed and
 * stops the work at that point.
 */
package com.zalnefen.union.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalnefen.union.config.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EventManager {
	/**
	 * Milliseconds in one day, 86,400,000; seven days is 604,800,000, which still fits in an int.
	 */
	static int DayTime = 24 * 3600 * 1000;
	/**
	 * Type codes, compared with the "type" element here and with the "type" extra in
	 * EventReceiver.
	 */
	static int EveryDayEvent = 1;
	static int WeekEvent = 2;
	static int OnceEvent = 3;
	static int NoLoginEvent = 4;

	public static void openMessage(Context ct) {
		SharedPreferences sharedata = ct.getSharedPreferences(ct.getPackageName(),Context.MODE_PRIVATE);
		String content = sharedata.getString("content", null);

		ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();

		// Defaults to 0 when no login time has been stored, so no-login days then count from the
		// epoch.
		long loginTime = sharedata.getLong("loginTime", 0);

		AlarmManager am = (AlarmManager) ct
				.getSystemService(Context.ALARM_SERVICE);

		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();

			// A missing "content" preference leaves content null, so this call throws, the handler
			// below prints it, and nothing is scheduled.
			parser.setInput(new ByteArrayInputStream(content.getBytes()),
					"UTF-8");

			EventInfo event = null;
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				// getName is null for text and document events, but it is only read in the tag
				// cases.
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Child elements write into the event opened by the latest event tag, and
					// nextText advances the parser to that child's end tag.
					if (nodeName.equals("event"))
						event = new EventInfo();
					if (nodeName.equals("title"))
						event.setTitle(parser.nextText());
					if (nodeName.equals("content"))
						event.setContent(parser.nextText());
					if (nodeName.equals("hour"))
						event.setHour(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("min"))
						event.setMin(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("day"))
						event.setDay(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("type"))
						event.setType(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("month"))
						event.setMonth(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("close"))
						event.setClose(Integer.parseInt(parser.nextText()));
					if (nodeName.equals("id"))
						event.setId(Integer.parseInt(parser.nextText()));

					break;
				case XmlPullParser.END_TAG:
					// An event is kept only when its closing tag is reached.
					if (nodeName.equals("event") && event != null) {
						eventlist.add(event);
					}
					break;
				}
				eventType = parser.next();
			}

			for (EventInfo eventinfo : eventlist) {					
					Config.Log("Unity", "Message: "+ eventinfo.getType() + " " + eventinfo.getDay() + " "
							+ eventinfo.getId() + " " + eventinfo.getHour()
							+ " " + eventinfo.getMin() + " "
							+ eventinfo.getTitle() + " " + eventinfo.getContent());

					Intent intent = new Intent(
							EventReceiver.ACTION_EVENT_ALARM);
					intent.putExtra("title", eventinfo.getTitle());
					intent.putExtra("id", eventinfo.getId());
					intent.putExtra("content", eventinfo.getContent());
					intent.putExtra("day", eventinfo.getDay());
					intent.putExtra("month", eventinfo.getMonth());
					intent.putExtra("hour", eventinfo.getHour());
					intent.putExtra("min", eventinfo.getMin());
					intent.putExtra("type", eventinfo.getType());

					// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with
					// this id, so the alarm delivers the newest title and times.
					PendingIntent pi = PendingIntent
							.getBroadcast(ct, eventinfo.getId(), intent,
									PendingIntent.FLAG_UPDATE_CURRENT);

					// A close value of 1 cancels the alarm for this id and action instead of
					// scheduling it.
					if (eventinfo.getClose() == 1) {
						System.out.println("TestTime 2"+eventinfo.getType());
						am.cancel(pi);
						continue;
					}

					// Fields that are not set below, such as the year, come from the current time.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());

					long alramtime;
					// Example: at 18:00 an event for 09:30 is first set for 09:30 tomorrow, then
					// repeats every 24 hours.
					if (eventinfo.type == EveryDayEvent) {
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						alramtime = calendar.getTimeInMillis();
						if (alramtime < System.currentTimeMillis())
							alramtime += DayTime;
						am.setRepeating(AlarmManager.RTC_WAKEUP,
								alramtime, DayTime, pi);
					} else if (eventinfo.type == WeekEvent) {
						// Calendar.DAY_OF_WEEK counts Sunday as 1, so a day value of 0 means
						// Sunday; a time already past this week moves seven days ahead.
						calendar.set(Calendar.DAY_OF_WEEK, eventinfo.getDay()+1);
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						alramtime = calendar.getTimeInMillis();
						if (alramtime < System.currentTimeMillis())
							alramtime += DayTime * 7;
						am.setRepeating(AlarmManager.RTC_WAKEUP,
								alramtime, DayTime * 7, pi);
					} else if (eventinfo.type == OnceEvent) {
						// The month is given 1 to 12 while Calendar.MONTH counts from 0; a date
						// already past this year is not scheduled at all.
						calendar.set(Calendar.MONTH, eventinfo.getMonth() - 1);
						calendar.set(Calendar.DAY_OF_MONTH, eventinfo.getDay());
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						alramtime = calendar.getTimeInMillis();
						if (alramtime > System.currentTimeMillis())
							am.set(AlarmManager.RTC_WAKEUP, alramtime,
									pi);
					} else if (eventinfo.type == NoLoginEvent) {
						// fires the given number of days after the last login
						if ((long) eventinfo.getDay() * DayTime + loginTime >= System
								.currentTimeMillis())
							am.set(AlarmManager.RTC_WAKEUP,
									(long) eventinfo.getDay() * DayTime + loginTime, pi);
					}
			}

		} catch (Exception e) {
			// Events before a failing one stay scheduled; the rest are skipped.
			e.printStackTrace();
		}

	}

}
