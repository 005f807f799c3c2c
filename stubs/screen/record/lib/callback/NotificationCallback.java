// Plain stand-in for the screen-capture library screen.record.lib: gives the notification the capture service
// shows while it runs in the foreground.
package screen.record.lib.callback;

import android.app.Notification;

public interface NotificationCallback {
    Notification getNotification();
}
