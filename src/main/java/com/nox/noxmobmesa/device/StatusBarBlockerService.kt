/*
 * A started, unbound service whose lifetime matches the overlay's: onCreate adds a strip as tall
 * as the status bar to the window manager, and onDestroy removes it. The view is kept in a field
 * so that exactly that instance is removed. onCreate runs once per service instance, so starting
 * the service again while it runs adds no second strip.
 */
package com.nox.noxmobmesa.device

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Lays a touch-absorbing overlay across the status bar while kiosk mode runs, so the
 * notification shade cannot be pulled down. Needs the "display over other apps" permission.
 */
class StatusBarBlockerService : Service() {
    private var blockerView: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("ClickableViewAccessibility", "InternalInsetResource", "DiscouragedApi")
    override fun onCreate() {
        super.onCreate()
        // The height comes from the framework's own status_bar_height dimension, looked up by
        // name.
        val height = resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
        // TYPE_APPLICATION_OVERLAY draws over other apps. FLAG_NOT_FOCUSABLE leaves key input with
        // the window below, and FLAG_LAYOUT_IN_SCREEN lets the strip sit in the status bar area at
        // the top.
        val params = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP }
        // Returning true marks every touch on the strip as handled by this view.
        val view = View(this).apply { setOnTouchListener { _, _ -> true } }
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, params)
        blockerView = view
    }

    override fun onDestroy() {
        // The null check skips removal when no view was stored; clearing the field afterwards
        // keeps a second removal from happening.
        blockerView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        blockerView = null
        super.onDestroy()
    }
}
