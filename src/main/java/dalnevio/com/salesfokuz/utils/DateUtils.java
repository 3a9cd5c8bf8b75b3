/*
 * Reports the current time and converts date strings between patterns with SimpleDateFormat, in
 * the device's default time zone and locale. Each converter parses with one pattern and reformats
 * with another. Parse errors are caught, so a converter returns "" and a comparison returns false,
 * and callers must treat an empty result as a failed parse. The ISO-style converters first turn
 * "T" into a space so a value shaped "yyyy-MM-ddTHH:mm:ss" matches "yyyy-MM-dd HH:mm:ss". No state
 * is kept; a new formatter is built on every call.
 */
package dalnevio.com.salesfokuz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class DateUtils {

    /**
     * Returns whole seconds since the Unix epoch as a decimal string; the division by 1000
     * truncates, so 1999 ms gives "1".
     */
    public String getTimeStapp() {
        Long tsLong = System.currentTimeMillis() / 1000;
        String currentdate_timestamp = tsLong.toString();
        return currentdate_timestamp;
    }

    /**
     * Uses the same day-first "dd-MM-yyyy" order as CurrentDate and TomorrowDate, with a 24-hour
     * clock for the time part, e.g. "14:05:09".
     */
    public String CurrentDateTime() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return f.format(Calendar.getInstance().getTime());
    }

    public String CurrentDate() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        return f.format(Calendar.getInstance().getTime());
    }

    public String TomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next month or year, so the last day of a month
        // yields the first day of the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date date = calendar.getTime();
        SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
        String TodayDate = dt.format(date);
        return TodayDate;
    }

    /**
     * Returns true when date1 is the same day as date2 or earlier, both in "dd-MM-yyyy". Identical
     * strings return true without parsing. Otherwise the result is sDate.before(eDate), so the
     * same day written differently ("5-3-…" vs "05-03-…") gives false, and so does a parse
     * failure.
     */
    public boolean compareDateTimeleave(String date1, String date2) {
        Boolean isValid = false;
        if (date1.equals(date2)) {
            return true;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date sDate = sdf.parse(date1);
                Date eDate = sdf.parse(date2);
                isValid = sDate.before(eDate);
                LogUtils.d("Boolean:", String.valueOf(isValid));
            } catch (Exception ex) {
                System.out.println("ex" + ex);
            }
        }
        return isValid;

    }

    /**
     * Strict comparison on "dd-MM-yyyy HH:mm:ss": equal instants return false, and unparsable
     * input leaves isValid false because the exception is caught.
     */
    public boolean compareDateTime(String date1, String date2) {
        Boolean isValid = false;
        try {
            LogUtils.d("date1", date1);
            LogUtils.d("date2", date2);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date sDate = sdf.parse(date1);
            Date eDate = sdf.parse(date2);
            isValid = sDate.before(eDate);

            LogUtils.d(String.valueOf(isValid));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }
        return isValid;
    }

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour "hh:mm a", so "14:05:00" becomes "02:05 PM"; the
     * AM/PM text follows the default locale, and a parse failure returns "".
     */
    public String getTimeOnly(String time) {
        String strResult = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date sDate = sdf.parse(time);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception e) {
            System.out.println("Exp occurred");
        }
        return strResult;

    }
    public String getDate(String dateTime) {
        String strResult = "";

        try {
            // replace swaps every "T", not only the separator. parse(String) ignores trailing
            // text, so a suffix after the seconds such as ".000Z" does not make it fail.
            String finalStr = dateTime.replace("T", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }
        return strResult;

    }
    /**
     * Takes the same input as getDate, but the output spells out the full month name in the
     * default locale, e.g. month 03 becomes "March".
     */
    public String getDateMonth(String dateTime) {
        String strResult = "";

        try {
            String finalStr = dateTime.replace("T", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMMM yyyy");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }
        return strResult;

    }
    /**
     * Works like getDateMonth with an abbreviated month such as "Mar", but it discards exceptions
     * without printing and still returns "".
     */
    public String getDateMonthShort(String dateTime) {
        String strResult = "";

        try {
            String finalStr = dateTime.replace("T", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
        }
        return strResult;

    }

    /**
     * Each loop pass takes three tokens, so "dd-MM-yyyy" fills indices 0, 1 and 2 in one pass.
     * Input with fewer than three parts makes nextToken throw NoSuchElementException, which is not
     * caught here.
     */
    public String[] getDateToken(String dateString){
        String date[] = new String[3];
        StringTokenizer tk=new StringTokenizer(dateString, "-");
        while (tk.hasMoreTokens())	{
            date[0] = tk.nextToken();
            date[1] = tk.nextToken();
            date[2] = tk.nextToken();
        }
        return date;
    }

    /**
     * Reorders a plain "yyyy-MM-dd" date with no time part into "dd-MM-yyyy"; a parse failure
     * returns "".
     */
    public String get_exp_cal(String tempcalndr) {
        String strResult = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date sDate = sdf.parse(tempcalndr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }

        return strResult;

    }
    public String getTime(String dateTime) {
        String strResult = "";

        try {
            String finalStr = dateTime.replace("T", " ");
            // This pattern uses 24-hour "HH", like getTimeDisp, so
            // "14:05:00" becomes "02:05 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception e) {
            System.out.println("Exp occurred");
        }

        return strResult;

    }

    /**
     * Gives the same output as getTime for the same input; only the printed exception text
     * differs.
     */
    public String getTimeDisp(String dateTime) {
        String strResult = "";

        try {
            String finalStr = dateTime.replace("T", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }

        return strResult;

    }
    /**
     * Keeps the 24-hour clock, so a time part of "14:05:00" comes out unchanged and the date part
     * is dropped.
     */
    public String getTimeDispOne(String dateTime) {
        String strResult = "";

        try {
            String finalStr = dateTime.replace("T", " ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sDate = sdf.parse(finalStr);
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
            strResult = String.valueOf(sdfDate.format(sDate));
        } catch (Exception ex) {
            System.out.println("ex" + ex);
        }

        return strResult;

    }

}
