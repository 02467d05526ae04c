/*
 * Checks, on a BenchActivity for GC1001, that tracing keeps a one-pixel activity in front while
 * the screen is off. It also checks that a caught exception is reported to the TrackServer with
 * the signed-in account. screen() flips the PowerManager shadow's interactive flag before
 * broadcasting the matching intent, so a receiver reading the power state sees the new value. It
 * then pauses 200 ms for the app to react.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SinglePixelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.TrackServer;

/**
 * Tracing with the screen off, and the error reports.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private TrackServer server;
    private BenchActivity bench;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        Screens.locate(39.904211, 116.407395);
        bench = Screens.openBench(server, "GC1001");
    }

    private void screen(boolean on) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        until(() -> false, 200);
    }

    @Test
    public void whileTracingTheOnePixelScreenShowsWithTheScreenOff() throws Exception {
        // The one-pixel activity is expected only while tracing runs, so the trace service is
        // started and confirmed first.
        bench.findViewById(R.id.btn_trace).performClick();
        assertTrue(until(() -> ((TextView) bench.findViewById(R.id.btn_trace)).getText().toString().equals("停止服务"), 5000));
        screen(false);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), shown.getComponent().getClassName());
        // The started intent is built into a real activity to check its one-pixel window width,
        // and that turning the screen back on finishes it.
        SinglePixelActivity pixel = Robolectric.buildActivity(SinglePixelActivity.class, shown).setup().get();
        assertEquals(1, pixel.getWindow().getAttributes().width);
        assertTrue(!pixel.isFinishing());
        screen(true);
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void aCaughtExceptionReachesTheServerWithTheAccount() throws Exception {
        // Tapping CalcAccurate ends in a NumberFormatException on the app side. The report sent is
        // the first server log entry, tagged upload_exception and carrying the account.
        bench.findViewById(R.id.CalcAccurate).performClick();
        assertTrue(until(() -> !server.log.isEmpty(), 5000));
        String report = server.log.get(0);
        assertTrue(report.startsWith("upload_exception"));
        assertTrue(report.contains("\"account\":\"GC1001\"") && report.contains("NumberFormatException"));
    }
}
