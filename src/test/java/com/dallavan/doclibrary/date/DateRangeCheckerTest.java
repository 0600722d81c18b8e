/*
 * Checks two date rules by assertion: compareWithNow judges a text date against the current moment
 * at the precision of the given format, using operators such as =now, <now, <=now, >now and >=now,
 * and the validators accept a text only when it is a complete date of the pattern or format.
 */
package com.dallavan.doclibrary.date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date rules of the form's date fields: a date against now at the field's precision, and text
 * that is a whole date of the field's format.
 */
public class DateRangeCheckerTest {

    @Test
    public void comparesWithNowAtTheFormatsPrecision() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        // Today's date at day precision counts as equal to now, so =now and <=now hold while <now
        // does not, even though the current moment is later in the day.
        assertTrue(DateRangeChecker.compareWithNow(today, "=now", day));
        assertTrue(DateRangeChecker.compareWithNow(today, "<=now", day));
        assertFalse(DateRangeChecker.compareWithNow(today, "<now", day));
        assertTrue(DateRangeChecker.compareWithNow("2000-01-01", "<now", day));
        assertFalse(DateRangeChecker.compareWithNow("2099-01-01", "<=now", day));
        assertTrue(DateRangeChecker.compareWithNow("2099-01-01", ">now", day));
        assertFalse(DateRangeChecker.compareWithNow("2000-01-01", ">=now", day));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A date-only text judged with a minute format gives false instead of being compared.
        assertFalse(DateRangeChecker.compareWithNow(today, "<=now", minute));
        // Empty text and an operator outside these forms both give false.
        assertFalse(DateRangeChecker.compareWithNow("", "<=now", day));
        assertFalse(DateRangeChecker.compareWithNow(today, "before now", day));
    }

    @Test
    public void onlyAWholeDateOfTheFormatIsValid() {
        assertTrue(DateValidator.isValidWithPattern("2024-03-05", "yyyy-MM-dd"));
        // Trailing characters after a complete date, or seconds beyond a minute format, make the
        // text invalid.
        assertFalse(DateValidator.isValidWithPattern("2024-03-05abc", "yyyy-MM-dd"));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertTrue(DateValidator.isValidWithFormat("2024-03-05 08:30", minute));
        assertFalse(DateValidator.isValidWithFormat("2024-03-05 08:30:15", minute));
    }
}
