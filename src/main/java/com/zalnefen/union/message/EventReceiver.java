/*
 * Handles the alarms scheduled by EventManager by checking that delivery still matches the event's
 * hour and minute and, for one-time and weekly events, its date or weekday, then posts a
 * notification that opens UnityMainActivity. No-login events skip every check. A notification is
 * posted only while another package holds the top task.
 */
package com.zalnefen.union.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlenix.union.R;
import com.zalnefen.union.UnityMainActivity;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver 
{
	/**
	 * EventManager builds its alarm intents with this action.
	 */
	public static final String ACTION_EVENT_ALARM="com.zidan.sy4399.message.ACTION_EVENT_ALARM";

    /**
     * Compares the package of the most recent running task's top activity with this app's; an
     * empty task list returns false.
     */
    protected boolean isTopActivity(Context ct)
    {
    	String packageName =ct.getPackageName();
    	ActivityManager activityManager = (ActivityManager)ct.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo.size() > 0)
        {
           System.out.println("---------------包名-----------"+tasksInfo.get(0).topActivity.getPackageName());          
           if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
              return true;            
        }
        return false;
    }
    
    /**
     * The event id doubles as the notification id, so a repeat of the same event replaces its
     * earlier notification; the title shows the id after a space, as in "Sale 7".
     */
    private void notification(int id,Context ct,String title,String content)
    {
    	if(!isTopActivity(ct))
    	{
    		NotificationManager manager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
    		Notification notification = new Notification(R.drawable.app_icon,content,System.currentTimeMillis());
    		notification.defaults = Notification.DEFAULT_ALL;
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		Intent intent = new Intent(ct,UnityMainActivity.class);	 
    		// NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP
    		// removes any activities above an existing UnityMainActivity.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		PendingIntent pi = PendingIntent.getActivity(ct.getApplicationContext(), 0, intent, 0);
    		notification.setLatestEventInfo(ct.getApplicationContext(), title+" "+id,content , pi);
    		manager.notify(id, notification);
    	}    	
    }
    
    @Override
	public void onReceive(Context context, Intent intent) 
	{
    	System.out.println("TestTime "+intent.getAction());
    	
    	// A missing type reads as 0, which matches no type, so only the five-minute check applies.
    	int eventtype = intent.getIntExtra("type", 0);
    	
    	if(eventtype != EventManager.NoLoginEvent)
    	{
    		long time = System.currentTimeMillis();
        
    		Calendar mCalendar = Calendar.getInstance();
		
    		mCalendar.setTimeInMillis(time);    	
		
    		if(eventtype == EventManager.EveryDayEvent)
    		{
    			System.out.println("TestTime "+intent.getIntExtra("hour", 0) +" "+ mCalendar.get(mCalendar.HOUR_OF_DAY)+" "+ intent.getIntExtra("min", 0) +" "+ mCalendar.get(mCalendar.MINUTE));
    		}
		
    		// ignore alarms delivered more than five minutes away from the scheduled time
    		int time1 = intent.getIntExtra("hour", 0) * 60 + intent.getIntExtra("min", 0);
    		// Both values are minutes since midnight; 09:30 gives 570.
    		int time2 = mCalendar.get(mCalendar.HOUR_OF_DAY)*60 + mCalendar.get(mCalendar.MINUTE);    	
		
    		// Minutes of the day, taken around midnight: 23:58 and 00:02 are 4 minutes apart.
    		if(Math.min(Math.abs(time1- time2), 1440 - Math.abs(time1- time2)) > 5)
    			return;
		
    		// The month extra is 1 to 12, while Calendar.MONTH counts from 0.
    		if(eventtype == EventManager.OnceEvent)
    		{
    			if(intent.getIntExtra("month", 0) != (mCalendar.get(mCalendar.MONTH)+1) || intent.getIntExtra("day", 0) != mCalendar.get(mCalendar.DAY_OF_MONTH) )
    				return;
    		}
    		else if(eventtype == EventManager.WeekEvent)
    		{
    			// A day extra of 0 means Sunday, which Calendar reports as 1.
    			if(intent.getIntExtra("day", 0)+1 != mCalendar.get(mCalendar.DAY_OF_WEEK))
    				return;
    		}
    	}
    	
    	    	
    	// A missing id reads as 0.
    	notification(intent.getIntExtra("id", 0),context,intent.getStringExtra("title"),intent.getStringExtra("content"));
	}
}
