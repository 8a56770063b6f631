/*
 * Holds two display strings for one list row; YearActivity passes the same year as both.
 */
package app.calendar.model

class DayItem(val date: String, val dayName: String)
