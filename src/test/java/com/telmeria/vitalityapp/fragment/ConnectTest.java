/*
 * Tests the device connection screens: the list with its connected and available sections,
 * disconnecting after a dialog, connecting a partner through its registration web page, and the
 * health data SDK's grants that turn a sync alarm on or off. The SDK's static settings are reset
 * both before and after each test, so no test inherits service availability or grants. Results are
 * read in three places: the list's rows, the alarm manager's alarm for HVSHealthBroadcastReceiver,
 * and the member's connected device ids on the server. Two tests check Device and ChallengeMember
 * serialization and Device equality without any screen.
 */
package com.telmeria.vitalityapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.telmeria.stubserver.DeviceRoutes;
import com.telmeria.vitalityapp.HostCase;
import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.VitalityActivity;
import com.telmeria.vitalityapp.broadcast_receiver.HVSHealthBroadcastReceiver;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends HostCase {

    /**
     * Each of these permission types is reset to not granted in noHealthService.
     */
    private static final String[] TYPES = {"com.samsung.health.step_count", "com.samsung.health.weight",
            "com.samsung.health.sleep", "com.samsung.health.food_intake"};


    @Before
    public void prepare() throws Exception {
        noHealthService();
    }

    /** The health service stand-in keeps static state: no service, no grants. */
    @After
    public void noHealthService() {
        HealthDataStore.setServiceAvailable(false);
        HealthPermissionManager.setPermissionAnswer(false);
        for (String type : TYPES) {
            HealthPermissionManager.setPermission(type, false);
        }
    }

    private Set<Integer> connected() {
        // Reads connected device ids from the server's state rather than from the screen, so a
        // connect or disconnect is checked where it is stored.
        return DeviceRoutes.connected(server.state(), server.state().member("jsmith"));
    }

    private static ListView devices(Activity activity, String... firstRows) throws Exception {
        // Waits for the Connect fragment, then for the rows' text to begin with the given rows
        // joined by newlines. The assertion repeats the check so that a timeout fails with the
        // actual rows as its message. Passing only the header accepts any list.
        ListView list = (ListView) HostScreens.waitFor(activity, ConnectFragment.class).getView().findViewById(R.id.content);
        String expected = String.join("\n", firstRows);
        HostRun.idleUntil(() -> HostScreens.rowsText(list).startsWith(expected));
        assertTrue(HostScreens.rowsText(list), HostScreens.rowsText(list).startsWith(expected));
        return list;
    }

    private static void answer(int button) throws Exception {
        // Clicks a button on the newest alert dialog and then waits for its action to take effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        HostRun.idleUntil(() -> true);
    }

    /**
     * Looks for a scheduled alarm whose pending intent targets HVSHealthBroadcastReceiver. null
     * means no such alarm is set.
     */
    private static ShadowAlarmManager.ScheduledAlarm syncAlarm(Activity activity) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(HVSHealthBroadcastReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void listsTheDevicesAndDisconnectsAfterAsking() throws Exception {
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.openFromDrawer(activity, "Connect", ConnectFragment.class);
        ListView list = devices(activity, activity.getString(R.string.connect_devices_header_text),
                "Connected", "Fitbit", "myStrength", "Garmin Connect", "Disconnect",
                "Available to connect", "MyFitnessPal", "Connect", "RunKeeper", "Connect", "Withings", "Connect");

        // A device connected elsewhere only says where to disconnect it.
        HostScreens.tapRow(list, 2);
        // This dialog's text is its message, while the next one's is its title, so each is read
        // from a different field.
        assertEquals(activity.getString(R.string.disconnect_humana_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);

        HostScreens.tapRow(list, 4);
        assertEquals(activity.getString(R.string.disconnect_achievemint_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Cancelling keeps id 51 connected. Tapping again and confirming removes it, and the list
        // reloads with a shorter connected section.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(connected().contains(51));
        HostScreens.tapRow(list, 4);
        answer(AlertDialog.BUTTON_POSITIVE);
        devices(activity, activity.getString(R.string.connect_devices_header_text),
                "Connected", "Fitbit", "myStrength", "Available to connect", "MyFitnessPal", "Connect", "Garmin Connect");
        assertFalse(connected().contains(51));
    }

    @Test
    public void samsungHealthIsListedByTheHealthService() throws Exception {
        HealthDataStore.setServiceAvailable(true);
        // Only the sleep type is granted. With the service available, that is what this test has
        // sign-in schedule the sync alarm on and the health service row listed as connected.
        HealthPermissionManager.setPermission("com.samsung.health.sleep", true);
        // Signed in with Samsung Health granted: the sync alarm is on.
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        assertNotNull(syncAlarm(activity));
        HostScreens.openFromDrawer(activity, "Connect", ConnectFragment.class);
        ListView list = devices(activity, activity.getString(R.string.connect_devices_header_text),
                "Connected", "Samsung Health", "Disconnect", "Fitbit");

        // Disconnecting leads to the health service's grants; withdrawn, the sync stops.
        HostScreens.tapRow(list, 2);
        assertEquals(activity.getString(R.string.disconnect_shealth_device),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The alarm is cancelled after the positive answer, so the test waits for it to disappear
        // rather than checking at once.
        assertTrue(HostRun.idleUntil(() -> syncAlarm(activity) == null));
    }

    /** Plays the web view's part: loads the page and follows the link with the id. */
    private static String follow(WebView webView, String url, String linkId) throws Exception {
        String html;
        // The page is fetched directly because the shadow WebView loads no content. The
        // onPageFinished calls then hand each address to the fragment's WebViewClient as if the
        // page had loaded.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The regular expression reads the raw HTML and needs id before href in the same tag, both
        // in double quotes. The href is resolved against the page address, so a relative link also
        // works.
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        String next = new URL(new URL(url), link.group(1)).toString();
        // The chosen address is requested before the client hears of it, so the server records the
        // choice before the fragment reacts.
        new URL(next).openStream().close();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, next);
        return next;
    }

    private static WebView registrationPage(Activity activity) throws Exception {
        DeviceDetailsFragment details = HostScreens.waitFor(activity, DeviceDetailsFragment.class);
        details.getView().findViewById(R.id.connect_button).performClick();
        WebView webView = (WebView) HostScreens.waitFor(activity, DeviceAuthorizationFragment.class).getView().findViewById(R.id.content);
        // The authorization address must carry device_id=42, the id checked in the server's
        // connected set afterwards.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/Devices/Authorize?device_id=42&"));
        return webView;
    }

    @Test
    public void connectsAPartnerThroughItsRegistrationPage() throws Exception {
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.openFromDrawer(activity, "Connect", ConnectFragment.class);
        HostScreens.tapRow(devices(activity, activity.getString(R.string.connect_devices_header_text)), 6);
        DeviceDetailsFragment details = HostScreens.waitFor(activity, DeviceDetailsFragment.class);
        assertEquals("MyFitnessPal\nFood diary and calorie counter.\nConnect\n", HostRun.screenText(details.getView()));

        WebView webView = registrationPage(activity);
        // Deny comes first: the final address ends with success=false, the details screen returns
        // with the not-connected toast, and 42 stays out of the set. Allow then reverses all
        // three.
        assertTrue(follow(webView, shadowOf(webView).getLastLoadedUrl(), "deny").endsWith("success=false"));
        HostScreens.waitFor(activity, DeviceDetailsFragment.class);
        assertEquals(activity.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(connected().contains(42));

        webView = registrationPage(activity);
        assertTrue(follow(webView, shadowOf(webView).getLastLoadedUrl(), "allow").endsWith("success=true"));
        HostScreens.waitFor(activity, DeviceDetailsFragment.class);
        assertEquals(activity.getString(R.string.device_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(connected().contains(42));
    }

    @Test
    public void recreatedDeviceScreenShowsItsDevice() throws Exception {
        HostRun.signIn("jsmith", "Vitality1");
        ActivityController<VitalityActivity> main = Robolectric.buildActivity(VitalityActivity.class).setup();
        HostScreens.openFromDrawer(main.get(), "Connect", ConnectFragment.class);
        HostScreens.tapRow(devices(main.get(), main.get().getString(R.string.connect_devices_header_text)), 6);
        HostScreens.waitFor(main.get(), DeviceDetailsFragment.class);
        // Recreating the activity while the details screen shows must restore the same fragment
        // with its device text.
        main.recreate();
        DeviceDetailsFragment details = HostScreens.waitFor(main.get(), DeviceDetailsFragment.class);
        assertEquals("MyFitnessPal\nFood diary and calorie counter.\nConnect\n", HostRun.screenText(details.getView()));
    }

    @Test
    public void devicesAndChallengeMembersReadBackWithTheirRowType() throws Exception {
        // Only the Device gets an item type. The ChallengeMember is written as constructed yet
        // reads back as 3, so each class keeps its own row type through serialization.
        Device device = new Device();
        device.setName("Fitbit");
        device.setItemType(1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(device);
            out.writeObject(new ChallengeMember());
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            Device read = (Device) in.readObject();
            assertEquals(1, read.getItemType());
            // The read copy equals the original, so equality holds across serialization.
            assertEquals(device, read);
            assertEquals(3, ((ChallengeMember) in.readObject()).getItemType());
        }
    }

    @Test
    public void equalDevicesCountOnceInASet() {
        // Equal devices, one with a package name, which equality leaves out.
        Device device = new Device();
        device.setName("Fitbit");
        Device other = new Device();
        other.setName("Fitbit");
        other.setPackageName("com.fitbit.FitbitMobile");
        assertEquals(device, other);
        // A HashSet keeps one of the two, which requires hashCode, like equals, to ignore the
        // package name.
        assertEquals(1, new HashSet<>(Arrays.asList(device, other)).size());
    }

    @Test
    public void samsungHealthConnectAsksForTheGrantsAndStartsTheSync() throws Exception {
        // The service is available but no type is granted, so the health service row appears under
        // available rather than connected.
        HealthDataStore.setServiceAvailable(true);
        Activity activity = HostRun.signIn("jsmith", "Vitality1");
        HostScreens.openFromDrawer(activity, "Connect", ConnectFragment.class);
        HostScreens.tapRow(devices(activity, activity.getString(R.string.connect_devices_header_text), "Connected",
                "Fitbit", "myStrength", "Garmin Connect", "Disconnect", "Available to connect", "Samsung Health"), 6);
        DeviceDetailsFragment details = HostScreens.waitFor(activity, DeviceDetailsFragment.class);
        assertEquals("Samsung Health\n" + activity.getString(R.string.shealth_device_description) + "\nConnect\n",
                HostRun.screenText(details.getView()));

        // Refused: no sync. Granted: the sync alarm.
        for (boolean grant : new boolean[]{false, true}) {
            // The same details view is tapped twice, with the grant request answering refused and
            // then granted.
            HealthPermissionManager.setPermissionAnswer(grant);
            details.getView().findViewById(R.id.connect_button).performClick();
            assertEquals(activity.getString(R.string.shealth_connect_message),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            answer(AlertDialog.BUTTON_POSITIVE);
            // The sync alarm must exist exactly when the grant was given.
            assertEquals(grant, syncAlarm(activity) != null);
        }
    }
}
