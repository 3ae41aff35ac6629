/*
 * Tests InputValidation as plain functions, without Android: domain normalization, the domain
 * checks and the table number checks. Blank input gives Idle rather than an error, so an empty
 * field shows no message.
 */
package validation

import org.junit.Assert.assertEquals
import org.junit.Test

class InputValidationTest {
    @Test
    fun normalizeDomainDropsSchemePathCaseAndSpaces() {
        // Spaces are trimmed, case is lowered, and the scheme and path are removed.
        assertEquals("restaurante.example", InputValidation.normalizeDomain("  HTTPS://Restaurante.Example/mesa/3 "))
        assertEquals("restaurante.example", InputValidation.normalizeDomain("http://restaurante.example"))
    }

    @Test
    fun domainRules() {
        assertEquals(DomainValidation.Idle, InputValidation.validateDomain("  "))
        // A name with no dot fails on format.
        assertEquals(DomainValidation.InvalidFormat, InputValidation.validateDomain("restaurante"))
        // Here the last label holds a digit, and the input fails on format rather than on
        // authorization.
        assertEquals(DomainValidation.InvalidFormat, InputValidation.validateDomain("restaurante.ex4mple"))
        // Subdomains of the allowed domain pass.
        assertEquals(DomainValidation.Valid, InputValidation.validateDomain("menu.restaurante.example"))
        // A host that only ends with the same characters is not a subdomain and is refused.
        assertEquals(DomainValidation.Unauthorized, InputValidation.validateDomain("falsorestaurante.example"))
        // The allowed domain must end the host, so extra labels after it are refused.
        assertEquals(DomainValidation.Unauthorized, InputValidation.validateDomain("restaurante.example.com"))
    }

    @Test
    fun tableRules() {
        assertEquals(TableValidation.Idle, InputValidation.validateTableNumber(" "))
        // Surrounding spaces are trimmed before the number is checked.
        assertEquals(TableValidation.Valid, InputValidation.validateTableNumber(" 1 "))
        // 999 is the highest valid table.
        assertEquals(TableValidation.Valid, InputValidation.validateTableNumber("999"))
        // A non-digit character makes the number invalid.
        assertEquals(TableValidation.Invalid, InputValidation.validateTableNumber("12a"))
    }
}
