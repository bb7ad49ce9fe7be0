/*
 * Turns a Gregorian year, month and day into a NepaliDate through the dateconverter library's AD
 * to BS conversion.
 */
package com.alsania.nepaliDateConvert;

import com.github.binodnme.dateconverter.converter.DateConverter;
import com.github.binodnme.dateconverter.utils.DateBS;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Converts a Gregorian (AD) date to the Bikram Sambat calendar that Nepali schools use. */
public class Converter {

    /** month is 1 to 12. */
    public NepaliDate getNepaliDate(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so month 3 is passed as 2. The calendar uses the
        // device's default time zone at midnight, so getTime gives the start of that local day.
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        DateBS bs = DateConverter.convertADToBS(calendar.getTime());
        return new NepaliDate(bs.getYear(), bs.getMonth() + 1, bs.getDay());
    }
}
