/*
 * Entry point that runs the app under Robolectric through JUnit. main sets track.server if it is
 * unset, runs start, prints any failure traces and exits with 0 or 1. start builds SplashActivity,
 * lets the main looper run for three seconds through until, then prints the view tree through
 * describe.
 */
package com.melrotra.track;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrotra.track.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.TrackServer;

/**
 * The program's start: Robolectric hosts the app, which starts from SplashActivity; this prints
 * what the screen shows once the app has had a few seconds to talk to its server, the server
 * stand-in on a free port unless track.server names one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) throws IOException {
        // An absent property and an empty one both count as unset, so either starts a local
        // TrackServer.
        if (System.getProperty("track.server", "").isEmpty())
            System.setProperty("track.server", new TrackServer(new File("stubs/server")).start(0).authority());
        // Runs this class's @Test methods under the runner named in @RunWith.
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // System.exit sets the exit code from the result and ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        // setup drives the activity through create, start, resume and visible before returning it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition never holds, so this is a fixed wait of 60 rounds of 50 ms.
        until(() -> false, 3000);
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        System.out.print(describe(splash.getWindow().getDecorView(), ""));
    }

    /**
     * Lets the main looper run what the app's threads post to it until the condition holds, for
     * the given time at most.
     */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round advances the main looper 50 ms, running tasks due by then, and sleeps 50 ms
        // so other threads can post. With millis = 120 it runs three rounds, at 0, 50 and 100.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks once more, so a condition met during the last round still returns true.
        return condition.getAsBoolean();
    }

    /**
     * One line for each shown view that has an id or a text, indented by depth.
     */
    public static String describe(View view, String indent) {
        // A hidden or gone view is cut together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder out = new StringBuilder();
        String line = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws NotFoundException and is left unnamed.
                line += view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " \"" + text.getText() + "\"";
            // An empty EditText prints its hint, so empty fields can still be told apart.
            if (view instanceof EditText && text.getText().length() == 0)
                line += " hint \"" + text.getHint() + "\"";
        }
        // A view with neither name nor text prints no line, but its children are still visited.
        if (!line.trim().isEmpty())
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(line.trim()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of children is indented two more spaces.
            for (int i = 0; i < group.getChildCount(); i++)
                out.append(describe(group.getChildAt(i), indent + "  "));
        }
        return out.toString();
    }
}
