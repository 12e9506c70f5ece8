package cn.raldelio.model.vehiclesmart.utils.calender

/** A reminder a page asks to put in the calendar; times are milliseconds since the epoch. */
class CalenderEvent(
    val startTime: Long,
    val title: String,
    val description: String,
    val url: String,
    val endTime: Long,
    val remindTime: Long
)
