/*
 * Runs a foreground location service that stores fused-location fixes in a local database, uploads
 * them in batches, and posts one-off alerts when the service starts or stops and when GPS turns on
 * or off. onCreate registers the location, network, activity-recognition and GPS-provider
 * callbacks, then evaluateAndStartStrategy picks request settings from the clock, the battery
 * level and the last known activity. Fixes go through processNewLocation into DatabaseHelper on a
 * worker thread. syncQueue posts the whole queue as JSON and clears it only when the reply
 * contains an ok flag. The batch timer, network availability and new fixes all trigger syncQueue,
 * and the isSyncing flag limits it to one upload at a time.
 */
package com.evtelin.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationService extends Service {

    /**
     * When onStartCommand receives this action, it sends an OFF_SERVICE alert and stops the
     * service three seconds later; the string value differs from the constant name, so senders
     * should use the constant.
     */
    public static final String ACTION_STOP_SERVICE_CONTROLLED = "ACTION_STOP_SERVICE_WITH_ALERT";
    private DatabaseHelper dbHelper;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private Timer batchTimer;
    private static final String CHANNEL_ID = "tracking_channel";

    /**
     * Set inside the synchronized syncQueue and cleared by its worker thread, so a call made while
     * an upload is running returns at once.
     */
    private boolean isSyncing = false;
    /**
     * Most recent fix that passed the accuracy filter; getFastLocationFallback prefers it over the
     * system's last known locations.
     */
    private Location lastLocation = null;
    /**
     * Partial wake lock that processNewLocation takes for three seconds around each database
     * insert.
     */
    private PowerManager.WakeLock wakeLock = null;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * -1 means no strategy has been applied yet; otherwise it holds the DetectedActivity constant
     * whose request is active, and updateTrackingStrategy skips the rebuild when asked for the
     * same value.
     */
    private int currentActivityType = -1;
    /**
     * Wall-clock time of the last accepted fix, seeded at creation; the heartbeat check and the
     * accuracy tolerance both measure gaps from it.
     */
    private long lastLogTime = 0;
    /**
     * Time of the last successful upload; it stays 0 until one succeeds, so the first stored fix
     * always triggers a sync attempt.
     */
    private long lastSyncTime = 0;

    /**
     * True only for a battery reading of 1 to 15 percent; a reading of 0, which getBatteryLevel
     * also returns on failure, does not count as low.
     */
    private boolean isLowBatteryMode = false;
    /**
     * Heartbeat gaps in milliseconds, 110 s normally and 300 s on low battery, which equal the
     * still-mode request intervals in updateTrackingStrategy.
     */
    private static final long HEARTBEAT_THRESHOLD_NORMAL = 110000L;
    private static final long HEARTBEAT_THRESHOLD_LOW_BATTERY = 300000L;

    /**
     * Stays null until the first check, so the first check always sends an alert; after that,
     * alerts go out only when the state flips.
     */
    private Boolean lastGpsStatus = null;

    private final BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                checkAndReportGpsStatus();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new DatabaseHelper(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        lastLogTime = System.currentTimeMillis();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TrackingApp:KeepAlive");

        createNotificationChannel();
        // Notification id 1 is reused by updateNotification, so later status changes replace this
        // notification instead of adding new ones.
        startForeground(1, getNotificationWithStatus("Servicio Activo"));
        // sendAlert uses fusedLocationClient, so it must come after the client is created above.
        sendAlert("ON_SERVICE");

        // Must run before evaluateAndStartStrategy, because startLocationUpdates passes
        // locationCallback to the client.
        setupLocationCallback();
        setupNetworkCallback();
        evaluateAndStartStrategy();
        startActivityRecognition();

        // On API 33 and later, the registration states whether the receiver is exported; not
        // exported keeps other apps from sending it broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
        // Sets the initial GPS state and sends GPS_ON or GPS_OFF once; when GPS is on, this runs
        // evaluateAndStartStrategy a second time.
        checkAndReportGpsStatus();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_STOP_SERVICE_CONTROLLED.equals(action)) {
                sendAlert("OFF_SERVICE");
                // The three-second delay gives the asynchronous location lookup and POST thread of
                // the alert time to run before the service stops.
                new Handler(Looper.getMainLooper()).postDelayed(() -> stopSelf(), 3000);
                return START_NOT_STICKY;
            } else if ("ACTION_UPDATE_INTERVAL".equals(action)) {
                // The extra defaults to STILL; outside working hours the update is ignored and the
                // eco request stays in place.
                int newActivity = intent.getIntExtra("ACTIVITY_TYPE", DetectedActivity.STILL);
                if (isWorkHours()) {
                    updateTrackingStrategy(newActivity);
                }
            } else {
                evaluateAndStartStrategy();
            }
        } else {
            // After the system kills the service, START_STICKY makes it recreate the service with
            // a null intent, which lands here and re-evaluates.
            evaluateAndStartStrategy();
        }
        return START_STICKY;
    }

    private void setupNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        // Fires each time a network with internet capability appears, so queued points are sent as
        // soon as connectivity returns.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                syncQueue();
            }
        };

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        cm.registerNetworkCallback(request, networkCallback);
    }

    private void checkAndReportGpsStatus() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The Boolean is unboxed for the comparison; the null test first avoids a
        // NullPointerException on the first call.
        if (lastGpsStatus == null || lastGpsStatus != isGpsEnabled) {
            lastGpsStatus = isGpsEnabled;
            sendAlert(isGpsEnabled ? "GPS_ON" : "GPS_OFF");
            if (isGpsEnabled) evaluateAndStartStrategy();
        }
    }

    private void evaluateAndStartStrategy() {
        // Example: a reading of 12 sets low-battery mode and 16 clears it; this flag then selects
        // the ECO intervals in updateTrackingStrategy.
        int battery = getBatteryLevel();
        isLowBatteryMode = (battery > 0 && battery <= 15);

        if (isWorkHours()) {
            int act = (currentActivityType != -1) ? currentActivityType : DetectedActivity.STILL;
            // Forgetting the type makes updateTrackingStrategy rebuild the request, which may
            // still be the eco one from outside working hours.
            currentActivityType = -1;
            updateTrackingStrategy(act);
        } else {
            // Outside working hours it asks for a fix every 30 minutes at balanced power, 100 m
            // minimum movement and up to 5 minutes of batching, and uploads every 30 minutes.
            startLocationUpdates(1800000, 100, 300000, Priority.PRIORITY_BALANCED_POWER_ACCURACY);
            updateNotification("Modo ECO (Descanso)");
            restartBatchTimer(1800000);
        }
    }

    /**
     * Uses local time and the same window every day of the week, 08:30 inclusive to 16:00
     * exclusive; for example, 08:29 gives 509 < 510 (false), 15:59 gives 959 (true) and 16:00
     * gives 960 (false).
     */
    private boolean isWorkHours() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int currentMinutes = (hour * 60) + minute;
        int startWork = (8 * 60) + 30;
        int endWork = (16 * 60);
        return currentMinutes >= startWork && currentMinutes < endWork;
    }

    private void restartBatchTimer(long interval) {
        // Each Timer owns a thread, so the old one is cancelled before a new schedule replaces it;
        // the first run comes one full interval after the call, not at once.
        if (batchTimer != null) {
            batchTimer.cancel();
        }
        batchTimer = new Timer();
        batchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkForceHeartbeat();
                syncQueue();
            }
        }, interval, interval);
    }

    /**
     * Runs on the Timer thread. Example: in normal mode, with the last accepted fix 120 s ago,
     * 120000 >= 110000 triggers a high-accuracy one-shot request that accepts a cached fix up to
     * 60 s old.
     */
    private void checkForceHeartbeat() {
        long currentTime = System.currentTimeMillis();

        long threshold = isLowBatteryMode ? HEARTBEAT_THRESHOLD_LOW_BATTERY : HEARTBEAT_THRESHOLD_NORMAL;

        if (currentTime - lastLogTime >= threshold) {
            Log.d("HEARTBEAT", "Forzando ubicación por inactividad");
            CurrentLocationRequest request = new CurrentLocationRequest.Builder()
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .setMaxUpdateAgeMillis(60000)
                    .build();

            try {
                // With no cancellation token and no executor, the listener runs on the main
                // thread, and the fix still goes through the mock and accuracy filters in
                // processNewLocation.
                fusedLocationClient.getCurrentLocation(request, null).addOnSuccessListener(location -> {
                    if (location != null) {
                        processNewLocation(location);
                        syncQueue();
                    }
                });
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void startActivityRecognition() {
        Intent intent = new Intent(this, ActivityTransitionReceiver.class);
        // FLAG_MUTABLE lets the system add the detected-activity extras; onDestroy rebuilds this
        // same PendingIntent to cancel the 60 s updates.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
        try {
            ActivityRecognition.getClient(this).requestActivityUpdates(60000, pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void updateTrackingStrategy(int activityType) {
        // With the activity unchanged, only a flip of the low-battery state forces a rebuild; for
        // example, a drop from 16 to 15 percent switches to the ECO intervals.
        if (currentActivityType == activityType && locationCallback != null) {
            int currentBat = getBatteryLevel();
            boolean estadoBateriaActual = (currentBat > 0 && currentBat <= 15);
            if (isLowBatteryMode == estadoBateriaActual) return;
            isLowBatteryMode = estadoBateriaActual;
        }
        currentActivityType = activityType;
        // Drops the previous request before startLocationUpdates registers the new one on the same
        // callback.
        fusedLocationClient.removeLocationUpdates(locationCallback);

        long interval;
        float minDistance;
        int priority;
        long batchInterval;
        long fastestInterval;
        String statusText;

        // The default branch covers STILL and every other type, such as -1 or RUNNING; only the
        // interval and the status text differ much between cases.
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                // Vehicle example: one fix every 8 s (30 s on low battery), with fastestInterval
                // passed on as the maximum batching delay, so fixes may arrive in groups up to 30
                // s apart.
                interval = isLowBatteryMode ? 30000 : 8000;
                minDistance = 10;
                batchInterval = 30000;
                priority = Priority.PRIORITY_HIGH_ACCURACY;
                statusText = "En ruta (Vehículo)";
                fastestInterval = 30000;
                break;
            case DetectedActivity.ON_BICYCLE:
            case DetectedActivity.WALKING:
                interval = isLowBatteryMode ? 60000 : 30000;
                minDistance = 10;
                batchInterval = 60000;
                priority = Priority.PRIORITY_HIGH_ACCURACY;
                fastestInterval = 30000;
                statusText = "En ruta (Peatón)";
                break;
            default:
                interval = isLowBatteryMode ? 300000 : 110000;
                minDistance = 10;
                batchInterval = 60000;
                priority = Priority.PRIORITY_HIGH_ACCURACY;
                fastestInterval = 30000;
                statusText = "En espera (Quieto)";
                break;
        }

        startLocationUpdates(interval, minDistance, fastestInterval, priority);
        restartBatchTimer(batchInterval);
        updateNotification(statusText + (isLowBatteryMode ? " - ECO" : ""));
    }

    private void setupLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    processNewLocation(location);
                }
            }
        };
    }

    private void processNewLocation(Location location) {
        // Fixes from mock providers are dropped before they can change the strategy, the timing or
        // the stored queue.
        if (location.isFromMockProvider()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastLogTime;

        // Umbral de 2.0 m/s (~7.2 km/h) para detectar movimiento sin ser muy sensible.
        if (currentActivityType == DetectedActivity.STILL && location.hasSpeed() && location.getSpeed() > 2.0) {
            // updateTrackingStrategy sets currentActivityType first, so this same fix is stored
            // with the activity name VEHICLE.
            Log.d("TRACKING", "Movimiento detectado por velocidad. Cambiando estrategia.");
            updateTrackingStrategy(DetectedActivity.IN_VEHICLE);
        }

        // Filtro de precisión: Si el intervalo fue largo (>105s), aceptamos ubicaciones hasta 250m.
        float requiredAccuracy = (timeDiff > (HEARTBEAT_THRESHOLD_NORMAL - 5000)) ? 250f : 100f;

        // Example: 40 s after the last accepted fix, a reading with 150 m accuracy is dropped;
        // after 120 s it is kept. A dropped fix leaves lastLogTime unchanged, so the tolerance
        // widens as the gap grows.
        if (location.getAccuracy() > requiredAccuracy) {
            // Ignoramos puntos que no tienen la precisión mínima requerida.
            return;
        }

        // Only accepted fixes move these values, so the heartbeat counts from the last stored
        // point.
        lastLocation = location;
        lastLogTime = currentTime;
        String activityName = getActivityName(currentActivityType);
        int battery = getBatteryLevel();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The stored time comes from the fix itself, formatted in the device's default time zone
        // and locale.
        String formattedTime = sdf.format(new Date(location.getTime()));

        // The timeout releases the lock on its own after three seconds, so no explicit release is
        // needed.
        if (wakeLock != null) wakeLock.acquire(3000);

        // currentTime was captured before the thread started. Example: a last sync 50 s earlier
        // triggers an upload, while 30 s leaves it to the timer or the network callback.
        new Thread(() -> {
            dbHelper.insertLocation(location.getLatitude(), location.getLongitude(),
                    location.hasSpeed() ? location.getSpeed() : 0, activityName, battery, formattedTime);

            // Intento de sincronización inmediata si pasó tiempo desde la última
            if (currentTime - lastSyncTime > 45000) syncQueue();
        }).start();
    }

    private int getBatteryLevel() {
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver returns the sticky battery intent without registering anything.
            // Example: level 45 and scale 50 give (45/50)*100 = 90.
            Intent batteryStatus = registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level != -1 && scale != -1) {
                    return (int) (((float) level / (float) scale) * 100.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private boolean isNetworkAvailable() {
        // Checks only that the active network declares internet capability; syncQueue skips the
        // upload when there is none.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private String getActivityName(int type) {
        // Each row stores this name; -1 and any unlisted type are stored as UNKNOWN.
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                return "VEHICLE";
            case DetectedActivity.ON_BICYCLE:
                return "BICYCLE";
            case DetectedActivity.WALKING:
                return "WALKING";
            case DetectedActivity.STILL:
                return "STILL";
            default:
                return "UNKNOWN";
        }
    }

    private void startLocationUpdates(long interval, float minDist, long fastestInterval, int priority) {
        // The minimum interval is fixed at 5 s for every strategy, and fastestInterval sets the
        // maximum delivery delay. Results arrive on the main looper, so processNewLocation runs on
        // the main thread.
        LocationRequest request = new LocationRequest.Builder(priority, interval)
                .setMinUpdateIntervalMillis(5000)
                .setMinUpdateDistanceMeters(minDist)
                .setMaxUpdateDelayMillis(fastestInterval)
                .build();
        try {
            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void updateNotification(String status) {
        // Calling startForeground again with the same id replaces the notification; on API 29 and
        // later it also declares the location service type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(1, getNotificationWithStatus(status), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(1, getNotificationWithStatus(status));
        }
    }

    private Notification getNotificationWithStatus(String status) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flags);
        // The time and battery shown are read when the notification is built, at each status
        // change.
        int battery = getBatteryLevel();
        String timeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        return new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("Logística: " + status).setContentText("Último reporte: " + timeStr + " | Batería: " + battery + "%").setSmallIcon(R.drawable.ic_stat_tracking).setOngoing(true).setContentIntent(pendingIntent).build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; creating one with an existing id does not
        // duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Tracking GPS", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(serviceChannel);
        }
    }

    private synchronized void syncQueue() {
        // The check and the flag update happen under the object lock, so two callers cannot both
        // start an upload thread.
        if (isSyncing || !isNetworkAvailable()) return;
        isSyncing = true;
        new Thread(() -> {
            try {
                List<DatabaseHelper.LocationData> list = dbHelper.getAllLocations();
                if (list.isEmpty()) {
                    isSyncing = false;
                    return;
                }
                // Without a stored vehicle id and a non-empty token, the rows stay in the database
                // for a later attempt.
                SharedPreferences sp = getSharedPreferences("tracking", Context.MODE_PRIVATE);
                int vehiculo_id = sp.getInt("vehiculo_id", 0);
                String token = sp.getString("token", "");
                if (vehiculo_id == 0 || token.isEmpty()) {
                    isSyncing = false;
                    return;
                }
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("vehiculo_id", vehiculo_id);
                jsonBody.put("token", token);
                JSONArray puntos = new JSONArray();
                // Each point uses short keys: v is speed, a is activity, b is battery and f is the
                // formatted fix time.
                for (DatabaseHelper.LocationData loc : list) {
                    JSONObject p = new JSONObject();
                    p.put("lat", loc.lat);
                    p.put("lng", loc.lng);
                    p.put("v", loc.speed);
                    p.put("a", loc.activity);
                    p.put("b", loc.battery);
                    p.put("f", loc.time);
                    puntos.put(p);
                }
                jsonBody.put("puntos", puntos);
                String urlStr = "https://server.example/api/tracking/store_add_points.php";
                String response = sendJsonPost(urlStr, jsonBody.toString());
                // Success is detected by a substring match on the raw reply body; a null reply
                // (non-200 status or error) or any other body keeps the rows for a retry.
                if (response != null && response.contains("\"ok\":true")) {
                    dbHelper.clearAllLocations();
                    lastSyncTime = System.currentTimeMillis();
                    Log.d("SYNC", "Cola sincronizada");
                }
            } catch (Exception e) {
                Log.e("SYNC", e.getMessage());
            } finally {
                isSyncing = false;
            }
        }).start();
    }

    private void sendAlert(String alertType) {
        try {
            // Prefers the fused client's last location; the listener runs on the main thread, and
            // a failed or empty result falls back to getFastLocationFallback.
            fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                Location location = null;
                if (task.isSuccessful()) location = task.getResult();
                if (location == null) location = getFastLocationFallback();
                executeAlertThread(alertType, location);
            });
        } catch (SecurityException e) {
            executeAlertThread(alertType, getFastLocationFallback());
        }
    }

    private Location getFastLocationFallback() {
        // Fallback order: the last accepted fix, then the newer of the GPS and network last-known
        // fixes by fix time, then null. Example: GPS at 1000 and network at 2000 returns the
        // network fix.
        if (lastLocation != null) return lastLocation;
        try {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gps != null && net != null) return gps.getTime() > net.getTime() ? gps : net;
            return gps != null ? gps : net;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Alerts are not queued, so missing credentials or a failed POST lose the alert; a null
     * location is sent as 0.0, 0.0.
     */
    private void executeAlertThread(String alertType, Location location) {
        new Thread(() -> {
            try {
                SharedPreferences sp = getSharedPreferences("tracking", Context.MODE_PRIVATE);
                int vehiculo_id = sp.getInt("vehiculo_id", 0);
                String token = sp.getString("token", "");
                if (vehiculo_id == 0 || token.isEmpty()) return;
                JSONObject json = new JSONObject();
                json.put("vehiculo_id", vehiculo_id);
                json.put("token", token);
                json.put("alert", alertType);
                json.put("bateria", getBatteryLevel());
                json.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                if (location != null) {
                    json.put("lat", location.getLatitude());
                    json.put("lng", location.getLongitude());
                } else {
                    json.put("lat", 0.0);
                    json.put("lng", 0.0);
                }
                String urlStr = "https://server.example/api/tracking/store_alert_gpst.php";
                sendJsonPost(urlStr, json.toString());
            } catch (Exception e) {
                Log.e("ALERT", e.getMessage());
            }
        }).start();
    }

    /**
     * Returns the body only for HTTP 200, with lines joined and no newlines; any other status or
     * an exception returns null. Both timeouts are 15 s, and the connection is closed in finally.
     */
    private String sendJsonPost(String urlString, String jsonString) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            OutputStream os = conn.getOutputStream();
            os.write(jsonString.getBytes("UTF-8"));
            os.flush();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) response.append(inputLine);
                in.close();
                return response.toString();
            }
        } catch (Exception e) {
            Log.e("POST_ERROR", "Error en petición: " + e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SharedPreferences prefs = getSharedPreferences("tracking", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("manual_stop", false)) {
            Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
            restartServiceIntent.setPackage(getPackageName());
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread, so no heartbeat or sync runs after destruction.
        if (batchTimer != null) batchTimer.cancel();
        if (fusedLocationClient != null && locationCallback != null) fusedLocationClient.removeLocationUpdates(locationCallback);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && networkCallback != null) cm.unregisterNetworkCallback(networkCallback);
        // The same intent and flags as startActivityRecognition give back its PendingIntent.
        PendingIntent activityIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ActivityTransitionReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try { ActivityRecognition.getClient(this).removeActivityUpdates(activityIntent); } catch (SecurityException e) {}
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // ignored during teardown.
        try { unregisterReceiver(gpsStatusReceiver); } catch (Exception e) {}
    }
}
