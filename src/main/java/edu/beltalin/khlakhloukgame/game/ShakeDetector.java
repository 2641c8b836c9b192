package edu.beltalin.khlakhloukgame.game;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer events into counts of consecutive shakes for a ShakeListener.
 */
public class ShakeDetector implements SensorEventListener {
    private ShakeListener listener;
    /**
     * Starts at 0, so the first strong movement always passes both time checks and reports a count
     * of 1.
     */
    private long lastShakeTime;
    private int shakeCount;

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @SuppressLint("FloatMath")
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a listener, events are dropped and no shake state changes.
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            //Normalisation par rapport a la gravité de la terre
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce sera proche de 1 si on na pas bouge. Sinon elle sera plus grande.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // The threshold is 1.5 g. A phone at rest, e.g. (0, 0, 9.81), gives a gForce of about
            // 1.
            if (gForce > 1.5f) {
                final long now = System.currentTimeMillis();
                // Permet d'ignorer les  shakes (mouvement) qui surviennent durant une courte periode de temps.
                if (lastShakeTime + 500 > now) {
                    return;
                }

                // reinitialise le compteur des secousses (shakes)
                if (lastShakeTime + 3000 < now) {
                    shakeCount = 0;
                }

                // Shakes at 0, 600 and 1200 ms report 1, 2 and 3. A shake at 5000 ms comes more
                // than 3000 ms later and reports 1 again.
                lastShakeTime = now;
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }

    public static interface ShakeListener {
        /**
         * Appele lorsque l'accelerometre detecte une secousse.
         *  @param count nombre de secousses consecutives
         */
        public void onShake(int count);
    }
}
