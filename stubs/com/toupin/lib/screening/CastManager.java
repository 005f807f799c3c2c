// Small working replacement of the casting library com.toupin.lib.screening: finds renderers, connects to one and
// sends it the cast calls, answering each through its ControlCallback on the main thread. The only renderer on the
// "network" here is the plain stand-in TV (device.StandInRenderer).
package com.toupin.lib.screening;

import android.os.Handler;
import android.os.Looper;

import com.toupin.lib.screening.callback.ControlCallback;
import com.toupin.lib.screening.device.StandInRenderer;
import com.toupin.lib.screening.model.MediaInfo;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import java.util.ArrayList;
import java.util.List;

public class CastManager {
    public static final int ERROR_NO_DEVICE = 1;
    public static final int ERROR_NO_MEDIA = 2;

    public interface SearchCallback {
        void onDevicesFound(List<Device> devices);
    }

    /** A renderer found by searchDevices. */
    public static class Device {
        private final StandInRenderer renderer;

        Device(StandInRenderer renderer) {
            this.renderer = renderer;
        }

        public String getName() {
            return renderer.getFriendlyName();
        }

        public StandInRenderer getRenderer() {
            return renderer;
        }
    }

    private interface Command {
        /** Runs the call on the renderer; returns the value for onReceived, or null. */
        Object run(StandInRenderer renderer);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Device> network = new ArrayList<>();
    private Device connectedDevice;
    private MediaInfo mediaInfo;

    public CastManager() {
        network.add(new Device(new StandInRenderer("客厅电视 (stand-in)")));
    }

    public void searchDevices(SearchCallback callback) {
        final List<Device> found = new ArrayList<>(network);
        mainHandler.post(() -> callback.onDevicesFound(found));
    }

    public void connect(Device device) {
        connectedDevice = device;
    }

    /** The connected device, or null. */
    public Device getConnectedDevice() {
        return connectedDevice;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void startCast(ControlCallback callback) {
        final MediaInfo media = mediaInfo;
        if (media == null) {
            final ActionInvocation<Service<?, ?>> invocation = new ActionInvocation<Service<?, ?>>("SetAVTransportURI");
            mainHandler.post(() -> callback.onError(invocation, ERROR_NO_MEDIA, "no media set"));
            return;
        }
        send("SetAVTransportURI", callback, renderer -> {
            renderer.play(media.getMediaId(), media.getMediaUrl(), media.getMediaName(), media.getMediaType());
            return null;
        });
    }

    public void pause(ControlCallback callback) {
        send("Pause", callback, renderer -> {
            renderer.pause();
            return null;
        });
    }

    public void resume(ControlCallback callback) {
        send("Play", callback, renderer -> {
            renderer.resume();
            return null;
        });
    }

    public void setMute(boolean mute, ControlCallback callback) {
        send("SetMute", callback, renderer -> {
            renderer.setMuted(mute);
            return null;
        });
    }

    public void getPositionInfo(ControlCallback callback) {
        send("GetPositionInfo", callback, StandInRenderer::positionInfo);
    }

    public void stopCast(ControlCallback callback) {
        send("Stop", callback, renderer -> {
            renderer.stop();
            return null;
        });
    }

    private void send(String action, ControlCallback callback, Command command) {
        final Device device = connectedDevice;
        final ActionInvocation<Service<?, ?>> invocation = new ActionInvocation<Service<?, ?>>(action);
        mainHandler.post(() -> {
            if (device == null) {
                callback.onError(invocation, ERROR_NO_DEVICE, "no device connected");
                return;
            }
            Object value = command.run(device.getRenderer());
            if (value != null) {
                callback.onReceived(invocation, value);
            }
            callback.onComplete(invocation);
        });
    }
}
