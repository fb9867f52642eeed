/*
 * Date arithmetic for the reconciliation filters.
 */
package kd.fi.frm.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Moves the date by the given number of months, backwards when negative; a day past the end of
     * the target month becomes its last day, so March 31 less one month is February 28 or 29.
     */
    public static Date addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }
}
