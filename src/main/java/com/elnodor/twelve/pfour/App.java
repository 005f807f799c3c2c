/*
 * Holds process-wide state for every screen. onCreate stores the running instance in a static
 * field, so getContext() returns null until then. It also sets up the utility library and the HTTP
 * base address. The connected flag and the single CastManager live here, so the connect flow and
 * all screens read the same objects. The path helpers hand out the shared media folder, the cache
 * folder and the search root.
 */
package com.elnodor.twelve.pfour;

import android.app.Application;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.toupin.lib.screening.CastManager;

import java.io.File;

import rxhttp.RxHttpPlugins;

/**
 * The application: shared state (connected device, casting manager) and the app's folders.
 */
public class App extends Application {
    /**
     * Set once in onCreate and never cleared; other classes reach the application Context through
     * it.
     */
    private static App instance;

    private boolean connected;
    private final CastManager castManager = new CastManager();

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // What utilcode's own manifest provider does on a device (library manifests are not merged
        // here): from now on ActivityUtils tracks every screen.
        Utils.init(this);
        // The config server's address comes from a setting, so it can point at this machine.
        RxHttpPlugins.setBaseUrl(getString(R.string.server_url));
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public CastManager getCastManager() {
        return castManager;
    }

    /**
     * The one folder every screen saves its pictures and videos into; made when missing.
     */
    public String getSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pfour");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getCachePath() {
        return getCacheDir().getAbsolutePath();
    }

    /**
     * Root of the document search.
     */
    public File getRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
