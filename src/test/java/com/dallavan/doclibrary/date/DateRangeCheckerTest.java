package com.dallavan.doclibrary.date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date range rules of the form's date fields: a date against now at the field's precision. */
public class DateRangeCheckerTest {

    @Test
    public void comparesWithNowAtTheFormatsPrecision() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        assertTrue(DateRangeChecker.compareWithNow(today, "=now", day));
        assertTrue(DateRangeChecker.compareWithNow(today, "<=now", day));
        assertFalse(DateRangeChecker.compareWithNow(today, "<now", day));
        assertTrue(DateRangeChecker.compareWithNow("2000-01-01", "<now", day));
        assertFalse(DateRangeChecker.compareWithNow("2099-01-01", "<=now", day));
        assertTrue(DateRangeChecker.compareWithNow("2099-01-01", ">now", day));
        assertFalse(DateRangeChecker.compareWithNow("2000-01-01", ">=now", day));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertFalse(DateRangeChecker.compareWithNow(today, "<=now", minute));
        assertFalse(DateRangeChecker.compareWithNow("", "<=now", day));
        assertFalse(DateRangeChecker.compareWithNow(today, "before now", day));
    }
}
