/*
 * Runs one password login attempt against values kept in the login SharedPreferences and writes
 * the outcome into the view model's state flow. It first picks an AttemptResult from the lockout
 * time, the stored hash and salt, or the default password resource, and updates the failure
 * counter on the way. It then maps that result onto the UI state. A lockout result also starts a
 * countdown coroutine in the view model scope. The task keeps no state of its own.
 */
package ui.admin

import android.app.Application
import android.util.Base64
import androidx.lifecycle.viewModelScope
import app.auth.AttemptLocked
import app.auth.AttemptResult
import app.auth.AttemptSuccess
import app.auth.AttemptWrongPassword
import com.nox.noxmobmesa.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** Acompanha a logica de efetuar o login, validando a senha de acordo com a emburada no local storage.
 * Tambem ensina o usuario que o limite de tentativas acabou e por quanto tempo esta bloqueado.
 *
 * */
class LoginAttemptTask(
    private val viewModel: LoginViewModel
){
    /**
     * Must run inside a coroutine, which login() in the view model provides. The password is read
     * after the loading flag is set and the delay ends, so it is the field value at that moment.
     */
    suspend fun run(){
        viewModel.mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        delay(300)
        val prefs = viewModel.prefs
        val passwordInput = viewModel.state.value.password
        val prefsLocal = prefs.sharedPrefs

        // Reads as zero when no lockout is stored, so any current time passes the check below.
        val lockoutUntil = prefsLocal.getLong("lockout_until", 0L)
        val now = System.currentTimeMillis()
        // Example: with lockout_until 60000 ms ahead of now, the result is AttemptLocked(60000),
        // and the password is neither checked nor counted.
        val result: AttemptResult = if (now < lockoutUntil) {
            AttemptLocked(lockoutUntil - now)
        } else {
            // Only the presence of the hash key picks the branch, so a stored salt without a hash
            // still falls back to the default password.
            val hasPassword = prefsLocal.contains("password_hash")
            if (!hasPassword) {
                // Sem senha configurada: aceita a senha padrão definida em res/values/strings.xml
                val defaultPassword = viewModel.getApplication<Application>().getString(R.string.admin_default_password)
                val isCorrect = passwordInput == defaultPassword
                if (!isCorrect) {
                    // A missing counter reads as 0, so the first failure stores 1. refreshAttempts
                    // later turns 5 minus this count into the remaining attempts shown.
                    val count = prefsLocal.getInt("attempt_count", 0)
                    prefsLocal.edit().putInt("attempt_count", count + 1).apply()
                    prefs.recordFailure()
                    AttemptWrongPassword
                } else {
                    // Success resets both the counter and the lockout, so the next failure counts
                    // from zero.
                    prefsLocal.edit().putInt("attempt_count", 0).putLong("lockout_until", 0L).apply()
                    AttemptSuccess
                }
            } else {
                val storedHash = prefsLocal.getString("password_hash", null)
                val salt = prefsLocal.getString("salt", null)
                if (storedHash == null || salt == null) {
                    // Nada definido: sem configuração → tratar como falha padrão, sem contar a tentativa
                    AttemptWrongPassword
                } else {
                    // Derives a 256-bit PBKDF2-HMAC-SHA256 key from the entered text and the
                    // Base64-decoded salt with 10000 iterations. The check below is a plain string
                    // comparison, so the stored hash matches only if it was made with the same
                    // salt, iteration count, key length and Base64 DEFAULT encoding.
                    val enteredHash = PBEKeySpec(
                        passwordInput.toCharArray(),
                        Base64.decode(salt, Base64.DEFAULT),
                        10000,
                        256
                    ).let { spec ->
                        val skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                        Base64.encodeToString(skf.generateSecret(spec).encoded, Base64.DEFAULT)
                    }
                    val correct = enteredHash == storedHash
                    if (!correct) {
                        val count = prefsLocal.getInt("attempt_count", 0)
                        prefsLocal.edit().putInt("attempt_count", count + 1).apply()
                        prefs.recordFailure()
                        AttemptWrongPassword
                    } else {
                        prefsLocal.edit().putInt("attempt_count", 0).putLong("lockout_until", 0L).apply()
                        AttemptSuccess
                    }
                }
            }
        }

        // Every branch clears isLoading, and only success also wipes the typed password from
        // state.
        when (result) {
            is AttemptSuccess -> viewModel.mutableState.update {
                it.copy(isAuthenticated = true, password = "", isLoading = false)
            }
            is AttemptWrongPassword -> {
                // Recomputes remaining attempts from the counter just written. This also runs in
                // the unconfigured case, where the counter did not change.
                viewModel.refreshAttempts()
                viewModel.mutableState.update {
                    it.copy(isLoading = false, errorMessage = "Senha incorreta")
                }
            }
            is AttemptLocked -> {
                val remaining = result.remainingMs
                viewModel.mutableState.update {
                    // errorMessage is cleared so the screen shows the lockout time instead of the
                    // wrong-password text.
                    it.copy(isLoading = false, errorMessage = null, lockoutRemainingMs = remaining)
                }
                // The countdown runs in the view model scope, so it outlives this call. It ends
                // when time reaches zero or when the scope is cancelled.
                viewModel.viewModelScope.launch {
                    var rem = remaining
                    if (rem <= 0) {
                        viewModel.refreshAttempts()
                        return@launch
                    }
                    while (true) {
                        delay(1000)
                        rem -= 1000
                        viewModel.mutableState.update {
                            // Example: with 2500 ms remaining, the value shown goes to 1500, then
                            // 500, then -500 clamped to 0. Attempts are then refreshed and the
                            // loop ends, so the display can reach zero slightly after the stored
                            // lockout time.
                            it.copy(lockoutRemainingMs = if (rem < 0) 0 else rem)
                        }
                        if (rem <= 0) {
                            viewModel.refreshAttempts()
                            break
                        }
                    }
                }
            }
        }
    }
}
