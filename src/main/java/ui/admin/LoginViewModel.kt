package ui.admin

import android.app.Application
import androidx.lifecycle.ViewModel
import app.auth.LoginPrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel Responsável por acompanhar a logica do Login Screen.
 * É uma coleção de estados do login screen, definindo padrões e pegando as tentativas restantes do local storage.
 */

class LoginViewModel(application: Application) : ViewModel() {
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
    val state: StateFlow<AdminUiState> = mutableState.asStateFlow()
    init {
        refreshAttempts()
    }



    internal fun refreshAttempts() {
        val max = 5
        val count = prefs.sharedPrefs.getInt("attempt_count", 0)
        val remaining = max - count
        mutableState.update {
            it.copy(remainingAttempts = if (remaining < 0) 0 else remaining)
        }
    }
}
