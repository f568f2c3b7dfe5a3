/*
 * Turns a date into a short label relative to the current day. DateToString picks a localized
 * group name such as today or last week, and TimeToString picks a clock time, weekday, month/day
 * or full date. Both compare calendar fields of now and of the date, with weeks starting on
 * Monday.
 */
package com.brinenia.tocoboxcommon.utils;

import android.text.format.DateFormat;
import android.text.format.Time;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * The first matching branch wins, and every day and week test also requires the same year and
	 * month. So the last day of the previous month reads as last month rather than yesterday. A
	 * December date seen in January reads as last year, because Nmonth-1 is -1 there.
	 */
	public static String DateToString(Date date) {
		Date today = new Date();
		
        Calendar calToday = java.util.Calendar.getInstance();
        calToday.setFirstDayOfWeek(Calendar.MONDAY);
        calToday.setTime(today);

        int Nyear = calToday.get(Calendar.YEAR);
        int Nmonth = calToday.get(Calendar.MONTH);
        // Week within the month, counted with Monday as the first day.
        int Nweek=calToday.get(Calendar.WEEK_OF_MONTH);
        int Nday=calToday.get(Calendar.DAY_OF_MONTH);
		
        Calendar cal = java.util.Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        cal.get(Calendar.DAY_OF_WEEK);
        int week=cal.get(Calendar.WEEK_OF_MONTH);        	
        int day=cal.get(Calendar.DAY_OF_MONTH);

        String dateStr = "";
        
        if (year==Nyear && month==Nmonth && day==Nday) {
        	dateStr = TheApp.getContext().getString(R.string.today);
        }else if (year==Nyear && month==Nmonth && day==Nday-1){
        	dateStr = TheApp.getContext().getString(R.string.yesterday);
        }else if(year==Nyear && month==Nmonth && week==Nweek){
        	dateStr = TheApp.getContext().getString(R.string.thisweek);
        }else if(year==Nyear && month==Nmonth && week==Nweek-1){
        	dateStr = TheApp.getContext().getString(R.string.lastWeek);
        }else if(year==Nyear && month==Nmonth){
        	dateStr = TheApp.getContext().getString(R.string.thismonth);
        }else if(year==Nyear && month==Nmonth-1){
        	dateStr = TheApp.getContext().getString(R.string.lastMonth);
        }else if(year==Nyear){
        	dateStr = TheApp.getContext().getString(R.string.thisyear);
        }else if(year==Nyear-1){
        	dateStr = TheApp.getContext().getString(R.string.lastYear);
        }else{
        	dateStr = TheApp.getContext().getString(R.string.older);
        }
        return dateStr;
	}
	
	public static String TimeToString(Date date){
		Calendar calToday = java.util.Calendar.getInstance();
        calToday.setFirstDayOfWeek(Calendar.MONDAY);
        calToday.setTime(new Date());

        int Nyear = calToday.get(Calendar.YEAR);
        int Nmonth = calToday.get(Calendar.MONTH);
        int Nweek=calToday.get(Calendar.WEEK_OF_MONTH);
        int Nday=calToday.get(Calendar.DAY_OF_MONTH);
		
        Calendar cal = java.util.Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int week=cal.get(Calendar.WEEK_OF_MONTH);
        int day=cal.get(Calendar.DAY_OF_MONTH);
        
        String time = "";
        
        Time t = new Time();
        t.set(date.getTime());
        
        // Only dates in the current month get a clock time; dates from other months fall to the
        // later branches.
        if(year==Nyear && month==Nmonth && (day==Nday || day == Nday-1)){ //today or yesterday
        	time = DateFormat.getTimeFormat(TheApp.getContext()).format(date);
        }else if(year==Nyear && month==Nmonth && (week==Nweek&&day<=Nday-2 || week == Nweek-1)){ //this or last week
        	time = t.format("%a");
        }else if(year==Nyear && month==Nmonth){
        	// Calendar.MONTH is zero-based and the addition runs before the string join, so March
        	// 7 gives "3/7".
        	time = month+1+"/"+day;
        }else {
        	time = DateFormat.getDateFormat(TheApp.getContext()).format(date);
        }
		return time;
	}
	
}
