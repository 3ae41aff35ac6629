/*
 * Domain check outcomes from validateDomain; Idle is blank input.
 */
package validation

sealed class DomainValidation {
    object Idle : DomainValidation()
    object Valid : DomainValidation()
    object InvalidFormat : DomainValidation()
    object Unauthorized : DomainValidation()
}
