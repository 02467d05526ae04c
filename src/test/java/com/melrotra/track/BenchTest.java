/*
 * Drives BenchActivity under Robolectric against a TrackServer from StandIn.fresh(), checking the
 * bottom tabs, the trace and gather buttons, the locate button and the office button. setUp sets a
 * device location with Screens.locate before opening the bench for GC1001, so the screen starts
 * with a position. Each test then clicks views and polls with AppHost.until. It reads its results
 * from the view tree, the map, the server's employees map, or Robolectric's toast and activity
 * shadows.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.locate;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.melrotra.track.activity.BenchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stub.server.TrackServer;

/**
 * The employee's workbench: tabs, tracing and the map buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchTest {

    private TrackServer server;
    private BenchActivity bench;

    @Before
    public void setUp() throws IOException, InterruptedException {
        server = StandIn.fresh();
        locate(39.904211, 116.407395);
        bench = Screens.openBench(server, "GC1001");
    }

    private boolean shown(int id) {
        return bench.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Two drawables loaded from the same resource share one ConstantState. Comparing those states
     * with == therefore tells whether the view's background came from the given drawable resource,
     * without comparing pixels.
     */
    private boolean art(int id, int drawable) {
        return bench.findViewById(id).getBackground().getConstantState()
                == bench.getResources().getDrawable(drawable, null).getConstantState();
    }

    @Test
    public void opensOnTheWorkTabAndTabsSwitchPanelsAndArt() {
        // The work panel starts visible and the first tab shows a_bar1. After each tab click only
        // the chosen panel is shown, and the tab it left falls back to its plain art: tab one goes
        // from a_bar1 to a_bar0 when tab three is chosen.
        assertTrue(shown(R.id.Bar_Btn_Work));
        assertTrue(!shown(R.id.Bar_Btn_Record) && !shown(R.id.Bar_Btn_Mine));
        assertTrue(art(R.id.Bar_Tab_one_button, R.drawable.a_bar1));
        bench.findViewById(R.id.Bar_Tab_three_button).performClick();
        assertTrue(shown(R.id.Bar_Btn_Mine) && !shown(R.id.Bar_Btn_Work));
        assertTrue(art(R.id.Bar_Tab_three_button, R.drawable.a_bar5) && art(R.id.Bar_Tab_one_button, R.drawable.a_bar0));
        bench.findViewById(R.id.Bar_Tab_two_button).performClick();
        assertTrue(shown(R.id.Bar_Btn_Record) && !shown(R.id.Bar_Btn_Mine));
        assertTrue(art(R.id.Bar_Tab_two_button, R.drawable.a_bar3) && art(R.id.Bar_Tab_three_button, R.drawable.a_bar4));
    }

    @Test
    public void traceAndGatherButtonsStartAndStopTracing() throws InterruptedException {
        Button trace = (Button) bench.findViewById(R.id.btn_trace);
        Button gather = (Button) bench.findViewById(R.id.btn_gather);
        // Gather is tapped before tracing runs, and the fixed 500 ms wait (its result ignored)
        // leaves time for any change. The label staying 开始采集 shows that gathering does not start
        // without the trace service.
        gather.performClick();
        until(() -> false, 500);
        assertEquals("开始采集", gather.getText().toString());
        trace.performClick();
        assertTrue(until(() -> trace.getText().toString().equals("停止服务"), 5000));
        // The trace button's text colour follows its state: opaque white while the service runs,
        // 0xFF333333 once it is stopped.
        assertEquals(0xFFFFFFFF, trace.getCurrentTextColor());
        gather.performClick();
        assertTrue(until(() -> gather.getText().toString().equals("停止采集"), 5000));
        gather.performClick();
        assertTrue(until(() -> gather.getText().toString().equals("开始采集"), 5000));
        trace.performClick();
        assertTrue(until(() -> trace.getText().toString().equals("开启服务"), 5000));
        assertEquals(0xFF333333, trace.getCurrentTextColor());
    }

    @Test
    public void locateButtonLocatesCentresAndReportsOnceIn5Seconds() throws InterruptedException {
        locate(39.91, 116.41);
        tap(bench.findViewById(R.id.GlobalBtn_Pos));
        // GC1001's server entry changes only through the report the locate tap sends, so polling
        // it for 39.91 waits on that upload. The map centre must then match the same point.
        assertTrue(until(() -> server.employees.get("GC1001").get("lat").getAsString().equals("39.91"), 5000));
        assertEquals("116.41", server.employees.get("GC1001").get("lon").getAsString());
        LatLng centre = ((MapView) bench.findViewById(R.id.tracing_mapView)).getMap().getMapStatus().target;
        assertEquals(39.91, centre.latitude, 1e-9);
        // A second tap from a new position, a moment after the first, must not reach the server.
        // After a one-second wait the stored latitude is still 39.91, which is the
        // once-in-5-seconds limit the test's name describes.
        locate(39.95, 116.45);
        tap(bench.findViewById(R.id.GlobalBtn_Pos));
        until(() -> false, 1000);
        assertEquals("39.91", server.employees.get("GC1001").get("lat").getAsString());
    }

    @Test
    public void officeButtonOpensTheOfficeAppOnlyWhenInstalled() {
        // With no package of that name installed, the tap only shows a toast and starts no
        // activity. After installPackage, the same tap starts that package's MainActivity, checked
        // by class name.
        tap(bench.findViewById(R.id.GlobalBtn_OA));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未检测到云帆APP"));
        assertNull(shadowOf(bench).getNextStartedActivity());
        PackageInfo office = new PackageInfo();
        office.packageName = "com.wishtech.dqmobile";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(office);
        tap(bench.findViewById(R.id.GlobalBtn_OA));
        assertEquals("com.wishtech.dqmobile.MainActivity", shadowOf(bench).getNextStartedActivity().getComponent().getClassName());
    }
}
