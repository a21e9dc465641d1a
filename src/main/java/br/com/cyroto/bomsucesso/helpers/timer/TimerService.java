/*
 * Sleep-timer service. Each start command replaces any running countdown with a new one of the
 * "timer" extra's length, which updates one notification each second. When the countdown ends it
 * pauses the shared stream player and stops the service. onDestroy cancels the countdown and
 * removes the notification. The service is registered in Utils.RUNNING_SERVICES from creation to
 * destruction.
 */
package br.com.cyroto.bomsucesso.helpers.timer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.cyroto.bomsucesso.R;
import br.com.cyroto.bomsucesso.activities.MainActivity;
import br.com.cyroto.bomsucesso.helpers.Utils;
import br.com.cyroto.bomsucesso.player.PlayerStreaming;

import java.util.Locale;

/**
 * Sleep timer: counts the "timer" extra (milliseconds) down in a notification, then pauses the
 * stream and stops itself. Tapping the notification opens MainActivity with "timer_clicked".
 */
public class TimerService extends Service {

    /**
     * One id, so each tick replaces the same notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 2;
    private NotificationManager notificationManager;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.RUNNING_SERVICES.add(TimerService.class);
        notificationManager = getSystemService(NotificationManager.class);
        // IMPORTANCE_LOW posts without sound. Creating a channel that already exists changes
        // nothing, so doing it on each creation is fine.
        notificationManager.createNotificationChannel(new NotificationChannel("timer", "Dormir", NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start resets the timer to the new length; it does not add to the old one.
        if (countDownTimer != null) countDownTimer.cancel();
        // A missing extra reads as 0 ms, so the countdown finishes almost at once and pauses the
        // stream.
        countDownTimer = new CountDownTimer(intent.getLongExtra("timer", 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                notifyTimeLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                PlayerStreaming.INSTANCE.pause();
                // stopSelf leads to onDestroy, which removes the notification.
                stopSelf();
            }
        }.start();
        // The service is not restarted if the system kills it, so the timer is lost then.
        return START_NOT_STICKY;
    }

    private void notifyTimeLeft(long millis) {
        // E.g. 3725000 ms gives 3725 s, shown as 01:02:05.
        long seconds = millis / 1000;
        Intent open = new Intent(this, MainActivity.class).putExtra("timer_clicked", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setOnlyAlertOnce keeps each per-second update from alerting again. UPDATE_CURRENT
        // refreshes the pending intent's extras.
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, "timer")
                .setSmallIcon(R.drawable.ic_pause)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(String.format(Locale.ROOT, "Dormir em %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled first, so no later tick can post the notification again after
        // it is removed.
        if (countDownTimer != null) countDownTimer.cancel();
        notificationManager.cancel(NOTIFICATION_ID);
        Utils.RUNNING_SERVICES.remove(TimerService.class);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound.
        return null;
    }
}
