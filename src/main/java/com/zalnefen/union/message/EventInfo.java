/*
 * Holds one timed reminder as public int and String fields, with get and set methods that read and
 * write the same fields.
 */
package com.zalnefen.union.message;

/**
 * 定时提醒事件
 */
public class EventInfo {
	public int id;
	public int type;
	public String title;
	public String content;
	/**
	 * month, day, hour and min are kept as separate ints, and nothing here checks their ranges.
	 */
	public int month;
	public int day;
	public int hour;
	public int min;
	/**
	 * Unlike the other fields, isActive has no getter or setter, so it is reached only through the
	 * field.
	 */
	public int isActive;
	public int close;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getClose() {
		return close;
	}

	public void setClose(int close) {
		this.close = close;
	}
}
