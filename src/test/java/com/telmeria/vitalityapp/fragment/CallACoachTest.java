/*
 * Checks the coaching screen's two actions, calling a coach and playing the coaching video, on a
 * device that can place calls and on one that cannot. Each test signs in, sets the telephony
 * feature on the shadow package manager before any tap, and then reads the activities started by
 * each tap in turn with getNextStartedActivity. The first test reaches the screen from the drawer.
 * The second arrives through the app's link scheme with a video app package installed, so its
 * video intent uses that app's own scheme instead of a web address.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallACoachTest extends HostCase {

    /**
     * Clicks the view with this id and then calls idleUntil with a condition that is true at once.
     * Both tests read the started intent or the toast only after this returns.
     */
    private static void tap(View screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        HostRun.idleUntil(() -> true);
    }

    @Test
    public void callDialsTheCoachAndVideoOpensInTheBrowser() throws Exception {
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        // Telephony is turned on before the tap, so the tap is expected to start a dial intent
        // rather than show the can't-call toast that the second test expects.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        View screen = HostScreens.openFromDrawer(activity, "Coaching", CallACoachFragment.class).getView();
        tap(screen, R.id.call_coach_action);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:15555550100", call.getDataString());

        tap(screen, R.id.coaching_play_video_action);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=iHDE4iscJRQ&feature=youtu.be", video.getDataString());
    }

    @Test
    public void linkedScreenSaysItCantCallAndPlaysInTheVideoApp() throws Exception {
        Activity activity = HealthyFoodsTest.signInByLink("humana-vitality://call_a_coach", "jsmith", "Vitality1");
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing a package under the video app's name is what the final assertion depends on:
        // the video intent carries that app's scheme and the video id instead of the web address.
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        View screen = HostScreens.waitFor(activity, CallACoachFragment.class).getView();
        tap(screen, R.id.call_coach_action);
        // Without telephony the tap starts no activity, so the next started activity is null and
        // only the toast reports the result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cant_call_from_device), ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.coaching_play_video_action);
        assertEquals("vnd.youtube:iHDE4iscJRQ", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
