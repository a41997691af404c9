/*
 * Static helpers that format schedule data for display: a set of weekdays written as digits
 * becomes Chinese day names, and hour/minute values become clamped "HH:MM" text or are parsed back
 * out of it.
 */
package garneRio.EduYunClient.webView.util;

import android.text.TextUtils;

public class DataFormat {
	/**
	 * Each digit 1 to 7 found anywhere in the input adds one day, always in Monday-to-Sunday
	 * order, so "531" gives "周一，周三，周五", and repeated or other characters are ignored.
	 */
	public static String getWeekString(String week)
	{
		String result = "";
		if(TextUtils.isEmpty(week))
			return result;
		StringBuilder sBuilder = new StringBuilder();
		if(week.contains("1"))
		{
			sBuilder.append("周一");
		}
		if(week.contains("2"))
		{
			// The separator is added only once something is already in the builder, so the list
			// never starts with a comma.
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周二");
			else
				sBuilder.append("，周二");
		}
		if(week.contains("3"))
		{
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周三");
			else
				sBuilder.append("，周三");
		}
		if(week.contains("4"))
		{
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周四");
			else
				sBuilder.append("，周四");
		}
		if(week.contains("5"))
		{
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周五");
			else
				sBuilder.append("，周五");
		}
		if(week.contains("6"))
		{
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周六");
			else
				sBuilder.append("，周六");
		}
		if(week.contains("7"))
		{
			if(TextUtils.isEmpty(sBuilder))
				sBuilder.append("周日");
			else
				sBuilder.append("，周日");
		}
		result = sBuilder.toString();
		// Whole-string matches collapse into summary words: digits 1 to 5 give 工作日, 6 and 7 give
		// 周末, and all seven give 每天; any other set keeps the list.
		switch(result) {
			case "周一，周二，周三，周四，周五":
				result = "工作日";
				break;
			case "周六，周日":
				result = "周末";
				break;
			case "周一，周二，周三，周四，周五，周六，周日":
				result = "每天";
				break;
		}
		return result;
	}
	/**
	 * The hours are hm / 100 and the minutes hm % 100, so 930 becomes "09:30" and 2575 is clamped
	 * to "23:59".
	 */
	public static String getTimeString(int hm)
	{
		String result = "";
		int h = hm / 100;
		if(h >= 24)
			result += "23";
		else if(h >= 10)
			result += h;
		else
			result += "0"+h;
		result += ":";
		int m = hm % 100;
		if(m >= 60)
			result += "59";
		else if(m >= 10)
			result += m;
		else
			result += "0"+m;
		return result;
	}
	public static int getHour(String hm)
	{
		int result = 0;
		if(TextUtils.isEmpty(hm))
			return result;
		// The colon must come after at least one character; "8:30" gives 8, while ":30" or "830"
		// give 0.
		int i = hm.indexOf(":");
		if(i > 0)
		{
			String hs = hm.substring(0, i);
			try
			{
				int h = Integer.parseInt(hs);
				// Hours are clamped to 0..23, so "25:00" gives 23.
				if(h >= 24)
					h = 23;
				else if(h < 0)
					h = 0;
				result = h;
			}
			catch (Exception e)
			{
				// Text that does not parse, such as "ab:30" or " 8:30", gives 0 instead of an
				// exception.
				result = 0;
			}
		}
		return result;
	}
	public static int getMin(String hm)
	{
		int result = 0;
		if(TextUtils.isEmpty(hm))
			return result;
		int i = hm.indexOf(":");
		// A missing colon, a leading colon or a trailing colon such as "8:" all give 0 minutes.
		if(i <= 0 || i >= hm.length() - 1)
			return result;
		String ms = hm.substring(i + 1,hm.length());
		try 
		{
			int m = Integer.parseInt(ms);
			// Minutes are clamped to 0..59, so "8:75" gives 59, and unparsable text gives 0 below.
			if(m >= 60)
				m = 59;
			else if(m < 0)
				m = 0;
			result = m;
		}
		catch (Exception e)
		{
			result = 0;
		}
		return result;
	}
	/**
	 * Same padding and clamping as the single-number form, with hours and minutes passed
	 * separately, so (7, 5) gives "07:05".
	 */
	public static String getTimeString(int h,int m)
	{
		String result = "";
		if(h >= 24)
			result += "23";
		else if(h >= 10)
			result += h;
		else
			result += "0"+h;
		result += ":";
		if(m >= 60)
			result += "59";
		else if(m >= 10)
			result += m;
		else
			result += "0"+m;
		return result;
	}
}
