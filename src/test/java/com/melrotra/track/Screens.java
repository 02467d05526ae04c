/*
 * Holds the steps the UI tests share: granting permissions, tapping and finding views, feeding a
 * GPS fix, getting past the splash screen into a bound screen and injecting a server command.
 * openBench and openSlave first make the TrackServer recognise this phone; open then drives
 * SplashActivity to the confirm button and builds the screen it starts. Everything acts on the
 * Robolectric application and its shadows, so state set here carries over within a test.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrotra.track.activity.BenchActivity;
import com.melrotra.track.activity.SlaveActivity;
import com.melrotra.track.activity.SplashActivity;
import com.melrotra.track.utils.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.TrackServer;

/**
 * Ways through the app that the tests share.
 */
public class Screens {

    public static void grantPermissions() {
        // Storage, camera and fine location, granted to the application as a whole.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A press and release, as a finger gives it. */
    public static void tap(View view) {
        // Both events use time 0 and coordinates 0,0, giving a down then an up at the view's
        // origin.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The shown view whose text this is, null where there is none. */
    public static View find(View view, String text) {
        // A hidden view and its whole subtree are skipped, so text inside a hidden container is
        // never found.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        // Depth-first in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The phone's GPS fix. */
    public static void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time so the fix is not stale.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to listeners on the GPS provider and keeps it as the last known
        // location.
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Binds this phone to the employee on the server, confirms it at the splash screen and opens
     * the workbench that the splash screen starts.
     */
    public static BenchActivity openBench(TrackServer server, String account) throws InterruptedException {
        // The employee's password on the server becomes this phone's IMEI; the account must exist
        // there, or get returns null and this throws.
        server.employees.get(account).addProperty("password", CommonUtil.getImei(RuntimeEnvironment.getApplication()));
        return open(BenchActivity.class, R.id.idRightButton);
    }

    /**
     * Binds this phone to the vehicle on the server, confirms it at the splash screen and opens the
     * driver's screen that the splash screen starts.
     */
    public static SlaveActivity openSlave(TrackServer server, String platte) throws InterruptedException {
        // The vehicle's company field is likewise set to the IMEI.
        server.vehicles.get(platte).addProperty("company", CommonUtil.getImei(RuntimeEnvironment.getApplication()));
        return open(SlaveActivity.class, R.id.bindButton);
    }

    private static <T extends Activity> T open(Class<T> screen, int confirm) throws InterruptedException {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 10 s for either splash state, the employee id row or the bind button with
        // the driver text; the result is ignored, so a timeout still goes on to the tap.
        until(() -> splash.findViewById(R.id.llID).getVisibility() == View.VISIBLE
                || ((TextView) splash.findViewById(R.id.bindButton)).getText().toString().equals("驾驶该车辆出勤"), 10000);
        // confirm is the button for the state that was awaited.
        tap(splash.findViewById(confirm));
        Intent next = shadowOf(splash).getNextStartedActivity();
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        // A one-second pause lets the new screen's startup work run; anything it started is then
        // cleared so tests see only later launches.
        until(() -> false, 1000);
        shadowOf(opened).clearNextStartedActivities();
        return opened;
    }

    /** Has the server take a command as if the other app sent it. */
    public static void send(TrackServer server, com.taltabex.impl.ImplBase body, String cmd) {
        // cmd must hold a slash: "umsg/send" yields {"cmd":"umsg","subCmd":"send","status":1}&
        // followed by the body's JSON, while a cmd without one makes index 1 out of bounds.
        server.command("{\"cmd\":\"" + cmd.split("/")[0] + "\",\"subCmd\":\"" + cmd.split("/")[1] + "\",\"status\":1}&"
                + body.toJson(1), server.authority());
    }
}
