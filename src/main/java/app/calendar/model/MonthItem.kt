/*
 * Pairs an integer month number with a display name, both fixed once built.
 */
package app.calendar.model

class MonthItem(val number: Int, val name: String)
