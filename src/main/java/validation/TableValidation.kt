/*
 * Table field check outcomes; Idle is empty input after trimming.
 */
package validation

sealed class TableValidation {
    object Idle : TableValidation()
    object Valid : TableValidation()
    object Invalid : TableValidation()
}
