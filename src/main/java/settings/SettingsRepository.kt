/*
 * Wraps one private preferences file. Each flow reads the file only when it is collected and emits
 * once, so callers use first() and every collection sees the latest saved values. Writes use
 * apply, which updates the in-memory copy at once and the disk later.
 */
package settings

import android.content.Context
import com.nox.noxmobmesa.domain.model.KioskConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The kiosk configuration and setup stage, kept in the app's SharedPreferences. */
class SettingsRepository(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The stored config; empty strings when none is stored. */
    val kioskConfig: Flow<KioskConfig> = flow {
        // A missing key yields the empty default, and orEmpty turns a null result into an empty
        // string too.
        emit(KioskConfig(prefs.getString("base_domain", "").orEmpty(), prefs.getString("table_number", "").orEmpty()))
    }

    /** 2 once the setup form has saved a config. */
    val setupStage: Flow<Int> = flow { emit(prefs.getInt("setup_stage", 0)) }

    /**
     * Both keys go through one editor and one apply, so they are committed together.
     */
    fun saveConfig(config: KioskConfig) {
        prefs.edit()
            .putString("base_domain", config.baseDomain)
            .putString("table_number", config.tableNumber)
            .apply()
    }

    fun setSetupStage(stage: Int) {
        prefs.edit().putInt("setup_stage", stage).apply()
    }
}
