// Plain stand-in for the screen-capture library screen.record.lib: the capture service. It only runs in the
// foreground with the notification that MediaProjectionHelper's NotificationCallback gives (no screen is captured).
// Needs a <service> entry in the app's manifest.
package screen.record.lib.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

public class MediaProjectionService extends Service {
    private static final int NOTIFICATION_ID = 10086;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = MediaProjectionHelper.getInstance().getNotification();
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
