/*
 * One private preferences file holds the login state, and recordFailure only reads the stored
 * failure count, so the count must be written before it is called.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences

/** The admin login's stored password hash, salt, failed-attempt count and lockout end. */
class LoginPrefs(context: Context) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)

    /** Called after a failure was counted: from the 5th failure on, locks the login for 30 s. */
    fun recordFailure() {
        if (sharedPrefs.getInt("attempt_count", 0) >= 5) {
            // The end is absolute wall-clock time: a failure at 1,000,000 ms stores 1,030,000, and
            // each later failure pushes it forward again.
            sharedPrefs.edit().putLong("lockout_until", System.currentTimeMillis() + 30_000L).apply()
        }
    }
}
