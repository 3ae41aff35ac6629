/*
 * Stateless string checks. The domain is normalized, then tested first for format and then against
 * the allow list. The table number must parse as an integer in range.
 */
package validation

/** Rules of the setup form's domain and table fields. */
object InputValidation {
    /** Domains whose menus this app may show; a sub-domain of one is allowed too. */
    private val authorizedDomains = listOf("restaurante.example")

    /** Dot-separated labels of letters, digits and hyphens, the last one letters only. */
    private val hostName = Regex("([a-z0-9-]+\\.)+[a-z]+")

    /** "  HTTPS://Restaurante.Example/mesa " becomes "restaurante.example". */
    fun normalizeDomain(input: String): String =
        input.trim().lowercase().removePrefix("http://").removePrefix("https://").substringBefore('/')

    /**
     * The order of checks decides the result: blank input is Idle before any format check, and
     * only a well-formed host is compared with the list.
     */
    fun validateDomain(input: String): DomainValidation {
        val domain = normalizeDomain(input)
        return when {
            domain.isBlank() -> DomainValidation.Idle
            !hostName.matches(domain) -> DomainValidation.InvalidFormat
            // The leading dot in the suffix check means a host that only ends in the same letters,
            // with no label boundary before them, is Unauthorized.
            authorizedDomains.any { domain == it || domain.endsWith(".$it") } -> DomainValidation.Valid
            else -> DomainValidation.Unauthorized
        }
    }

    fun validateTableNumber(input: String): TableValidation {
        val table = input.trim()
        return when {
            table.isEmpty() -> TableValidation.Idle
            // " 12 " trims to 12 and is Valid, and "007" is Valid as 7. "0", "1000", "-3" and "7a"
            // are Invalid, because toIntOrNull returns null for non-numbers and null is not in the
            // range.
            table.toIntOrNull() in 1..999 -> TableValidation.Valid
            else -> TableValidation.Invalid
        }
    }
}
