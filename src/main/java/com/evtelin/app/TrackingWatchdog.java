/*
 * Runs as a WorkManager job that restarts LocationService when a vehicle session is stored, no
 * manual stop is flagged, and ServiceUtils reports the service as not running. The start carries
 * no action, so the service takes its default re-evaluation path in onStartCommand.
 */
package com.evtelin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class TrackingWatchdog extends Worker {

    public TrackingWatchdog(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();

        Log.d("TRACKING", "Watchdog: Verificando estado del servicio...");

        SharedPreferences sp = context.getSharedPreferences("tracking", Context.MODE_PRIVATE);
        int vehiculo_id = sp.getInt("vehiculo_id", 0);
        boolean manualStop = sp.getBoolean("manual_stop", false);

        // A vehicle id of 0 means no session, matching the check LocationService makes before
        // sending data.
        if (vehiculo_id != 0 && !manualStop) {

            // Usamos el helper para ver si realmente está corriendo
            boolean isRunning = ServiceUtils.isLocationServiceRunning(context);

            if (!isRunning) {
                Log.d("TRACKING", "Watchdog: El servicio estaba muerto. Reiniciando...");
                Intent serviceIntent = new Intent(context, LocationService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A foreground-service start requires the service to call startForeground soon
                    // after, which LocationService does in onCreate.
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            } else {
                Log.d("TRACKING", "Watchdog: El servicio está corriendo perfectamente.");
            }
        } else {
            Log.d("TRACKING", "Watchdog: Servicio omitido (Sin sesión o detenido manualmente).");
        }

        // Success is returned in every branch, so WorkManager never retries this run.
        return Result.success();
    }
}
