package ui.admin

/**
 * Estado imutável de UI da tela de administrador.
 *
 * @property isAuthenticated Indica se a senha foi validada com sucesso na sessão atual.
 * @property password Texto atualmente digitado no campo de senha.
 * @property isLoading Indica se a validação da senha está em andamento.
 * @property errorMessage Mensagem de erro a ser exibida; null quando não há erro.
 * @property remainingAttempts Tentativas restantes antes do próximo lockout.
 * @property lockoutRemainingMs Milissegundos restantes no lockout atual; 0 se não bloqueado.
 */
data class AdminUiState(
    val isAuthenticated: Boolean = false,
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val remainingAttempts: Int,
    val lockoutRemainingMs: Long = 0L,
)
