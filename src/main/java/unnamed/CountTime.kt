/*
 * Holds a time value plus a token that defaults to the uptime in milliseconds when the instance is
 * constructed.
 */
package unnamed

import android.os.SystemClock

data class CountTime(val time: Long, val token : Long = SystemClock.uptimeMillis())
