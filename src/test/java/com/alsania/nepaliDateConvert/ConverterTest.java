/*
 * Checks that Converter turns two Gregorian dates, given as year, month and day, into Bikram
 * Sambat dates printed as year-month-day, one of them the first day of Bikram Sambat year 2000.
 */
package com.alsania.nepaliDateConvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void convertsGregorianDatesToBikramSambat() {
        assertEquals("2000-01-01", new Converter().getNepaliDate(1943, 4, 14).toString());
        assertEquals("2081-09-15", new Converter().getNepaliDate(2024, 12, 31).toString());
    }
}
