package com.melrotra.track;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melrotra.track.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void noServer() {
        // A local port where nothing listens.
        System.setProperty("track.server", "127.0.0.1:9");
    }

    @Test
    public void startsAndShowsItsViews() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("工号绑定到本手机", ((TextView) splash.findViewById(R.id.bindButton)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.Btn_SelectEngineer).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.Btn_SelectDriver).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loginUserId).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.Rl_Restore).getVisibility());
    }
}
