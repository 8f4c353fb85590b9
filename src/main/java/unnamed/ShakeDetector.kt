package unnamed

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

public class ShakeDetector : SensorEventListener {
    var callback: ShakeCallback? = null

    override fun onSensorChanged(event: SensorEvent) {
        // Once CrashGuard disables this listener, events are ignored, and any throwable goes to
        // CrashGuard instead of the caller.
        if (CrashGuard.isDisabled(this)) {
            return
        }
        try {
            callback?.let {
                // Dividing by standard gravity gives g units, so readings (0, 0, 9.81) give a
                // magnitude of 1.0.
                val gravityFactorX: Double = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val gravityFactorY: Double = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val gravityFactorZ: Double = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
                val sqrt =
                    sqrt(gravityFactorX * gravityFactorX + gravityFactorY * gravityFactorY + gravityFactorZ * gravityFactorZ)
                // Total acceleration above 2.3 g counts as a shake
                if (sqrt > 2.3) {
                    it.onShake()
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashGuard.isDisabled(this)) {
            return
        }
        try {
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
        }
    }
}
