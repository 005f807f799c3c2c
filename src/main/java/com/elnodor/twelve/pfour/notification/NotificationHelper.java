/*
 * Keeps one shared helper that registers two notification channels when it is created. It hands
 * out notification builders preset with the app name, the current time and the launcher icons.
 * getInstance triggers creation through a holder class, so the channels are registered once, on
 * first use, and App.getContext() must already work at that point. Callers add their own content
 * to the returned builder and post it themselves.
 */
package com.elnodor.twelve.pfour.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;

/**
 * 通知相关的帮助类
 */

public class NotificationHelper {
    private NotificationHelper() {
        initChannels();
    }

    private void initChannels() {
        // Notification channels exist only from API 26. On older versions nothing is registered,
        // and NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The "system" id registered here must match the id used by createSystemBuilder, or its
        // notifications go to an unregistered channel.
        createChannel("other", "其他消息", NotificationManager.IMPORTANCE_MIN, false);
        createChannel("system", "系统通知", NotificationManager.IMPORTANCE_HIGH, true);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance, boolean showBadge) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(showBadge);
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public static NotificationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        Context context = App.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(context.getString(R.string.app_name));
        // The timestamp is taken when the builder is created, not when the notification is posted.
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        return builder;
    }

    public NotificationCompat.Builder createSystemBuilder() {
        return createBuilder("system");
    }

    private static class SingletonHolder {
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }
}
