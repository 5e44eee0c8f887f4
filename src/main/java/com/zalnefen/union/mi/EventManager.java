/*
 * Turns an encoded event string into local reminder broadcasts scheduled through AlarmManager.
 * InitEvent parses the string once into EventInfo records, then by type sets a daily repeating
 * alarm, a weekly repeating alarm or a one-shot alarm N days ahead, or keeps the event for a later
 * SetConditionNotice call. Each alarm sends an ACTION_EVENT_ALARM broadcast carrying the event's
 * fields as extras, and the event id is the PendingIntent request code, so scheduling the same id
 * again replaces the earlier alarm. SetConditionNotice relies on ct, am and ConditionEvtInfo set
 * by InitEvent and does nothing before that.
 */
package com.zalnefen.union.mi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalnefen.union.config.Config;
import com.zalnefen.union.message.EventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventManager {
	public final static String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM";
	public static EventManager uniqueInstance = null;
	/**
	 * 86,400,000 ms; times 7 it is 604,800,000, which still fits in an int.
	 */
	private final int DayTime = 24 * 60 * 60 * 1000; // 一天多少毫秒
	private ArrayList<EventInfo> eventlist = new ArrayList();
	private AlarmManager am;
	private Context ct;

	/** 日定时提醒类型 */
	public static int EveryDayEvent = 1;
	/** 周定时提醒类型 */
	public static int WeekEvent = 2;
	/** 条件定时类型 */
	public static int ConditionEvent = 3;
	/** N天未登录 */
	public static int NoLoginEvent = 4;

	/**
	 * If several type 3 entries are parsed, the last one wins.
	 */
	private EventInfo ConditionEvtInfo = null;
	/**
	 * Once set, later InitEvent calls are ignored, even with a different event string.
	 */
	private boolean Inited = false; // 是否已经初始化

	private EventManager() {
	}


	/** 返回实例 */
	public static EventManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new EventManager();
		}
		return uniqueInstance;
	}

	/** 初始化 */
	public void InitEvent(Context ct, String evtStr) {
		if (!Inited) {
			Inited = true;
			Config.Log("EventManager/InitEvent()");
			am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
			this.ct = ct;
			PraseStrToEvt(evtStr);//解析定时提醒事件
			int leng = eventlist.size();
			for (int i = 0; i < leng; i++) {
				EventInfo evtInfo = eventlist.get(i);
				// Types other than 1 to 4 are skipped.
				switch(evtInfo.type){
				case 1://每天定时
					SetDayNotice(evtInfo);
					break;
				case 2://每周定时
					SetWeekNotice(evtInfo);
					break;
				case 3://条件提醒，由SetConditionNotice触发
					ConditionEvtInfo = evtInfo;
					break;
				case 4://开始N天以后
					SetOnLoginNotice(evtInfo);
					break;
				}
			}
			Config.Log("EventManager/InitEvent() End");
		}
	}

	/** 字符串转 ，解析定时提醒事件 */
	private void PraseStrToEvt(String evtStr) {
		// Input without any "@" leaves eventlist empty, so nothing gets scheduled.
		if (evtStr == null || evtStr == "" || evtStr.indexOf("@") == -1) {
			Config.Log("PraseStrToEvt参数错误");
			return;
		}
		// Records are split by "#" and fields by "@" in the order id, type, title, content, month,
		// day, hour, min, isActive; for example "3@1@T@C@0@0@20@30@1" is a daily 20:30 reminder
		// with id 3. A record with fewer than nine fields throws ArrayIndexOutOfBoundsException,
		// and a non-numeric number field throws NumberFormatException.
		String[] params = evtStr.split("#");
		int evtLeng = params.length;
		for (int i = 0; i < evtLeng; i++) {
			String[] evtParms = params[i].split("@");
			EventInfo evtInfo = new EventInfo();

			evtInfo.id = Integer.parseInt(evtParms[0]);
			evtInfo.type = Integer.parseInt(evtParms[1]);
			evtInfo.title = evtParms[2];
			evtInfo.content = evtParms[3];
			evtInfo.month = Integer.parseInt(evtParms[4]);
			evtInfo.day = Integer.parseInt(evtParms[5]);
			evtInfo.hour = Integer.parseInt(evtParms[6]);
			evtInfo.min = Integer.parseInt(evtParms[7]);
			evtInfo.isActive = Integer.parseInt(evtParms[8]);
			
			eventlist.add(evtInfo);
		}
		Config.Log("eventlist初始化完成：共" + evtLeng + "条");
	}

	/** 每天提醒 */
	private void SetDayNotice(EventInfo evtInfo) {
		// 亲，记得关闭的时候取消哦.
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		// The receiver of the broadcast reads these extras to build the reminder.
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// Using the id as request code makes this the same PendingIntent as any earlier one for
		// that id, which is what lets cancel below clear it.
		PendingIntent pi = PendingIntent.getBroadcast(ct,evtInfo.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long alramtime = calendar.getTimeInMillis();
		// Example: at 21:00 with an event at 20:30, today's 20:30 is already past, so the first
		// alarm is tomorrow at 20:30.
		if (alramtime < System.currentTimeMillis()) { // 时间过了就增加一天
			alramtime += DayTime;
		}
		// An inactive event cancels its alarm instead of setting it.
		if (evtInfo.isActive == 0) {
			am.cancel(pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					alramtime,DayTime,  pi);

		}
	}

	/** 周定时 */
	private void SetWeekNotice(EventInfo evtInfo) {
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// day counts from 0 for Sunday, because Calendar.SUNDAY is 1: day 3 becomes 4, which is
		// WEDNESDAY. The weekday is set within the current calendar week.
		calendar.set(Calendar.DAY_OF_WEEK, evtInfo.getDay()+1);//星期几，加1换算为Calendar.DAY_OF_WEEK
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long alramtime = calendar.getTimeInMillis();
		Config.Log("alramtime: "+alramtime);
		// If that weekday and time in this week have already passed, the first alarm moves one
		// week later.
		if (alramtime < System.currentTimeMillis()) { // 时间过了就增加一星期
			alramtime += DayTime*7;
		}
		if (evtInfo.isActive == 0) {
			am.cancel(pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP,alramtime,DayTime*7,  pi);
		}
	}

	/**开始N天以后*/
	private void SetOnLoginNotice(EventInfo evtInfo){
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling first restarts the countdown from now on each call, so the alarm fires day
		// days after the most recent InitEvent run.
		am.cancel(pi);
		if (evtInfo.isActive!= 0) {
			// The (long) cast keeps day times 86,400,000 from overflowing an int: day 3 gives
			// 259,200,000 ms.
			am.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + evtInfo.getDay()*(long)DayTime,
					pi);
		} 
	}
	/**条件定时提醒 */
	public void SetConditionNotice(int second){
		if (ConditionEvtInfo != null){
			Intent intent = new Intent(ACTION_EVENT_ALARM);
			intent.putExtra("id", ConditionEvtInfo.getId());
			intent.putExtra("type", ConditionEvtInfo.getType());
			intent.putExtra("title", ConditionEvtInfo.getTitle());
			intent.putExtra("content", ConditionEvtInfo.getContent());
			intent.putExtra("day", ConditionEvtInfo.getDay());
			intent.putExtra("month", ConditionEvtInfo.getMonth());
			intent.putExtra("hour", ConditionEvtInfo.getHour());
			intent.putExtra("min", ConditionEvtInfo.getMin());
			
			PendingIntent pi = PendingIntent.getBroadcast(ct,ConditionEvtInfo.id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// For example, second = 60 fires one minute from now; a repeat call replaces the
			// pending alarm, because the PendingIntent is the same.
			long alramtime = System.currentTimeMillis()+second *1000;
			
			Config.Log("alramtime="+alramtime);
			am.set(AlarmManager.RTC_WAKEUP,alramtime,pi);
		}
	}
	
	/**测试提醒用*/
	public void OnTestNotice(Context ct,int second){
		Config.Log("OnTestNotice()="+second);
		am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		if (am == null){
			Config.Log("am == null");
		}
		Config.Log("OnTestNotice()  1");
		
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", 1);
		intent.putExtra("type", ConditionEvent);
		intent.putExtra("title", "title");
		intent.putExtra("content", "content");
		
		intent.putExtra("day", 1);
		intent.putExtra("month", 1);
		intent.putExtra("hour", 1);
		intent.putExtra("min", 0);
		Config.Log("OnTestNotice()  2");
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long alramtime = System.currentTimeMillis()+second *1000;
		
		am.set(AlarmManager.RTC_WAKEUP,alramtime,pi);
		Config.Log("OnTestNotice()  3");
		
		// hh is a 12-hour clock, so the logged date has no AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date(alramtime));
	    
		Config.Log("alramtime="+alramtime+"  date="+date);
	}
}
