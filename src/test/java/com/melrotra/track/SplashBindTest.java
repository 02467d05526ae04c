/*
 * Drives the splash screen's phone binding end to end against the in-process TrackServer. Each
 * test seeds or alters the server's employees and vehicles, starts the activity, types into the
 * account field and taps buttons. It then checks the hint, error and button texts, which activity
 * was started next, and what the server stored. The phone's IMEI, read once per test, is what a
 * bind writes into an employee's password or a vehicle's company field. Putting it there
 * beforehand therefore makes the phone count as already bound.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.activity.SplashActivity;
import com.melrotra.track.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stub.server.TrackServer;

/**
 * Binding the phone at the splash screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBindTest {

    private TrackServer server;
    private String imei;
    private SplashActivity splash;

    @Before
    public void setUp() throws IOException {
        // Each test gets the seeded data back, so a bind made by one test does not carry into the
        // next.
        server = StandIn.fresh();
        Screens.grantPermissions();
        imei = CommonUtil.getImei(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash screen and lets the login by device code answer. */
    private void start() throws InterruptedException {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A condition that never holds makes until a plain wait of the full 2.5 s.
        until(() -> false, 2500);
    }

    private EditText account() {
        return (EditText) splash.findViewById(R.id.loginUserId);
    }

    private String text(int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return splash.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types one character at a time, as the keyboard does, and lets the search answer. */
    private void type(String chars) throws InterruptedException {
        for (char c : chars.toCharArray())
            account().getText().append(c);
        until(() -> false, 1500);
    }

    private void tap(int id) {
        Screens.tap(splash.findViewById(id));
    }

    private Class<?> opened() throws InterruptedException {
        // Polls up to 10 s for a started activity. Peeking leaves the intent queued so the next
        // line can still take it.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Reduces the intent to one of two classes: any started class other than BenchActivity is
        // reported as SlaveActivity, and null means nothing was started within the wait.
        return next == null ? null : next.getComponent().getClassName().equals(BenchActivity.class.getName())
                ? BenchActivity.class : SlaveActivity.class;
    }

    @Test
    public void boundEmployeeIsRecognised() throws InterruptedException {
        // GC1001's password becomes this phone's IMEI, so the login by device code should find the
        // employee with nothing typed.
        server.employees.get("GC1001").addProperty("password", imei);
        start();
        assertTrue(until(() -> shown(R.id.llID), 10000));
        assertEquals("GC1001", account().getText().toString());
        assertTrue(text(R.id.tvHintInfo).endsWith("张工"));
        assertFalse(shown(R.id.errorHint));
        assertFalse(shown(R.id.bindButton));
        tap(R.id.idRightButton);
        assertEquals(BenchActivity.class, opened());
    }

    @Test
    public void boundDriverIsRecognised() throws InterruptedException {
        // A vehicle's binding lives in its company field, so the IMEI goes there for the driver
        // case.
        server.vehicles.get("京A12345").addProperty("company", imei);
        start();
        assertTrue(until(() -> text(R.id.bindButton).equals("驾驶该车辆出勤"), 10000));
        assertEquals("京A12345 - 抢修车", text(R.id.tvHintInfo));
        tap(R.id.bindButton);
        assertEquals(SlaveActivity.class, opened());
    }

    @Test
    public void employeeBindsThisPhone() throws InterruptedException {
        start();
        // Typed in lower case, yet the hint names GC1001, so the search must upper-case the input
        // or match regardless of case.
        type("gc1001");
        assertEquals("GC1001 - 张工", text(R.id.tvHintInfo));
        tap(R.id.bindButton);
        assertEquals(BenchActivity.class, opened());
        assertEquals(imei, server.employees.get("GC1001").get("password").getAsString());
    }

    @Test
    public void employeeBoundToAnotherPhoneIsRefused() throws InterruptedException {
        start();
        type("GC1003");
        assertTrue(shown(R.id.errorHint));
        assertTrue(text(R.id.errorHint).contains("曾绑定另一部手机"));
        tap(R.id.bindButton);
        // A fixed 1 s wait; after it, no activity may have started and the other phone's code must
        // still be the password.
        until(() -> false, 1000);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertEquals("OTHERPHONE01", server.employees.get("GC1003").get("password").getAsString());
    }

    @Test
    public void shortOrLongAccountsAreNotSearched() throws InterruptedException {
        start();
        // Five characters are too short to search: no hint appears and the bind button starts
        // nothing. Six, as in gc1001 above, are searched.
        type("GC100");
        assertFalse(shown(R.id.tvHintInfo));
        tap(R.id.bindButton);
        until(() -> false, 500);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Worked example: GC100 plus 1000 would make the nine characters GC1001000. The field
        // keeps only the first eight, GC100100, and the refused ninth raises the over-length
        // toast.
        type("1000");
        assertEquals("输入的号码字数已经超过了限制", ShadowToast.getTextOfLatestToast());
        assertEquals("GC100100", account().getText().toString());
    }

    @Test
    public void driverBindsAVehicleAfterTheEmployeeLoginFails() throws InterruptedException {
        start();
        // Switching to driver mode after the device-code login found nothing relabels the bind
        // button for vehicles.
        splash.findViewById(R.id.Btn_SelectDriver).performClick();
        assertEquals("驾驶该车辆出勤", text(R.id.bindButton));
        type("京A12345");
        assertEquals("京A12345 - 抢修车", text(R.id.tvHintInfo));
        tap(R.id.bindButton);
        assertEquals(SlaveActivity.class, opened());
        assertEquals(imei, server.vehicles.get("京A12345").get("company").getAsString());
    }

    @Test
    public void vehicleAssignedToAnotherPhoneIsRefused() throws InterruptedException {
        start();
        splash.findViewById(R.id.Btn_SelectDriver).performClick();
        // A vehicle already assigned to another phone shows the error hint while typing, before
        // anything is tapped.
        type("京C24680");
        assertTrue(shown(R.id.errorHint));
        assertTrue(text(R.id.errorHint).contains("已经分派给另外的司机"));
    }

    @Test
    public void withoutServerTheCoverShowsAndConnectingIsRetried() throws Exception {
        // Set before the activity is built, so the very first connection fails.
        server.down = true;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(until(() -> shown(R.id.CoverAll), 10000));
        assertEquals("无法连接服务器，请确保网络通畅。", text(R.id.hintNetwork));
        // The activity is not restarted, so the cover going away shows the app retries the
        // connection by itself.
        server.down = false;
        assertTrue(until(() -> !shown(R.id.CoverAll), 10000));
    }
}
