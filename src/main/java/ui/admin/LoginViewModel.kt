/*
 * Keeps the admin login screen state in a StateFlow and routes user actions into it. Text changes
 * go to LoginFieldFunction, login runs LoginAttemptTask in the view model scope, and an OK
 * credential activity result marks the user authenticated. Remaining attempts are recomputed from
 * the stored failure counter.
 */
package ui.admin

import android.app.Activity
import android.app.Application
import androidx.activity.result.ActivityResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.auth.LoginPrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel Responsável por acompanhar a logica do Login Screen.
 * É uma coleção de estados do login screen, definindo padrões e pegando as tentativas restantes do local storage.
 */

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Internal so that LoginAttemptTask can reach the shared preferences and the state it updates.
     */
    internal val prefs = LoginPrefs(application)
    internal val mutableState = MutableStateFlow(
        AdminUiState(
            isAuthenticated = false,
            password = "",
            isLoading = false,
            errorMessage = null,
            remainingAttempts = 5,
            lockoutRemainingMs = 0L
        )
    )
    /**
     * Read-only view of mutableState for the screen to collect.
     */
    val state: StateFlow<AdminUiState> = mutableState.asStateFlow()
    /**
     * Replaces the initial 5 with the value from the stored counter, so failures from earlier
     * sessions still count.
     */
    init {
        refreshAttempts()
    }

    fun onPasswordChange(password: String) {
        LoginFieldFunction(0, this).invoke(password)
    }

    fun login() {
        viewModelScope.launch { LoginAttemptTask(this@LoginViewModel).run() }
    }

    /** Result of the device credential prompt (or of the app settings page): RESULT_OK authenticates. */
    fun onActivityResult(result: ActivityResult) {
        // Any other result code leaves the state untouched, so a cancelled prompt changes nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            mutableState.update { it.copy(isAuthenticated = true) }
        }
    }

    internal fun refreshAttempts() {
        val max = 5
        val count = prefs.sharedPrefs.getInt("attempt_count", 0)
        // Example: 3 stored failures give 2 remaining, while 7 give -2, which is clamped to 0. The
        // limit of 5 is fixed both here and in the initial state.
        val remaining = max - count
        mutableState.update {
            it.copy(remainingAttempts = if (remaining < 0) 0 else remaining)
        }
    }
}
