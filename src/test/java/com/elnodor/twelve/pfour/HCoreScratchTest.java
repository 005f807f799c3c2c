package com.elnodor.twelve.pfour;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnodor.twelve.pfour.activity.ClippingTimeActivity;
import com.elnodor.twelve.pfour.activity.FilterActivity;
import com.elnodor.twelve.pfour.activity.InvertedActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.entity.PickerMediaParameter;
import com.elnodor.twelve.pfour.entity.PickerMediaResult;
import com.elnodor.twelve.pfour.util.DataProvider;
import com.elnodor.twelve.pfour.view.PickerMediaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HCoreScratchTest {
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
        return null;
    }

    @Test
    public void connect() {
        AdConfig.adsBlocked = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View item = find(d.getWindow().getDecorView(), "客厅电视 (stand-in)");
        assertNotNull(item);
        ((View) item.getParent()).performClick();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getContext().isConnected());
        assertEquals("当前状态:已连接", ((TextView) main.findViewById(R.id.state)).getText().toString());
        assertNotNull(App.getContext().getCastManager().getConnectedDevice());
    }

    @Test
    public void data() {
        assertEquals(296, DataProvider.getPrimaryList().size());
        assertEquals(296, DataProvider.getSecondaryList().size());
        assertEquals(40, DataProvider.getDataModels().size());
    }

    @Test
    public void contract() {
        PickerMediaContract c = new PickerMediaContract();
        Intent i = c.createIntent(RuntimeEnvironment.getApplication(), new PickerMediaParameter().video().requestCode(7));
        assertNotNull(i.getParcelableExtra("PickerMediaOptions"));
        ArrayList<MediaModel> l = new ArrayList<>(); MediaModel m = new MediaModel(); m.setPath("/a"); l.add(m);
        PickerMediaResult r = c.parseResult(1000, new Intent().putExtra("PickerMediaOptions", l));
        assertTrue(r.isPicker()); assertEquals(7, r.getRequestCode());
        assertFalse(c.parseResult(0, null).isPicker());
    }

    @Test
    public void videoTools() throws Exception {
        File f = File.createTempFile("vid", ".mp4");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(f.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(f.getAbsolutePath())),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        for (Class<?> k : new Class<?>[]{ClippingTimeActivity.class, FilterActivity.class, InvertedActivity.class}) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), k).putExtra("videoPath", f.getAbsolutePath());
            android.app.Activity a = Robolectric.buildActivity((Class<android.app.Activity>) k, in).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(k.getName(), a.isFinishing());
        }
    }
}
