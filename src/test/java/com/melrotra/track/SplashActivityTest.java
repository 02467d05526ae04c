/*
 * Starts the splash screen under Robolectric against a freshly reset TrackServer. It checks the
 * first layout: the bind button's label, the engineer and driver choices and the account field
 * shown, and the restore area hidden.
 */
package com.melrotra.track;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melrotra.track.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsAndShowsItsViews() throws IOException {
        // StandIn.fresh must run before the activity is built. Its first call is what points the
        // app at the server, through a system property.
        StandIn.fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("工号绑定到本手机", ((TextView) splash.findViewById(R.id.bindButton)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.Btn_SelectEngineer).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.Btn_SelectDriver).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loginUserId).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.Rl_Restore).getVisibility());
    }
}
