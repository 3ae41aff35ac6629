/*
 * A plain pair of values that is read from and saved to settings; isValid gates URL building at
 * startup.
 */
package com.nox.noxmobmesa.domain.model

/** The restaurant's domain and this tablet's table number. */
data class KioskConfig(
    val baseDomain: String,
    val tableNumber: String
) {
    /**
     * Fields made only of whitespace count as blank.
     */
    fun isValid(): Boolean = baseDomain.isNotBlank() && tableNumber.isNotBlank()

    /** The table's menu page, e.g. https://restaurante.example/mesa/7. */
    fun buildUrl(): String = "https://$baseDomain/mesa/$tableNumber"
}
