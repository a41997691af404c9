/*
 * Turns epoch-millisecond timestamps into Chinese display strings, choosing a format by how far
 * the time lies from the current clock. Shared SimpleDateFormat instances, built with the default
 * locale and using the default time zone, supply the patterns. Relative labels come from
 * comparisons with System.currentTimeMillis, from Android's DateUtils.isToday, and from the
 * midnight boundary that afterYesterday computes. The course-range methods compare month-day
 * strings from getYesterdayDate and getTomorrowDate with MM_dd output, so those patterns must stay
 * identical. Smaller helpers compute unit differences between dates, split a duration into minutes
 * and seconds, and parse text into epoch seconds.
 */
package com.support.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Millisecond spans; the trailing long literal makes the products long. YEAR_TIME counts 365
     * days, 31,536,000,000 ms, so year thresholds ignore leap days.
     */
    public static final long DAY_TIME = 24 * 3600 * 1000l;
    public static final long YEAR_TIME = 365 * 24 * 3600 * 1000l;
    /**
     * HOUR_TIME (3,600,000) and MIN_TIME fit in an int and widen to long when compared with
     * elapsed values.
     */
    public static final int HOUR_TIME = 3600 * 1000;
    public static final int MIN_TIME = 60 * 1000;
    public static final int SEC_TIME = 1000;
    
    /**
     * These formatters are built once with the locale current at class load, and several methods
     * share each instance.
     */
    public final static SimpleDateFormat HH_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public final static SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm",Locale.getDefault());
    private final static SimpleDateFormat MM_dd_HH_mm = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
    private final static SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
    private static final SimpleDateFormat _yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat yyyy_MM_dd_HH_mm1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private static final SimpleDateFormat yyyy_MM_dd_HH_mm3 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat MM_dd_HH_mm1 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    public final static SimpleDateFormat yyyy_MM_dd_HH_mm2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    /**
     * Keep this pattern equal to the one in getYesterdayDate and getTomorrowDate, because the
     * course-range methods compare their strings for equality.
     */
    public final static SimpleDateFormat MM_dd = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public final static SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    public final static SimpleDateFormat hh_mm = new SimpleDateFormat("HH:mm",Locale.getDefault());


	/**
	 * Returns a relative label for how long ago date was. Zero or less, under a minute ago, or any
	 * future time gives 刚刚. Example: 90 minutes ago is 5,400,000 ms, past HOUR_TIME but under
	 * DAY_TIME, so 5,400,000 / 3,600,000 = 1 gives 1小时前.
	 */
	public static String getListDate(long date) {
		String time = "刚刚";

		if (date > 0) {
			long elapsed = System.currentTimeMillis() - date;
			if (elapsed < MIN_TIME) {
				time = "刚刚";
			} else if (elapsed < HOUR_TIME) {
				time = elapsed / MIN_TIME + "分钟前";
			} else if (elapsed < DAY_TIME) {
				time = elapsed / HOUR_TIME + "小时前";
			} else if (elapsed < 2 * DAY_TIME) {
				// Between 24 and 48 hours ago, a time at or after yesterday's midnight gives 昨天.
				// Otherwise elapsed / DAY_TIME is 1, giving 1天前.
				if (afterYesterday(date)) {
					time = "昨天";
				} else {
					time = elapsed / DAY_TIME + "天前";
				}
			} else if (elapsed < YEAR_TIME) {
				time = elapsed / DAY_TIME + "天前";
			} else {
				// Whole 365-day years, truncated, so 400 days ago gives 1年前.
				time = elapsed / YEAR_TIME + "年前";
			}
		}
		return time;
	}

    
    /**
     * 获得两个日期之间的差距<br>
     *
     * @param beginDate
     * @param endDate
     * @param f
     *            0-秒 1-分 2-时 3-天
     * @return
     */
    public static long getDifference(Date beginDate, Date endDate, int f) {
        // Stays 0 for null dates and for any unit code f outside 0 to 3.
        long difference = 0;
        if (beginDate == null || endDate == null) return 0;
        try {
            // Negative when endDate precedes beginDate. Each division truncates toward zero, so 90
            // minutes with f = 2 gives 1 and -90 minutes gives -1.
            long millisecond = endDate.getTime() - beginDate.getTime();
            switch (f) {
                case 0:
                    difference = millisecond / 1000;
                    break;
                case 1:
                    difference = millisecond / (60 * 1000);
                    break;
                case 2:
                    difference = millisecond / (60 * 60 * 1000);
                    break;
                case 3:
                    difference = millisecond / (24 * 60 * 60 * 1000);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }


    /**
     * 解析时间
     */
    public static String parseMillisecone(long mill) {
        String time = null;
        try {
            long day = mill % 86400000;
            long hours = mill % 86400000 % 3600000;
            long min = mill % 86400000 % 3600000 % 60000;
            long se = mill % 86400000 % 3600000 % 60000 % 1000;
            // hours holds the remainder below one hour, so dividing it by 60000 gives minutes, and
            // min holds the remainder below one minute. Example: 3,725,000 ms leaves 125,000,
            // giving 2分, then 5,000, giving 5秒, so the result is 2分5秒 and whole hours do not
            // appear.
            time = hours / 60000 + "分" + min / 1000 + "秒";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;

    }

    public static String getyyyy_MM_dd(String createtime) {
        // Parses createtime with StringFormatUtil.getDate, then renders it again as dashed
        // year-month-day.
        Date date = StringFormatUtil.getDate(createtime);
        return _yyyy_MM_dd.format(date);
    }

    public static String getTimeDate(long time) {
    	// Chinese year-month-day with hour and minute, in the default time zone.
    	return yyyy_MM_dd_HH_mm1.format(new Date(time));
    }
    
    public static String getDottedTimeDate(long time) {
    	// Same fields as getTimeDate, separated by dots.
    	return yyyy_MM_dd_HH_mm3.format(new Date(time));
    }
    
    public static String getDashedTimeDate(long time) {
    	// Same fields again, separated by dashes.
    	return yyyy_MM_dd_HH_mm.format(new Date(time));
    }
    
    /**
     * 列表显示时间
     */
    public static String getDetailDate(long targetTime) {
        // Stays null when targetTime is zero or negative.
        String time = null;

        if (targetTime > 0) {
            long result = System.currentTimeMillis() - targetTime;

            if (result < DAY_TIME) {
                // Within 24 hours, a time from today yields 今天 plus HH:mm. An earlier
                // one yields 昨天 plus HH:mm.
                time = (DateUtils.isToday(targetTime) ? "今天" : "昨天") + HH_mm.format(new Date(targetTime));
            } else if (result < 2 * DAY_TIME) {
                // Between 24 and 48 hours ago, a time at or after yesterday's midnight gives 昨天
                // plus the time. Otherwise the result is month-day plus the time.
                time = afterYesterday(targetTime) ? "昨天" + HH_mm.format(new Date(targetTime)) : MM_dd_HH_mm.format(new Date(targetTime));
            } else if (result < YEAR_TIME) {
                // Up to 365 days ago the year is left out; older times include it.
                time = MM_dd_HH_mm.format(new Date(targetTime));
            } else {
                time = yyyy_MM_dd_HH_mm.format(new Date(targetTime));
            }
        }
        return time;
    }
    
    /**
     * 评价时间显示规则
     * @param targetTime
     * @return
     */
    public static String getCommentDate(long targetTime) {
    	 // Tests run in this order: today, at or after yesterday's midnight, same calendar year,
    	 // then the full date. Unlike getDetailDate, the year is dropped by calendar year rather
    	 // than by a 365-day span.
    	 String time = null;
         if (targetTime > 0) {
         	time = DateUtils.isToday(targetTime) ? "今天" + HH_mm.format(new Date(targetTime)) : 
         		afterYesterday(targetTime) ? "昨天" + HH_mm.format(new Date(targetTime)) : 
         			isThisYear(targetTime) ? MM_dd_HH_mm.format(new Date(targetTime))  : yyyy_MM_dd_HH_mm.format(new Date(targetTime));
         }
         return time;
	}

    /**
     * 是不是两天前之后
     *
     * @param time
     * @return
     */
    public static boolean afterYesterday(long time) {
        // Builds the start of yesterday from now minus 24 hours, truncated to midnight. Any later
        // instant returns true, including all of today and the future. Example: with the clock at
        // 10:00, a time 30 hours earlier falls at 04:00 yesterday and returns true, while one 36
        // hours earlier falls at 22:00 two days back and returns false.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() - DAY_TIME);
        // Year, month, day and hour-to-second are set, and the millisecond field is cleared.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return time >= cal.getTimeInMillis();
    }
    
    /**
     * 判断是否是今年
     * @param timestame
     * @return
     */
    private static boolean isThisYear(long timestame){
    	// Compares the calendar year of now with that of timestame, both in the default time zone.
    	Calendar cal = Calendar.getInstance();
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(timestame);
    	
    	return cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    private static boolean isTomorrow(long time) {
        // Adds one calendar day to now, so Calendar handles month and year rollover. isSameDate
        // then compares year, month and day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return isSameDate(new Date(time), calendar.getTime());
    }

    /**
     * 时间转时间戳
     *
     * @param date_str
     * @param format
     * @return
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            // Pattern letters follow SimpleDateFormat, parsed in the default locale and time zone.
            // Milliseconds are divided by 1000, giving epoch seconds as decimal text.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            // Any failure, such as date_str not matching format, is printed and yields an empty
            // string.
            e.printStackTrace();
        }
        return "";
    }

    public static String getMyCourseDate(long targetTime) {
        String time = null;

        if (targetTime > 0) {
            long result = System.currentTimeMillis() - targetTime;

            // Anything under 48 hours ago, future times included, shows month and day only; older
            // times add the year.
            if (result < DAY_TIME) {
                time = MM_dd.format(new Date(targetTime));
            } else if (result < 2 * DAY_TIME) {
                time = afterYesterday(targetTime) ? MM_dd.format(new Date(targetTime)) : MM_dd.format(new Date(targetTime));
            } else if (result < YEAR_TIME) {
                time = yyyy_MM_dd.format(new Date(targetTime));
            } else {
                time = yyyy_MM_dd.format(new Date(targetTime));
            }
        }
        return time;
    }

    /**
     * 我的课程列表 上的时间 规则
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getMyCourseListTimeInfo(long startDate, long endDate) {
        String time = null;
        if (startDate > 0) {
            // Positive when the course starts in the future.
            long timeLong = startDate - System.currentTimeMillis();
            // Start and end count as one day when these month-day strings match; the year is not
            // compared.
            String startDateStr = MM_dd.format(new Date(startDate));
            String endDateStr = MM_dd.format(new Date(endDate));
            long androidSystemTime = 1471228928L;
            // number is timeLong divided by the constant above, truncated, so it reaches 1 only
            // when the start lies at least that many milliseconds ahead.
            long number = timeLong / androidSystemTime;
            if (DateUtils.isToday(startDate)) {
                // Example: a start at 09:00 today with an end at 10:30 the same day gives 今天 09:00
                // - 10:30. An end on another day gives a month-day range instead.
                time = startDateStr.equals(endDateStr) ? ("今天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd
                        .format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
            } else if (afterYesterday(startDate)) {
                // Reached for starts at or after yesterday's midnight that are not today:
                // tomorrow, yesterday, or a later day.
                String yesterdayDate = getYesterdayDate();
                String tomorrowDate = getTomorrowDate();
                // 明天
                if (startDateStr.equals(tomorrowDate) && isTomorrow(startDate)) {
                    // Needs both the string match and isTomorrow; the label follows the same
                    // layout as the today branch.
                    time = startDateStr.equals(endDateStr) ? ("明天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(
                            startDate)) + " - " + MM_dd.format(new Date(endDate));
                } else
                // 昨天
                if (startDateStr.equals(yesterdayDate)) {
                    time = startDateStr.equals(endDateStr) ? ("昨天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(
                            startDate)) + " - " + MM_dd.format(new Date(endDate));
                } else {
                    // Any other day here gets a month-day prefix, as in MM月dd日 HH:mm - HH:mm.
                    time = startDateStr.equals(endDateStr) ? (MM_dd.format(new Date(startDate)) + " " + hh_mm.format(new Date(startDate))) + " - "
                            + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
                }

            } else if (number >= 1) {
                // The year-month-day prefix is joined to the start hour with no space.
                time = startDateStr.equals(endDateStr) ? (yyyy_MM_dd.format(new Date(startDate)) + hh_mm.format(new Date(startDate))) + " - "
                        + hh_mm.format(new Date(endDate)) : yyyy_MM_dd.format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
            } else {
                // Starts before yesterday's midnight show MM月dd日 HH:mm - HH:mm for one day, and a
                // month-day range otherwise.
                time = startDateStr.equals(endDateStr) ? (MM_dd_HH_mm1.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(startDate))
                        + " - " + MM_dd.format(new Date(endDate));
            }

        }
        return time;
    }

    /**
     * 只显示时间段，一年以内不显示年份
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getMyCourseJustDurationDate(long startDate, long endDate) {
        String time = null;
        if (startDate > 0) {
            // Time elapsed since the start. Future starts give a negative value and so take the
            // form without the year.
            long timeLong = System.currentTimeMillis() - startDate;

            if (timeLong < YEAR_TIME) {
                time = MM_dd.format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
            } else {
                // Starts more than 365 days ago show the year on both ends.
                time = yyyy_MM_dd.format(new Date(startDate)) + " - " + yyyy_MM_dd.format(new Date(endDate));
            }
        }
        return time;

    }

    /***
     * 课程详情界面 时间显示规则
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getMyCourseDetailTimeInfo(long startDate, long endDate) {
        String time = null;
        if (startDate > 0) {
            // Branches follow getMyCourseListTimeInfo; only the multi-day and unlabelled outputs
            // differ.
            long timeLong = startDate - System.currentTimeMillis();
            String startDateStr = MM_dd.format(new Date(startDate));
            String endDateStr = MM_dd.format(new Date(endDate));
            long androidSystemTime = 1471228928L;
            long number = timeLong / androidSystemTime;
            if (DateUtils.isToday(startDate)) {
                time = startDateStr.equals(endDateStr) ? ("今天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd
                        .format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
            } else if (afterYesterday(startDate)) {
                String yesterdayDate = getYesterdayDate();
                String tomorrowDate = getTomorrowDate();
                // 明天
                if (startDateStr.equals(tomorrowDate) && isTomorrow(startDate)) {
                    time = startDateStr.equals(endDateStr) ? ("明天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(
                            startDate)) + " - " + MM_dd.format(new Date(endDate));
                } else
                // 昨天
                if (startDateStr.equals(yesterdayDate)) {
                    time = startDateStr.equals(endDateStr) ? ("昨天" + " " + hh_mm.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd.format(new Date(
                            startDate)) + " - " + MM_dd.format(new Date(endDate));
                } else {
                    // Unlike the list variant, any other day here shows only the month-day range,
                    // even within one day.
                    time = MM_dd.format(new Date(startDate)) + " - " + MM_dd.format(new Date(endDate));
                }

            } else if (number >= 1) {
                // Multi-day spans here carry the year and the time on both ends.
                time = startDateStr.equals(endDateStr) ? (yyyy_MM_dd.format(new Date(startDate)) + hh_mm.format(new Date(startDate))) + " - "
                        + hh_mm.format(new Date(endDate)) : yyyy_MM_dd_HH_mm2.format(new Date(startDate)) + " - " + yyyy_MM_dd_HH_mm2.format(new Date(endDate));
            } else {
                // Starts before yesterday's midnight show month, day and time on both ends of a
                // span.
                time = startDateStr.equals(endDateStr) ? (MM_dd_HH_mm1.format(new Date(startDate))) + " - " + hh_mm.format(new Date(endDate)) : MM_dd_HH_mm1.format(new Date(startDate))
                        + " - " + MM_dd_HH_mm1.format(new Date(endDate));
            }

        }
        return time;

    }

    /**
     * 判断是不是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDate(Date date1, Date date2) {
        // Both dates are read in the default time zone, and the checks stop early at year, then
        // month, then day of month.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    /**
     * 得到昨天的日期
     *
     * @return
     */
    public static String getYesterdayDate() {

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls month and year as needed. The pattern matches MM_dd, so the result
        // compares equal to that output.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String yesterday = sdf.format(calendar.getTime());
        return yesterday;

    }

    /**
     * 得到明天的日期
     *
     * @return
     */
    public static String getTomorrowDate() {

        Calendar calendar = Calendar.getInstance();
        // Works like getYesterdayDate, but one day forward.
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String tomorrow = sdf.format(calendar.getTime());
        return tomorrow;

    }

}
