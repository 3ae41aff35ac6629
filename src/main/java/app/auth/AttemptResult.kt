/*
 * Outcomes of a login attempt; a lockout carries its remaining wait in milliseconds.
 */
package app.auth

sealed class AttemptResult

object AttemptSuccess : AttemptResult()

object AttemptWrongPassword : AttemptResult()

data class AttemptLocked(val remainingMs: Long) : AttemptResult()
