/*
 * Both callbacks are empty, so the service reacts to no event; it exists to be enabled in the
 * accessibility settings.
 */
package com.nox.noxmobmesa.device

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/** The kiosk's accessibility service; the setup checklist reads whether the user has enabled it. */
class KioskAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
