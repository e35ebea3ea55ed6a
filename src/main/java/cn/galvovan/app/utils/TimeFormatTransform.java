/*
 * Turns epoch-millisecond timestamps and durations into display strings, and parses "yyyy-MM-dd
 * HH:mm:ss" text back into milliseconds. Each relative formatter asks localDayDiff how many local
 * calendar days lie between the timestamp and now, then picks a shape from that count. Past seven
 * days it shows a date; for recent days it shows a clock time, "昨天", a weekday from getWeekOfDate
 * or a month and day. Three of them also read the stored timeFormat setting through SharePreUtil
 * on every call, to choose between 24-hour output and 12-hour output with a period word. Each
 * SimpleDateFormat is created inside the call that uses it, so no formatter object is shared
 * between calls.
 */
package cn.galvovan.app.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式化工具
 */
public class TimeFormatTransform {
	/**
	 * 毫秒时长转为 [天:]时:分:秒 或 分:秒
	 * 
	 * @param date1
	 * @return
	 */
	public static String formatDuring(long date1) {
		// Whole days come first, then the remainder steps take out hours, minutes and seconds;
		// milliseconds under one second are dropped. For example 3,725,000 ms gives 0 days, 1
		// hour, 2 minutes and 5 seconds.
		long days = date1 / (1000 * 60 * 60 * 24);
		long hours = (date1 % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (date1 % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (date1 % (1000 * 60)) / 1000;

		// A field under 10 gets a "0" prefix, so the example above returns "01:02:05". 65,000 ms
		// returns "01:05" because both days and hours are zero.
		if (days == 0 && hours == 0) {
			return (minutes < 10 ? "0" + minutes : minutes) + ":"
					+ (seconds < 10 ? "0" + seconds : seconds);
		} else if (days == 0 && hours != 0) {
			return (hours < 10 ? "0" + hours : hours) + ":"
					+ (minutes < 10 ? "0" + minutes : minutes) + ":"
					+ (seconds < 10 ? "0" + seconds : seconds);
		} else {
			// Days are padded only below 10, so 12 days prints as "12:..." and 100 days as
			// "100:...".
			return (days < 10 ? "0" + days : days) + ":"
					+ (hours < 10 ? "0" + hours : hours) + ":"
					+ (minutes < 10 ? "0" + minutes : minutes) + ":"
					+ (seconds < 10 ? "0" + seconds : seconds);
		}
	}

	/**
	 * 时间戳转换日期
	 * 日期时间戳转化
	 * @param sjc时间戳
	 * @return
	 */
	public static String getTime(long sjc) {
		int days; // 时间差
		// Day difference counts local calendar days in the default time zone. For example, now at
		// local day 100.2 and sjc at local day 98.9 gives 100 - 98 = 2. A future timestamp
		// gives a negative count, which falls to the switch default.
		days = localDayDiff(sjc);
		System.out.println(days);
        // A count of exactly 7 does not take this branch; it falls to the switch default and shows
        // a weekday.
        if (days > 7) { // 天数大于7日，直接显示日期
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // format(Object) treats the boxed long as epoch milliseconds and renders it in the
            // default time zone.
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 如果是1天之内的，直接显示：几点几分几秒
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    return sdf.format(sjc);
                case 1:
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                        // Yesterday returns only the word, with no time part.
                        return "昨天";
                case 2:
                    // 一周之内显示星期
                    sdf1 = new SimpleDateFormat("HH:mm");
                        return getWeekOfDate(sjc);
                // Counts 3 to 7 and any negative count land here and show the weekday name, the
                // same as count 2.
                default:
                    sdf1 = new SimpleDateFormat("HH:mm");
                    return getWeekOfDate(sjc);
            }
        }
	}

	/**
	 * 时间戳转换日期
	 * 日期时间戳转化
	 * @param sjc时间戳
	 * @return
	 */
	public static String getTimeQQZfbList(long sjc) {
		int days; // 时间差
		days = localDayDiff(sjc);
		System.out.println(days);
        if (days > 7) { // 天数大于7日，直接显示日期
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 当天的，显示上午/中午/下午加时分
                    SimpleDateFormat sdfAM = new SimpleDateFormat("HH:mm");
                    // hh is the zero-padded 12-hour field, so 15:05 prints as "03:05" and 00:30
                    // prints as "12:30".
                    SimpleDateFormat sdfPM = new SimpleDateFormat("hh:mm");
                    // The hour is read from the 24-hour HH text and compared as an int to choose
                    // the prefix; 15:05 gives 15, which is above 12, so the result is "下午03:05".
                    String time1 = sdfAM.format(sjc);
                    String[] arrTime1 = time1.split(":");
                    if (Integer.parseInt(arrTime1[0]) > 12) {
                        return "下午" + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) == 12) {
                        return "中午" + sdfPM.format(sjc);
                    } else {
                        // Hours 0 through 11 all take 上午, so 00:30 returns "上午12:30".
                        return "上午" + sdfPM.format(sjc);
                    }

                case 1:
                    sdfAM = new SimpleDateFormat("HH:mm");
                        return "昨天";
                case 2:
                    // MM:dd gives two padded numbers joined by ':', so the split yields month and
                    // day; "03:07" becomes "03月07日".
                    sdfAM = new SimpleDateFormat("MM:dd");
                    String time  = sdfAM.format(sjc);
                    String[]arrMD = time.split(":");
                    return arrMD[0]+"月"+arrMD[1] +"日";
                // Counts 3 to 7 and negative counts use the same month-day text as count 2.
                default:
                    sdfAM = new SimpleDateFormat("MM:dd");
                    time  = sdfAM.format(sjc);
                    arrMD = time.split(":");
                    return arrMD[0]+"月"+arrMD[1]+"日";
            }
        }
	}
	/**
	 * 时间戳转换日期
	 * 日期时间戳转化
	 * @param sjc时间戳
	 * @return
	 */
	public static String getTimeWxChat(long sjc) {
		int days; // 时间差
		days = localDayDiff(sjc);
		System.out.println(days);
        if (days > 7) { // 天数大于7日，直接显示日期
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 当天的，按设置显示24小时制或带时段的12小时制
                    SimpleDateFormat sdfAM = new SimpleDateFormat("HH:mm");
                    // h is the unpadded 12-hour field, while yesterday and older use the padded
                    // hh. So today's 19:40 shows as "晚上 7:40" but yesterday's 19:40 shows as "昨天
                    // 晚上07:40".
                    SimpleDateFormat sdfPM = new SimpleDateFormat("h:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return sdfAM.format(sjc);
                    }
                    String time1 = sdfAM.format(sjc);
                    String[] arrTime1 = time1.split(":");
                    // Period words by 24-hour hour: 0-5 凌晨, 6-11 早上, 12 中午, 13-18 下午, 19-23 晚上.
                    if (Integer.parseInt(arrTime1[0]) < 6) {
                        return "凌晨 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) < 12) {
                        return "早上 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) == 12) {
                        return "中午 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) > 12 && Integer.parseInt(arrTime1[0]) < 19) {
                        return "下午 " + sdfPM.format(sjc);
                    } else {
                        return "晚上 " + sdfPM.format(sjc);
                    }
                case 1:
                    sdfAM = new SimpleDateFormat("HH:mm");
                    sdfPM = new SimpleDateFormat("hh:mm");
                    // Yesterday keeps the "昨天 " prefix in both modes; in 24-hour mode 08:15 gives
                    // "昨天 08:15".
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return "昨天 " + sdfAM.format(sjc);
                    }
                    String time = sdfAM.format(sjc);
                    String[] arrTime = time.split(":");
                    // The hour bands are the same as today's. The 12 test sits last but gives the
                    // same result, because hour 12 fails every earlier test.
                    if (Integer.parseInt(arrTime[0]) < 6) {
                        return "昨天 " + "凌晨" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) < 12) {
                        return "昨天 " + "早上" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) > 12 && Integer.parseInt(arrTime[0]) < 19) {
                        return "昨天 " + "下午" + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) == 12) {
                        return "昨天 " + "中午" + sdfPM.format(sjc);
                    } else {
                        return "昨天 " + "晚上" + sdfPM.format(sjc);
                    }

                // Counts 2 to 7 and negative counts show month and day followed by the time.
                default:
                    sdfAM = new SimpleDateFormat("MM:dd");
                    time  = sdfAM.format(sjc);
                    String[]arrMD = time.split(":");
                    time = arrMD[0]+"月"+arrMD[1]+"日";

                    sdfAM = new SimpleDateFormat("HH:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        // No separator is added in 24-hour mode, so month 3, day 7 at 14:20 gives
                        // "03月07日14:20". The 12-hour branches put a space before the period word.
                        return time + sdfAM.format(sjc);
                    }else {
                        sdfPM = new SimpleDateFormat("hh:mm");
                        String time10 = sdfAM.format(sjc);
                        String[] arrTime10 = time10.split(":");
                        if (Integer.parseInt(arrTime10[0]) < 6) {
                            return time + " 凌晨" + sdfPM.format(sjc);
                        } else if (Integer.parseInt(arrTime10[0]) < 12) {
                            return time + " 早上" + sdfPM.format(sjc);
                        } else if (Integer.parseInt(arrTime10[0]) > 12 && Integer.parseInt(arrTime10[0]) < 19) {
                            return time + " 下午" + sdfPM.format(sjc);
                        }else if(Integer.parseInt(arrTime10[0]) == 12) {
                            return time + " 中午" + sdfPM.format(sjc);
                        }else {
                            return time + " 晚上" + sdfPM.format(sjc);
                        }
                    }
            }
        }
	}
	/**
	 * 时间戳转换日期
	 * 日期时间戳转化
	 * @param sjc时间戳
	 * @return
	 */
	public static String getTimeZfbChat(long sjc) {
		int days; // 时间差
		days = localDayDiff(sjc);
		System.out.println(days);
        if (days > 7) { // 天数大于7日，直接显示日期
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 当天的，按设置显示24小时制或带时段的12小时制
                    SimpleDateFormat sdfAM = new SimpleDateFormat("HH:mm");
                    // Same flow as getTimeWxChat, except hours 6-11 read 上午, and today's hours
                    // 12-18 all read 下午 because this case has no 中午 test. Yesterday and older
                    // still label hour 12 as 中午.
                    SimpleDateFormat sdfPM = new SimpleDateFormat("h:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return sdfAM.format(sjc);
                    }
                    String time1 = sdfAM.format(sjc);
                    String[] arrTime1 = time1.split(":");
                    if (Integer.parseInt(arrTime1[0]) < 6) {
                        return "凌晨 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) < 12) {
                        return "上午 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) >= 12 && Integer.parseInt(arrTime1[0]) < 19) {
                        return "下午 " + sdfPM.format(sjc);
                    } else {
                        return "晚上 " + sdfPM.format(sjc);
                    }
                case 1:
                    sdfAM = new SimpleDateFormat("HH:mm");
                    sdfPM = new SimpleDateFormat("hh:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return "昨天 " + sdfAM.format(sjc);
                    }
                    String time = sdfAM.format(sjc);
                    String[] arrTime = time.split(":");
                    if (Integer.parseInt(arrTime[0]) < 6) {
                        return "昨天 " + "凌晨" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) < 12) {
                        return "昨天 " + "上午" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) > 12 && Integer.parseInt(arrTime[0]) < 19) {
                        return "昨天 " + "下午" + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) == 12) {
                        return "昨天 " + "中午" + sdfPM.format(sjc);
                    } else {
                        return "昨天 " + "晚上" + sdfPM.format(sjc);
                    }

                default:
                    sdfAM = new SimpleDateFormat("MM:dd");
                    time  = sdfAM.format(sjc);
                    String[]arrMD = time.split(":");
                    time = arrMD[0]+"月"+arrMD[1]+"日";

                    sdfAM = new SimpleDateFormat("HH:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return time + sdfAM.format(sjc);
                    }else {
                        sdfPM = new SimpleDateFormat("hh:mm");
                        String time10 = sdfAM.format(sjc);
                        String[] arrTime10 = time10.split(":");
                        if (Integer.parseInt(arrTime10[0]) < 6) {
                            return time + " 凌晨" + sdfPM.format(sjc);
                        } else if (Integer.parseInt(arrTime10[0]) < 12) {
                            return time + " 上午" + sdfPM.format(sjc);
                        } else if (Integer.parseInt(arrTime10[0]) > 12 && Integer.parseInt(arrTime10[0]) < 19) {
                            return time + " 下午" + sdfPM.format(sjc);
                        }else if(Integer.parseInt(arrTime10[0]) == 12) {
                            return time + " 中午" + sdfPM.format(sjc);
                        }else {
                            return time + " 晚上" + sdfPM.format(sjc);
                        }
                    }
            }
        }
	}
	/**
	 * Same layout as getTimeQQZfbList, except today's hours 0-11 take 早上 instead of 上午.
	 */
	public static String getTimeWxList(long sjc) {
		int days; // 时间差
		days = localDayDiff(sjc);
		System.out.println(days);
        if (days > 7) { // 天数大于7日，直接显示日期
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 当天的，显示早上/中午/下午加时分
                    SimpleDateFormat sdfAM = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdfPM = new SimpleDateFormat("hh:mm");
                    String time1 = sdfAM.format(sjc);
                    String[] arrTime1 = time1.split(":");
                    if (Integer.parseInt(arrTime1[0]) > 12) {
                        return "下午" + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) == 12) {
                        return "中午" + sdfPM.format(sjc);
                    } else {
                        return "早上" + sdfPM.format(sjc);
                    }

                case 1:
                    sdfAM = new SimpleDateFormat("HH:mm");
                    return "昨天";
                case 2:
                    sdfAM = new SimpleDateFormat("MM:dd");
                    String time  = sdfAM.format(sjc);
                    String[]arrMD = time.split(":");
                    return arrMD[0]+"月"+arrMD[1] +"日";
                default:
                    sdfAM = new SimpleDateFormat("MM:dd");
                    time  = sdfAM.format(sjc);
                    arrMD = time.split(":");
                    return arrMD[0]+"月"+arrMD[1]+"日";
            }
        }
	}
	/**
	 * Unlike the other relative formatters, a timestamp older than seven days keeps its time and
	 * drops the year. Counts 2 to 7 show the weekday together with the time.
	 */
	public static String getTimeMessage(long sjc) {
		int days; // 时间差
		days = localDayDiff(sjc);
		System.out.println(days);
        if (days > 7) { // 天数大于7日，直接显示日期
            // For example 20 January at 09:05 gives "01-20 09:05".
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
            return sdf1.format(sjc);
        } else {
            switch (days){
                case 0:
                    // 当天的，按设置显示24小时制或带时段的12小时制
                    SimpleDateFormat sdfAM = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdfPM = new SimpleDateFormat("h:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return sdfAM.format(sjc);
                    }
                    String time1 = sdfAM.format(sjc);
                    String[] arrTime1 = time1.split(":");
                    if (Integer.parseInt(arrTime1[0]) < 6) {
                        return "凌晨 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) < 12) {
                        return "上午 " + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime1[0]) >= 12 && Integer.parseInt(arrTime1[0]) < 19) {
                        return "下午 " + sdfPM.format(sjc);
                    } else {
                        return "晚上 " + sdfPM.format(sjc);
                    }
                case 1:
                    sdfAM = new SimpleDateFormat("HH:mm");
                    sdfPM = new SimpleDateFormat("hh:mm");
                    if(SharePreUtil.get("timeFormat").equals("24")){
                        return "昨天 " + sdfAM.format(sjc);
                    }
                    String time = sdfAM.format(sjc);
                    String[] arrTime = time.split(":");
                    if (Integer.parseInt(arrTime[0]) < 6) {
                        return "昨天 " + "凌晨" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) < 12) {
                        return "昨天 " + "上午" +sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) > 12 && Integer.parseInt(arrTime[0]) < 19) {
                        return "昨天 " + "下午" + sdfPM.format(sjc);
                    } else if (Integer.parseInt(arrTime[0]) == 12) {
                        return "昨天 " + "中午" + sdfPM.format(sjc);
                    } else {
                        return "昨天 " + "晚上" + sdfPM.format(sjc);
                    }

                case 2:
                    // 显示星期加时分
                    sdfAM = new SimpleDateFormat("HH:mm");
                    // A tab separates weekday and time, giving 星期三, then a tab, then 14:20.
                    return getWeekOfDate(sjc)+"\t"+sdfAM.format(sjc) ;
                default:
                    sdfAM = new SimpleDateFormat("HH:mm");
                    return getWeekOfDate(sjc)+"\t"+sdfAM.format(sjc) ;
            }
        }
	}

	/**
	 * 	将字符串转为时间戳
	 * @param datetime 传入的时间，格式为"yyyy-MM-dd HH:mm:ss"
	 * @return
	 * @throws ParseException
	 */
	public  long datetimeToLong(String datetime) throws ParseException {
		// Parsing uses the default time zone, so the same text maps to different instants on
		// devices set to different zones. The formatter is lenient by default, so an out-of-range
		// field such as month 13 rolls into the next year. Text that does not match throws
		// ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = sdf.parse(datetime);
		System.out.println(date);
		long tt = date.getTime();
		System.out.println(tt);
		return tt;
	}

	/**
	 *	 日期字符串转换为相对时间显示
	 * @param mm
	 * @return
	 * @throws ParseException
	 */
	public  String getdate(String mm) throws ParseException {
		// Non-static like datetimeToLong, so it needs an instance. It parses the text and then
		// applies getTime(long), so a timestamp from yesterday returns "昨天".
		return getTime(datetimeToLong(mm));
	}


	/**
	 * Both instants are shifted into local wall-clock milliseconds before dividing, so the count
	 * changes at local midnight rather than at UTC midnight. Each instant gets its own offset, so
	 * a daylight-saving change between them does not move the boundary. In UTC+8, 23:30 yesterday
	 * and 00:10 today are only 40 minutes apart but still give 1.
	 */
	private static int localDayDiff(long sjc) {
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		long dayMs = 1000L * 60 * 60 * 24;
		return (int) ((now + tz.getOffset(now)) / dayMs - (sjc + tz.getOffset(sjc)) / dayMs);
	}

	/**
	 * 返回时间戳对于星期
	 */
	public  static String getWeekOfDate(long sjc) {
		Date date=new Date(sjc);
		String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// from 星期日. The calendar uses the default time zone, like localDayDiff.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		Log.i("w", date.toString()+w);
		return weekOfDays[w];
	}

	/**
	 * 获取当前日期时间
	 * @return
	 */
	public static String getTime(){
		// Year, month, day, hour, minute and second are concatenated with no separators, each
		// padded; a four-digit year gives 14 characters.
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(System.currentTimeMillis());
	}

	/**
	 * 毫秒值转为指定格式时间
	 * @param milliseconds
	 * @return
	 */
	public static String getTimesType(Long milliseconds,String pattern){
		// The pattern is used as given. An invalid pattern makes the SimpleDateFormat constructor
		// throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(milliseconds);
	}

	public static String getTime(Date date){//可根据需要自行截取数据显示
		// Uses the same layout that datetimeToLong and stringToLongTime parse, in the default time
		// zone; milliseconds are dropped.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}


	public static long stringToLongTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time = null;
		try {
			time = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that cannot be parsed returns the current time instead of throwing, so callers
			// get "now" for bad input.
			return System.currentTimeMillis();
		}
		return time.getTime();
	}

}
