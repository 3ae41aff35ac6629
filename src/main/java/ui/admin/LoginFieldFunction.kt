package ui.admin

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.input.CommitTextCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import ui.setup.SetupViewModel
import validation.InputValidation

class LoginFieldFunction(
    private val kind: Int,
    private val receiver: Any
) : (Any) -> Any {
    /**
     * Kinds 0 to 2 update one text field and return Unit; any other kind handles a key event and
     * returns a Boolean for whether it was consumed.
     */
    override fun invoke(p1: Any): Any {
        when (kind) {
        0 -> {
            val p1String = p1 as String
            val viewModel = receiver as LoginViewModel
            viewModel.mutableState.update { it.copy(password = p1String, errorMessage = null) }
            return Unit
        }
        1 -> {
            val p1String = p1 as String
            val viewModel = receiver as SetupViewModel
            val validation = InputValidation.validateDomain(p1String)
            // Validation is recomputed on every change and stored with the raw text, so the domain
            // and its result never disagree.
            viewModel.mutableState.update { it.copy(domain = p1String, domainValidation = validation) }
            return Unit
        }
        2 -> {
            val p1String = p1 as String
            val viewModel = receiver as SetupViewModel
            val validation = InputValidation.validateTableNumber(p1String)
            viewModel.mutableState.update { it.copy(tableNumber = p1String, tableValidation = validation) }
            return Unit
        }
        else -> {
            // Hardware key input for the text field: typed characters first, then mapped key commands
            val keyEvent = p1 as androidx.compose.ui.input.key.KeyEvent
            val event = keyEvent.nativeKeyEvent
            val s0 = receiver as u.s0_2
            var charCommand: CommitTextCommand? = null
            // Only key-down events with a printable character produce text; control characters
            // fall through to the key-command path below.
            if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) {
                val i = s0.i
                val codePoint = keyEvent.utf16CodePoint
                val combinedCodePoint = i.a
                when {
                    // The top bit flags a combining accent; masking with Int.MAX_VALUE keeps the
                    // accent's own character.
                    codePoint and Int.MIN_VALUE != 0 -> {
                        // dead key: remember it for the next key press
                        i.a = codePoint and Int.MAX_VALUE
                    }
                    combinedCodePoint != null -> {
                        i.a = null
                        var cpCeil =
                            KeyCharacterMap.getDeadChar(
                                combinedCodePoint,
                                codePoint
                            )
                        // getDeadChar returns 0 when the accent and this key don't combine; the
                        // plain key is then committed and the accent dropped.
                        cpCeil =
                            if (cpCeil != 0) cpCeil else codePoint
                        val str =
                            StringBuilder()
                                .appendCodePoint(cpCeil)
                                .toString()
                        charCommand =
                            CommitTextCommand(
                                str,
                                1
                            )
                    }
                    else -> {
                        val codePointCeil = codePoint
                        val str =
                            StringBuilder()
                                .appendCodePoint(codePointCeil)
                                .toString()
                        charCommand =
                            CommitTextCommand(
                                str,
                                1
                            )
                    }
                }
            }
            val isConsumed = if (charCommand != null) {
                // Text is committed only while s0.d is true; otherwise the event is reported as
                // not consumed.
                if (s0.d) {
                    s0.a(listOf(charCommand))
                    s0.f.a = null
                    true
                } else {
                    false
                }
            } else if (keyEvent.type == KeyEventType.KeyDown) {
                val keyCode: Int = s0.j.g(keyEvent)
                if (keyCode != 0) {
                    // Codes 18..25 and 44..48 edit text and also require s0.d; 1..17 and 26..43
                    // don't. Any other non-zero code throws NoWhenBranchMatchedException.
                    val editsText = when (keyCode) {
                        in 1..17 -> false
                        in 26..43 -> false
                        in 18..25 -> true
                        in 44..48 -> true
                        else -> throw NoWhenBranchMatchedException()
                    }
                    if (!editsText || s0.d) {
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val onMatchUpdate = u.r0_2(keyCode, s0, consumed)
                        val manager = s0.a.d()
                        val oldValue = s0.c
                        val offsetMapping = s0.g
                        val newValue =
                            y.P_2(oldValue, offsetMapping, manager, s0.f)
                        onMatchUpdate.invoke(newValue)
                        // s0.k is called only when selection or text changed, so a command that
                        // leaves both untouched sends no update.
                        if (newValue.f != oldValue.selection ||
                            newValue.g != oldValue.annotatedString
                        ) {
                            val newSelection = newValue.f
                            val newAnnotatedString = newValue.g
                            val updatedValue = newValue.h.copy(
                                annotatedString = newAnnotatedString,
                                selection = newSelection
                            )
                            s0.k.invoke(updatedValue)
                        }
                        val textLayout = s0.h
                        if (textLayout != null) {
                            textLayout.e = true
                        }
                        // consumed starts true and is handed to u.r0_2, so the result is whatever
                        // it holds after onMatchUpdate ran.
                        consumed.element
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
            return isConsumed
        }
        }
    }
}
