/*
 * Converts between epoch milliseconds and the date text used by the server and by the screens.
 * Server text uses English, client text a settable locale, and both use the CET zone. All
 * conversions share one cache of SimpleDateFormat objects, so every path into it holds the
 * DateUtil.class lock. Parsing falls back to the current time and formatting to "-" instead of
 * throwing.
 */
package com.priverix.festivalapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Durations in milliseconds; YEAR is a flat 365 days.
     */
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long WEEK = 7 * DAY;
    public static final long YEAR = 365 * DAY;

    public static final String DAY_NUMBER = "d";
    public static final String MONTH_SHORT = "MMM";
    public static final String TIME = "HH:mm";
    public static final String DAY_MONTH = "d MMMM";
    public static final String DAY_MONTH_YEAR = "d MMMM yyyy";
    public static final String DAY_MONTH_YEAR_SHORT = "d MMM yyyy";
    public static final String DAY_MONTH_SHORT_TIME = "d MMM, " + TIME;

    public static final String DAYNAME_TIME = "EEEE " + TIME;
    public static final String DAYNAME_DAY_MONTH = "EEEE d MMMM";
    public static final String DAYNAME_DAY_MONTH_FULL_YEAR = "EEEE d MMM yyyy";
    public static final String DAYNAME_DAY_MONTH_SHORT = "EEE d MMMM";
    public static final String DAYNAME_DAY_MONTH_SHORTEST = "EEE d MMM";
    public static final String DAYNAME_DAY_MONTH_TIME = "EEEE d MMMM, " + TIME;
    public static final String DAYNAME_SHORT_DAY_MONTH_SHORT_TIME = "EEE d MMM, " + TIME;
    public static final String DAYNAME_DAY_MONTH_YEAR = "EEE d MMM yy";

    private static final String DAY_OF_WEEK = "EEEE";
    private static final String DAY_OF_WEEK_SERVER = "EEE";

    /**
     * Digits and separators after the date are literal text, so formatting with this pattern
     * always writes a zero time.
     */
    private static final String TRUNC_FORMAT = "yyyy-MM-dd 00:00:00.000";
    private static final String DAY_COMPARISON = "yyyyMMdd";

    /**
     * Keyed by pattern and locale language only, not country or zone; read and written only under
     * the DateUtil.class lock.
     */
    private static Map<String, SimpleDateFormat> formatters = new HashMap<>();
    private static Locale clientLocale = new Locale("en");
    private static final String SERVER_FORMAT = "yyyy-MM-dd";
    /**
     * Z writes and expects a numeric offset such as +0100 after the seconds.
     */
    private static final String SERVER_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Locale van de client, standaard Engels; aan te passen via setClientLocale.
     */
    private static Locale getClientLocale() {
        return clientLocale;
    }

    /**
     * Server werkt volgens Engels formaat.
     */
    private static Locale getServerLocale() {
        return Locale.ENGLISH;
    }

    /**
     * Server werkt altijd met Centraal-Europese tijdzone.
     */
    private static TimeZone getServerTimeZone() {
        return TimeZone.getTimeZone("CET");
    }

    /**
     * Ook afgaan op de tijdzone van de server.
     */
    private static TimeZone getClientTimeZone() {
        // Must match the server zone, because a cached formatter keeps the zone it was created
        // with and the cache key ignores zones.
        return TimeZone.getTimeZone("CET");
    }

    /**
     * YYYY-MM-DD.
     */
    public static String createServerDateString(long unixTimestamp) {
        // Gives the CET calendar day, which late in a UTC evening is already the next day.
        return createDateString(unixTimestamp, SERVER_FORMAT, getServerLocale(), getServerTimeZone());
    }

    public static String createServerTimestampString(long unixTimestamp) {
        return createDateString(unixTimestamp, SERVER_TIMESTAMP_FORMAT, getServerLocale(), getServerTimeZone());
    }

    public static String createClientTimestampString(String serverTimestamp, String format) {
        // An unparseable timestamp becomes the current time, so the result then shows now.
        return createClientDateString(toUnixTimestampFromServerTimestamp(serverTimestamp), format);
    }

    public static String createClientDateString(String navajoDate, String format) {
        return createClientDateString(toUnixTimestamp(navajoDate), format);
    }

    public static String createClientDateString(long unixTimestamp, String clientFormat) {
        // new Date(8000, 1, 1) counts years from 1900 and months from 0, so the cutoff is 1
        // February 9900 in the device zone; later moments print the infinity sign that isInfinite
        // checks for.
        if (unixTimestamp > new Date(8000, 1, 1).getTime()) {
            return "\u221E";
        } else {
            return createDateString(unixTimestamp, clientFormat, getClientLocale(), getClientTimeZone());
        }
    }

    public static String getFormattedTime(String time){
        // Drops the last three characters, so "14:30:00" becomes "14:30"; null gives "00:00", and
        // text under three characters throws.
        if(time == null){
            return "00:00";
        }
        return time.substring(0, time.length() - 3);
    }

    public static long toUnixTimestampFromServerTimestamp(String date) {
        return toUnixTimestamp(date, SERVER_TIMESTAMP_FORMAT, null);
    }

    /**
     * Leest een serverdatum (yyyy-MM-dd) in als milliseconden.
     */
    public static long toUnixTimestamp(String date) {
        // Parsing reads only the leading yyyy-MM-dd and ignores trailing text, giving midnight CET
        // of that day.
        return toUnixTimestamp(date, SERVER_FORMAT, null);
    }


    public static long toUnixTimestamp(String date, String timeZoneOffset) {
        return toUnixTimestamp(date, SERVER_FORMAT, timeZoneOffset);
    }

    public static long toUnixTimestampCustom(String date, String format) {
        return toUnixTimestamp(date, format, null);
    }

    public static String toNavajoClockTime(int hour, int minutes) {
        StringBuilder sb = new StringBuilder();

        // Pads both parts to two digits: (9, 5) gives "09:05:00".
        if (hour < 10) {
            sb.append("0");
        }

        sb.append(hour);
        sb.append(":");

        if (minutes < 10) {
            sb.append("0");
        }

        sb.append(minutes).append(":00");

        return sb.toString();
    }

    public static String formatTime(int hour, int minutes, boolean seconds) {
        // Only minutes are padded: (9, 5, false) gives "9:05", and with seconds "9:05:00".
        return hour + ":" + (minutes < 10 ? "0" : "") + minutes + (seconds ? ":00" : "");
    }


    /**
     * Geeft de verstreken tijd sinds een moment in seconden, minuten, uren of dagen.
     */
    public static String getShortTimeString(long unixTimestamp) {
        long seconds = (System.currentTimeMillis() - unixTimestamp) / 1000;
        // A moment in the future gives negative seconds, shown as 0s.
        if (seconds < 60) {
            return Math.max(0, seconds) + "s";
        }
        long minutes = (seconds / 60);
        if (minutes < 60) {
            return minutes + "m";
        }
        // Each unit truncates: 5,400,000 ms ago is 5400 s, then 90 min, so "1h".
        long hours = (minutes / 60);
        if (hours < 24) {
            return hours + "h";
        }
        return (hours / 24) + "d";
    }

    public static String getClientWeekDay(int day) { // Start with Sunday = 1, Saturday = 7.
        // Sets that weekday on the device calendar, then prints the full day name in the client
        // locale and CET.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        return createClientDateString(cal.getTimeInMillis(), DAY_OF_WEEK);
    }

    public static synchronized String getClientWeekDay(String day) {
        try {
            // Parses an English short day name such as Mon and prints the full name in the client
            // locale; a parse error gives an empty string.
            return createClientDateString(getSimpleDateFormat(DAY_OF_WEEK_SERVER, getServerLocale(), getServerTimeZone()).parse(day).getTime(), DAY_OF_WEEK);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getServerWeekDay(int day) { // Start with Sunday = 1, Saturday = 7.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        return getServerWeekDay(cal.getTimeInMillis());
    }

    public static String getServerWeekDay(long timeInMillis) {
        return createDateString(timeInMillis, DAY_OF_WEEK_SERVER, getServerLocale(), getServerTimeZone());
    }

    /**
     * Kapt een moment af tot het begin van de dag in de tijdzone van de server.
     */
    public static synchronized long trunc(long timeInMillis) {
        // Formats the CET date with a literal zero time, then parses back only the date part,
        // giving midnight CET; being static synchronized, it holds the same class lock as the
        // cache.
        return toUnixTimestamp(getSimpleDateFormat( TRUNC_FORMAT, getServerLocale(), getServerTimeZone()).format(new Date(timeInMillis)));
    }

    /**
     * Formatteert een moment; gesynchroniseerd omdat de formatters gedeeld worden.
     * Geeft "-" bij een fout.
     */
    private static String createDateString(final long unixTimestamp, String dateFormat, Locale locale, TimeZone timeZone) {
        // Same monitor as the static synchronized methods, since SimpleDateFormat objects are not
        // thread safe.
        synchronized (DateUtil.class) {
            String returnValue;

            try {
                SimpleDateFormat sdf = getSimpleDateFormat(dateFormat, locale, timeZone);
                returnValue = sdf.format(new Date(unixTimestamp));
            } catch (Exception e) {
                // Any failure, including an invalid pattern, gives "-"; a pattern whose formatter
                // fails to build is not cached.
                returnValue = "-";
            }

            return returnValue;
        }
    }

    /**
     * Als er een locale wordt opgegeven, gebruik dan ook de correcte lokaliteit.
     */
    private static SimpleDateFormat getSimpleDateFormat(String dateFormat, Locale locale, TimeZone timeZone) {
        final String formatterKey = dateFormat + "-" + locale.getLanguage();

        if (formatters.containsKey(formatterKey)) {
            return formatters.get(formatterKey);
        } else {
            SimpleDateFormat newSdf = new SimpleDateFormat(dateFormat, locale);
            // The zone is fixed here; later calls for the same key reuse it, whatever zone they
            // pass.
            newSdf.setTimeZone(timeZone);
            formatters.put(formatterKey, newSdf);
            return newSdf;
        }
    }

    /**
     * Bij een parseerfout wordt de huidige tijd teruggegeven.
     */
    private static long toUnixTimestamp(final String date, String format, String timezoneOffset) {
        synchronized (DateUtil.class) {
            long unixTimestamp;
            try {
                SimpleDateFormat sdf = getSimpleDateFormat(format, getServerLocale(), getServerTimeZone());
                Date dateObject = sdf.parse(date);

                // An offset like 02:30 adds 2 h and then 30 min; the sign reaches only the hour
                // part, so -01:30 adds -1 h and +30 min, net -30 min.
                if (timezoneOffset != null && timezoneOffset.contains(":")) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateObject);
                    cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timezoneOffset.split(":")[0]));
                    cal.add(Calendar.MINUTE, Integer.parseInt(timezoneOffset.split(":")[1]));

                    dateObject = cal.getTime();
                }

                unixTimestamp = dateObject.getTime();
            } catch (Exception e) {
                // Null or unparseable text and a malformed offset all land here and give the
                // current time.
                unixTimestamp = System.currentTimeMillis();
            }
            return unixTimestamp;
        }
    }

    public static void setClientLocale(Locale locale) {
        // Only the language reaches the cache key, so locales that differ only by country share
        // formatters.
        clientLocale = locale;
    }

    public static boolean isInfinite(String date) {
        return "\u221E".equals(createClientDateString(date, DAY_MONTH_YEAR));
    }

    public static boolean isSameDay(String serverDate1, String serverDate2) {
        // Compares CET calendar days as yyyyMMdd text; two unparseable strings both become the
        // current time and so normally match.
        if (serverDate1 == null || serverDate2 == null) {
            return false;
        } else {
            return createClientDateString(serverDate1, DAY_COMPARISON).equals(createClientDateString(serverDate2, DAY_COMPARISON));
        }
    }
}
