/*
 * Tests the login rules below the UI. Each test sets a password on LoginViewModel, runs
 * LoginAttemptTask on it directly, and reads the resulting AdminUiState and the counters kept in
 * login_prefs. A stored hash and salt replace the default password. Five failures set a lockout of
 * about 30 s that refuses even the right password. A hash stored without its salt fails without
 * counting. JUnit builds a fresh instance per test and Robolectric gives fresh preferences, so no
 * state carries over.
 */
package ui.admin

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginAttemptRulesTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = application.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
    private val viewModel = LoginViewModel(application)

    private fun attempt(password: String): AdminUiState {
        viewModel.onPasswordChange(password)
        // runBlocking waits for the task's run to end, so the state and preferences are final when
        // read.
        runBlocking { LoginAttemptTask(viewModel).run() }
        return viewModel.state.value
    }

    /** Stores a password as the admin settings keep it: a PBKDF2 hash and its salt, in Base64. */
    private fun storePassword(password: String) {
        // Any fixed bytes serve here, since the salt is stored beside the hash.
        val salt = "sal-da-mesa".toByteArray()
        // Iterations and key length must agree with the checking side, which the accepted password
        // in the first test confirms.
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10000, 256)).encoded
        // commit writes synchronously, so the next attempt already sees the stored values.
        prefs.edit()
            .putString("salt", Base64.encodeToString(salt, Base64.DEFAULT))
            .putString("password_hash", Base64.encodeToString(key, Base64.DEFAULT))
            .commit()
    }

    @Test
    fun aStoredHashReplacesTheDefaultPassword() {
        storePassword("segredo")
        // With a hash stored, the default password is an ordinary failure and counts once.
        assertEquals("Senha incorreta", attempt("CHANGE_ME").errorMessage)
        assertEquals(1, prefs.getInt("attempt_count", 0))
        assertTrue(attempt("segredo").isAuthenticated)
        assertEquals(0, prefs.getInt("attempt_count", -1))
    }

    @Test
    fun theFifthFailureLocksOutEvenTheRightPassword() {
        repeat(4) { attempt("errada") }
        // Four failures leave no lockout time written.
        assertEquals(0L, prefs.getLong("lockout_until", 0L))
        assertEquals(0, attempt("errada").remainingAttempts)
        val lockoutMs = prefs.getLong("lockout_until", 0L) - System.currentTimeMillis()
        // The lockout ends about 30 s after the fifth failure; the 29 s lower bound allows for
        // time passed before this line reads the clock.
        assertTrue(lockoutMs in 29_000L..30_000L)

        val locked = attempt("CHANGE_ME")
        assertFalse(locked.isAuthenticated)
        // The right password is refused, and the state reports time still left on the lockout.
        assertTrue(locked.lockoutRemainingMs > 0)
    }

    @Test
    fun aHashWithoutSaltFailsWithoutCounting() {
        // A hash with no salt beside it: the attempt is refused, yet the counter stays at 0.
        prefs.edit().putString("password_hash", "abc").commit()
        assertEquals("Senha incorreta", attempt("CHANGE_ME").errorMessage)
        assertEquals(0, prefs.getInt("attempt_count", 0))
    }
}
