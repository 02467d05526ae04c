/*
 * Checks that a saved restore point brings work back after the app restarts, for the engineer's
 * bench, the driver's screen, a paired record and a login that fails. Each test first creates a
 * record and a restore point, either by working through the screens or by writing them directly.
 * restart then builds SplashActivity again, as a cold start would. The splash screen shows the
 * restore cover, logs in and starts the matching screen, which restart builds from the started
 * intent. Assertions read the current work record from RenderHelper, the contact from
 * TrackApplication and the visible state of the resumed screen.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static com.melrotra.track.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.activity.SplashActivity;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.restore.Restore;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.RestoreUtil;
import com.taltabex.impl.UserMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.TrackServer;

/**
 * Resuming a record after the app was interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private TrackServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        // Tracing after a resume needs a location fix.
        Screens.locate(39.904211, 116.407395);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The app starts again: the splash screen shows the restore cover, logs in and opens the screen. */
    private <T extends Activity> T restart(Class<T> screen, String workSheetId) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cover text must start with the sheet id label right after setup, before login
        // finishes.
        assertTrue(text(splash, R.id.Tv_RestoreInfo).startsWith("工单：" + workSheetId));
        // Login and the screen switch happen asynchronously; peek keeps the intent for the build
        // below.
        assertTrue(until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        assertEquals(screen.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(screen, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theEngineersRecordResumesWithTracing() throws Exception {
        BenchActivity bench = Screens.openBench(server, "GC1001");
        // The start button is found by its text.
        Screens.find(bench.getWindow().getDecorView(), "开工").performClick();
        tap(bench.findViewById(R.id.UpdateList));
        // A 1.5 s pause for what the UpdateList tap loads.
        until(() -> false, 1500);
        BenchActivity.scanCounter = 3;
        tap(bench.findViewById(R.id.ExecAlone));
        WorkRecord started = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
        // Marked as in progress so the restart treats the record as unfinished.
        started.setStatus(WorkRecord.STATUS_ED_ON);

        BenchActivity resumed = restart(BenchActivity.class, started.getWorkSheetId());
        // The same sheet is the current work record after the restart.
        assertEquals(started.getWorkSheetId(), RenderHelper.getInstance().getWorkStartR().getWorkRecord().getWorkSheetId());
        assertTrue(shown(resumed, R.id.Tab_Working));
        assertEquals("结束", text(resumed, R.id.TV_GetOnOF));
        assertTrue(until(() -> text(resumed, R.id.btn_trace).equals("停止服务"), 5000));
    }

    @Test
    public void theDriversRecordResumesOnTheDriversScreen() throws Exception {
        SlaveActivity slave = Screens.openSlave(server, "京A12345");
        // The server relays a work-record task for sheet GC1001_7 to this vehicle, as if the
        // engineer's app had sent it.
        Screens.send(server, new UserMsg("workrecord", "task", "sign", "GC1001", "京A12345", "2026-12-16 10:00:00",
                "{\"workSheetId\":\"GC1001_7\",\"workSheetName\":\"基站巡检\",\"status\":\"工作中\",\"enigeerID\":\"GC1001\",\"startTime\":\"1\"}"), "umsg/send");
        // Waits until receiving the task has set a current work record.
        assertTrue(until(() -> RenderHelper.getInstance().getWorkStartR().getWorkRecord() != null, 5000));

        SlaveActivity resumed = restart(SlaveActivity.class, "GC1001_7");
        assertTrue(shown(resumed, R.id.Tab_Working));
        assertEquals("结束", text(resumed, R.id.TV_GetOnOF));
        assertTrue(until(() -> text(resumed, R.id.btn_trace).equals("停止服务"), 5000));
        // The resumed driver screen also recovers the engineer as its contact.
        assertTrue(until(() -> TrackApplication.getInstance().getContact() != null, 5000));
        assertEquals("GC1001", TrackApplication.getInstance().getContact().getAccount());
    }

    @Test
    public void anEngineersPairedRecordKeepsItsDriverAcrossTwoResumes() throws Exception {
        Screens.openBench(server, "GC1001");
        // A paired record for the vehicle, saved on construction, with a matching restore point.
        new WorkRecord("工程师记录", "GC1001_8", "基站巡检", "京A12345", "GC1001", "张工").setMode(WorkRecord.WORK_MODE_PAIR);
        RestoreUtil.persistentRestore(new Restore("employee", "GC1001_8", "京A12345", "2026-12-16 10:00:00"));
        // Clearing the contact before each of two resumes makes each one fetch the driver again;
        // the second checks that the first resume left the restore usable.
        for (int resume = 0; resume < 2; resume++) {
            TrackApplication.getInstance().setContact(null);
            restart(BenchActivity.class, "GC1001_8");
            assertTrue(until(() -> TrackApplication.getInstance().getContact() != null, 5000));
            assertEquals("赵师傅", TrackApplication.getInstance().getContact().getName());
        }
    }

    @Test
    public void aRestoreWhoseLoginFailsIsDropped() throws Exception {
        // No openBench here, so the phone is not bound to GC1001 before the restore is tried.
        Screens.grantPermissions();
        RestoreUtil.persistentRestore(new Restore("employee", "GC1001_9", "京A12345", "2026-12-16 10:00:00"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(text(splash, R.id.Tv_RestoreInfo).startsWith("工单：GC1001_9"));
        // A failed login hides the restore cover, shows the failure toast and deletes the restore
        // point.
        assertTrue(until(() -> !shown(splash, R.id.Rl_Restore), 10000));
        assertEquals("恢复失败", ShadowToast.getTextOfLatestToast().trim());
        assertNull(RestoreUtil.loadRestore());
        // Characters are appended one at a time, as typing would, so each edit reaches the field's
        // listeners.
        for (char c : "GC1002".toCharArray())
            ((EditText) splash.findViewById(R.id.loginUserId)).getText().append(c);
        assertTrue(until(() -> text(splash, R.id.tvHintInfo).equals("GC1002 - 李工"), 5000));
        // The login form then works normally: GC1002 resolves and no error hint is shown.
        assertFalse(shown(splash, R.id.errorHint));
    }
}
