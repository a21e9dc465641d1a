package br.com.cyroto.bomsucesso.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.cyroto.bomsucesso.R;

/**
 * Keeps the app alive in the foreground while the stream plays. When it ends, PlayerStreaming
 * is told to start it again.
 */
public class PlayerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("player", "Player", NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new NotificationCompat.Builder(this, "player")
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(getString(R.string.app_name))
                .build());
    }

    @Override
    public void onDestroy() {
        PlayerStreaming.INSTANCE.setNeedsToRestartService(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
