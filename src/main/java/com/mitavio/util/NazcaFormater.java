/*
 * Keeps one shared date, number and percent format per pattern and wraps each in format and parse
 * helpers, plus byte-size and seconds-to-text output. SimpleDateFormat and DecimalFormat keep
 * working state in fields, so each helper locks the very format object it uses. The getters return
 * clones that the caller may use or change without that lock. Format helpers turn a null date into
 * an empty string. Parse helpers print the exception and return null, or 0 for numbers. Every
 * pattern except the GMT one uses the JVM's default zone and locale.
 */
package com.mitavio.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class NazcaFormater {

  /**
   * the formater=EE, d MMM yyyy HH:mm:ss zz
   */
  private static final SimpleDateFormat gmtFormat =
      new SimpleDateFormat("EE, d MMM yyyy HH:mm:ss zz", Locale.UK);

  /**
   * the formater=yyyy-MM
   */
  private static final SimpleDateFormat simpleMonthFormat =
      new SimpleDateFormat("yyyy-MM");

  /**
   * the formater=yyyy年MM月
   */
  private static final SimpleDateFormat chineseMonthFormat =
      new SimpleDateFormat("yyyy年MM月");

  /**
   * the formater=yyyyMM
   */
  private static final SimpleDateFormat militaryMonthFormat =
      new SimpleDateFormat("yyyyMM");

  /**
   * the formater=yyyy-MM-dd
   */
  private static final SimpleDateFormat simpleDateFormat =
      new SimpleDateFormat("yyyy-MM-dd");

  /**
   * the formater=yyyy-MM-dd HH:mm:ss
   */
  private static final SimpleDateFormat simpleDateTimeFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * the formater=yyyy年MM月dd日
   */
  private static final SimpleDateFormat chineseDateFormat =
      new SimpleDateFormat("yyyy年MM月dd日");

  /**
   * the formater=yyyy年MM月dd日 HH:mm:ss
   */
  private static final SimpleDateFormat chineseDateTimeFormat =
      new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

  /**
   * the formater=yyyyMMdd
   */
  private static final SimpleDateFormat militaryDateFormat =
      new SimpleDateFormat("yyyyMMdd");

  /**
   * the formater=yyyyMMddHHmmss
   */
  private static final SimpleDateFormat militaryDateTimeFormat =
      new SimpleDateFormat("yyyyMMddHHmmss");
  
  /**
   * the formater=ss
   */
  private static final SimpleDateFormat secTimeFormat =
      new SimpleDateFormat("ss");

  /**
   * the formater=0.00
   */
  private static final DecimalFormat cashFormat =
      new DecimalFormat("0.00");

  /**
   * the formater=#,##0.00
   */
  private static final DecimalFormat cashCommaFormat =
      new DecimalFormat("#,##0.00");

  /**
   * the formater=0.00%
   */
  private static final DecimalFormat percentFormat =
      new DecimalFormat("0.00%");

  static {
    // Without this, both the hours and the zz zone text would follow the JVM's default zone.
    gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Only static helpers; no instances are made.
   */
  private NazcaFormater() {
  }

  /**
   * Formats a byte count as KB, MB, GB, TB or PB.
   * @param size
   * @return String
   */
  public static String formatSize(long size) {
    // 0.# shows at most one decimal and drops a trailing .0.
    DecimalFormat df = new DecimalFormat("0.#");
    // Output always starts at KB, so fewer than 1024 bytes come out as a fraction: 512 bytes give
    // 0.5 KB.
    double dSize = size / 1024d;
    // A step up is taken only while the value is strictly above 1024. For example, 3221225472
    // bytes give 3145728 KB, then 3072 MB, then 3 GB, while exactly 1024 KB stays 1024 KB.
    if (dSize > 1024) {
      dSize = dSize / 1024;
      if (dSize > 1024) {
        dSize = dSize / 1024;
        if (dSize > 1024) {
          dSize = dSize / 1024;
          if (dSize > 1024) {
            // PB is the last unit, so anything larger shows as PB values above 1024.
            return df.format(dSize) + " PB";
          }
          else {
            return df.format(dSize) + " TB";
          }
        }
        else {
          return df.format(dSize) + " GB";
        }
      }
      else {
        return df.format(dSize) + " MB";
      }
    }
    else {
      return df.format(dSize) + " KB";
    }
  }

  /**
   *
   * @param seconds
   * @return the string format is [n天][XX小时][XX分钟][XX秒]
   */
  public static String formatSeconds(int seconds) {
    // Zero needs its own case: every unit below is skipped at 0, which would leave an empty
    // string.
    if (seconds == 0) {
      return "0秒";
    }

    // Integer division splits the total: 90061 seconds give 1501 minutes, 25 hours and 1 day,
    // leaving 1 hour, 1 minute and 1 second.
    int minutes = seconds / 60;
    int hours = minutes / 60;
    int days = hours / 24;
    int hour = hours % 24;
    int min = minutes % 60;
    int sec = seconds % 60;

    StringBuilder buf = new StringBuilder();
    if (days > 0) {
      buf.append(days).append('天');
    }

    // && binds tighter than ||, so hours also print as 0 after a day when any smaller unit
    // follows: 86401 gives 1天0小时0分钟1秒.
    if (buf.length() > 0
        && (hour + min + sec) > 0
        || hour > 0) {
      buf.append(hour).append("小时");
    }
    // Minutes follow the same rule: 3601 gives 1小时0分钟1秒, while 3600 gives just 1小时.
    if (buf.length() > 0
        && (min + sec) > 0
        || min > 0) {
      buf.append(min).append("分钟");
    }
    if (sec > 0) {
      buf.append(sec).append('秒');
    }
    return buf.toString();
  }

  /**
   *
   * @return DecimalFormat
   */
  public static DecimalFormat getCashCommaFormat() {
    // A clone is an independent format, so callers can reconfigure it or use it across threads
    // without touching the shared one.
    return (DecimalFormat) cashCommaFormat.clone();
  }

  /**
   *
   * @return DecimalFormat
   */
  public static DecimalFormat getCashFormat() {
    return (DecimalFormat) cashFormat.clone();
  }

  /**
   *
   * @return the formater=yyyy年MM月dd日
   */
  public static SimpleDateFormat getChineseDateFormat() {
    return (SimpleDateFormat) chineseDateFormat.clone();
  }

  /**
   *
   * @return the formater=yyyy年MM月dd日 HH:mm:ss
   */
  public static SimpleDateFormat getChineseDateTimeFormat() {
    return (SimpleDateFormat) chineseDateTimeFormat.clone();
  }

  /**
   *
   * @return the formater=EE, d MMM yyyy HH:mm:ss zz
   */
  public static SimpleDateFormat getGmtFormat() {
    // The clone keeps the GMT zone set in the static block.
    return (SimpleDateFormat) gmtFormat.clone();
  }

  /**
   *
   * @return the formater=yyyyMMdd
   */
  public static SimpleDateFormat getMilitaryDateFormat() {
    return (SimpleDateFormat) militaryDateFormat.clone();
  }

  /**
   *
   * @return the formater=yyyyMMddHHmmss
   */
  public static SimpleDateFormat getMilitaryDateTimeFormat() {
    return (SimpleDateFormat) militaryDateTimeFormat.clone();
  }

  /**
   *
   * @return DecimalFormat
   */
  public static DecimalFormat getPercentFormat() {
    return (DecimalFormat) percentFormat.clone();
  }
  
  public static SimpleDateFormat getSecTimeFormat() {
	// With only ss, output is the seconds field 00 to 59, never a total.
	return (SimpleDateFormat) secTimeFormat.clone();
  }

  /**
   *
   * @return the formater=yyyy-MM-dd
   */
  public static SimpleDateFormat getSimpleDateFormat() {
    return (SimpleDateFormat) simpleDateFormat.clone();
  }

  /**
   *
   * @return the formater=yyyy-MM-dd HH:mm:ss
   */
  public static SimpleDateFormat getSimpleDateTimeFormat() {
    return (SimpleDateFormat) simpleDateTimeFormat.clone();
  }

  /**
   *
   * @return the formater=yyyy-MM
   */
  public static SimpleDateFormat getSimpleMonthFormat() {
    return (SimpleDateFormat) simpleMonthFormat.clone();
  }
  
  /**
   *
   * @return the formater=yyyy年MM月
   */
  public static SimpleDateFormat getChineseMonthFormat() {
    return (SimpleDateFormat) chineseMonthFormat.clone();
  }
  
  /**
   *
   * @return the formater=yyyyMM
   */
  public static SimpleDateFormat getMilitaryMonthFormat() {
    return (SimpleDateFormat) militaryMonthFormat.clone();
  }

  /**
   *
   * @param date Date
   * @return String
   */
  public static String getSimpleDateString(Date date) {
    synchronized (simpleDateFormat) {
      return (date != null) ? simpleDateFormat.format(date) : "";
    }
  }

  /**
   *
   * @param dateStr String
   * @return Date
   */
  public static Date parseSimpleDate(String dateStr) {
    synchronized (simpleDateFormat) {
      try {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing, and text after the date is ignored. The result is midnight in the default zone.
        return simpleDateFormat.parse(dateStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param date Date
   * @return String
   */
  public static String getChineseDateString(Date date) {
    synchronized (chineseDateFormat) {
      return (date != null) ? chineseDateFormat.format(date) : "";
    }
  }

  /**
   *
   * @param dateStr String
   * @return Date
   */
  public static Date parseChineseDate(String dateStr) {
    synchronized (chineseDateFormat) {
      try {
        // The text must contain the literal 年, 月 and 日 characters where the pattern has them.
        return chineseDateFormat.parse(dateStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param date Date
   * @return String
   */
  public static String getMilitaryDateString(Date date) {
    synchronized (militaryDateFormat) {
      return (date != null) ? militaryDateFormat.format(date) : "";
    }
  }

  /**
   *
   * @param dateStr String
   * @return Date
   */
  public static Date parseMilitaryDate(String dateStr) {
    synchronized (militaryDateFormat) {
      try {
        // With no separators, the pattern widths split the digits 4, 2 and 2.
        return militaryDateFormat.parse(dateStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param dateTime Date
   * @return String
   */
  public static String getSimpleDateTimeString(Date dateTime) {
    synchronized (simpleDateTimeFormat) {
      return (dateTime != null) ? simpleDateTimeFormat.format(dateTime) : "";
    }
  }
  public static String getSimpleDateTimeString(Date dateTime, boolean trimToMinute) {
	  String str = getSimpleDateTimeString(dateTime);
	  if(!StringUtil.isEmpty(str) && trimToMinute) {
		  // The first 16 characters are yyyy-MM-dd HH:mm, so only the seconds are dropped.
		  str = str.substring(0,16);
	  }
	  return str;
  }
  
  /**
   *
   * @param dateTimeStr String
   * @return Date
   */
  public static Date parseSimpleDateTime(String dateTimeStr) {
    synchronized (simpleDateTimeFormat) {
      try {
        // The time part is required, so a date alone fails here and gives null.
        return simpleDateTimeFormat.parse(dateTimeStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param dateTime Date
   * @return String
   */
  public static String getChineseDateTimeString(Date dateTime) {
    synchronized (chineseDateTimeFormat) {
      return (dateTime != null) ? chineseDateTimeFormat.format(dateTime) : "";
    }
  }
  public static String getChineseDateTimeString(Date dateTime, boolean trimToMinute) {
	String str = getChineseDateTimeString(dateTime);
    if(!StringUtil.isEmpty(str) && trimToMinute) {
    	// The Chinese date is 11 characters, then a space and HH:mm, which makes 17.
    	str = str.substring(0,17);
    }
    return str;
 }
  /**
   *
   * @param dateTimeStr String
   * @return Date
   */
  public static Date parseChineseDateTime(String dateTimeStr) {
    synchronized (chineseDateTimeFormat) {
      try {
        return chineseDateTimeFormat.parse(dateTimeStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param dateTime Date
   * @return String
   */
  public static String getMilitaryDateTimeString(Date dateTime) {
    synchronized (militaryDateTimeFormat) {
      return (dateTime != null) ? militaryDateTimeFormat.format(dateTime) : "";
    }
  }
  public static String getMilitaryDateTimeString(Date dateTime, boolean trimToMinute) {
	    String timeStr = getMilitaryDateTimeString(dateTime);
	    if(!StringUtil.isEmpty(timeStr) && trimToMinute) {
      	    // The first 12 characters are yyyyMMddHHmm.
      	    return timeStr.substring(0,12);
        }
	    return timeStr;
	}
  /**
   *
   * @param dateTimeStr String
   * @return Date
   */
  public static Date parseMilitaryDateTime(String dateTimeStr) {
    synchronized (militaryDateTimeFormat) {
      try {
        return militaryDateTimeFormat.parse(dateTimeStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param dateTime Date
   * @return String
   */
  public static String getGMTDateTimeString(Date dateTime) {
    synchronized (gmtFormat) {
      // Day and month names are UK English and the zone is GMT, whatever the JVM's settings.
      return (dateTime != null) ? gmtFormat.format(dateTime) : "";
    }
  }

  /**
   *
   * @param dateTimeStr String
   * @return Date
   */
  public static Date parseGMTDateTime(String dateTimeStr) {
    synchronized (gmtFormat) {
      try {
        // The day and month names must be English because the format's locale is UK.
        return gmtFormat.parse(dateTimeStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }
  
  /**
   *
   * @param yearMonth Date
   * @return String
   */
  public static String getChineseMonthString(Date yearMonth) {
    synchronized (chineseMonthFormat) {
      return (yearMonth != null) ? chineseMonthFormat.format(yearMonth) : "";
    }
  }

  /**
   *
   * @param yearMonthStr String
   * @return Date
   */
  public static Date parseChineseMonth(String yearMonthStr) {
    synchronized (chineseMonthFormat) {
      try {
        return chineseMonthFormat.parse(yearMonthStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }
  

  /**
   *
   * @param yearMonth Date
   * @return String
   */
  public static String getSimpleMonthString(Date yearMonth) {
    synchronized (simpleMonthFormat) {
      return (yearMonth != null) ? simpleMonthFormat.format(yearMonth) : "";
    }
  }

  /**
   *
   * @param yearMonthStr String
   * @return Date
   */
  public static Date parseSimpleMonth(String yearMonthStr) {
    synchronized (simpleMonthFormat) {
      try {
        // Missing fields take defaults, so the result is midnight on the 1st of that month in the
        // default zone. The other month parsers work the same way.
        return simpleMonthFormat.parse(yearMonthStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }
  
  /**
   *
   * @param yearMonth Date
   * @return String
   */
  public static String getMilitaryMonthString(Date yearMonth) {
    synchronized (militaryMonthFormat) {
      return (yearMonth != null) ? militaryMonthFormat.format(yearMonth) : "";
    }
  }

  /**
   *
   * @param yearMonthStr String
   * @return Date
   */
  public static Date parseMilitaryMonth(String yearMonthStr) {
    synchronized (militaryMonthFormat) {
      try {
        return militaryMonthFormat.parse(yearMonthStr);
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   *
   * @param money double
   * @return String
   */
  public static String getCashString(double money) {
    synchronized (cashFormat) {
      // Always two decimals with no grouping, rounded half-even by DecimalFormat's default: 1234.5
      // gives 1234.50. The separator comes from the default locale.
      return cashFormat.format(money);
    }
  }

  /**
   *
   * @param moneyStr String
   * @return double
   */
  public static double parseCash(String moneyStr) {
    try {
      // This needs no lock because no shared format is used. Commas or a percent sign make parsing
      // fail and return 0, and null also returns 0 because every Exception is caught.
      return Double.parseDouble(moneyStr);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return 0;
    }
  }

  /**
   *
   * @param money double
   * @return String
   */
  public static String getCashCommaString(double money) {
    synchronized (cashCommaFormat) {
      // Groups thousands using the default locale's symbols; with English ones, 1234567.891 gives
      // 1,234,567.89.
      return cashCommaFormat.format(money);
    }
  }

  /**
   *
   * @param moneyStr String
   * @return double
   */
  public static double parseCashComma(String moneyStr) {
    synchronized (cashCommaFormat) {
      try {
        // parse returns a Long or a Double, and doubleValue covers both. Reading stops at the
        // first character outside the pattern, so "1,234.50abc" gives 1234.5.
        return cashCommaFormat.parse(moneyStr).doubleValue();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        return 0;
      }
    }
  }

  /**
   *
   * @param value double
   * @return String
   */
  public static String getPercentString(double value) {
    synchronized (percentFormat) {
      // The value is shown times 100: 0.1234 gives 12.34%.
      return percentFormat.format(value);
    }
  }

  /**
   *
   * @param percentStr String
   * @return double
   */
  public static double parsePercent(String percentStr) {
    synchronized (percentFormat) {
      try {
        // Parsing divides by 100 again, so "12.34%" gives about 0.1234; text without the % suffix
        // fails and returns 0.
        return percentFormat.parse(percentStr).doubleValue();
      }
      catch (ParseException ex) {
        ex.printStackTrace();
        return 0;
      }
    }
  }
  
  /**
  *
  * @return String
  */
 public static String parseSecTime(long time) {
   synchronized (secTimeFormat) {
     // format(Object) takes the long as epoch milliseconds, and ss prints only that instant's
     // seconds field in the default zone, 00 to 59.
     return secTimeFormat.format(time);
   }
 }
}
