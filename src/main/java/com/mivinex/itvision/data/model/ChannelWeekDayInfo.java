/*
 * Models a week of day entries: a list of WeekDay items, each with a program date, week label and
 * index, together with a currentIndex value. The list starts empty rather than null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面一周显示使用
 *
 */
public class ChannelWeekDayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer currentIndex;
	private List<WeekDay> weekDates = new ArrayList<WeekDay>();

	public Integer getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(Integer currentIndex) {
		this.currentIndex = currentIndex;
	}

	public List<WeekDay> getWeekDates() {
		return weekDates;
	}

	public void setWeekDates(List<WeekDay> weekDates) {
		this.weekDates = weekDates;
	}

	/**
	 * WeekDay is a non-static inner class, so each instance needs an enclosing ChannelWeekDayInfo
	 * to be created (outer.new WeekDay()), and serializing one also writes that outer object. It
	 * declares no serialVersionUID, so the JVM computes one from the class shape.
	 */
	public class WeekDay implements Serializable {

		private String programDate;
		private String week;
		private Integer index;

		public String getProgramDate() {
			return programDate;
		}

		public void setProgramDate(String programDate) {
			this.programDate = programDate;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public Integer getIndex() {
			return index;
		}

		public void setIndex(Integer index) {
			this.index = index;
		}

	}
}
