/*
 * Empty class with no fields or methods.
 */
package com.zallazo.onlyclass.calendar;

public class CalendarUtils {
}
