/*
 * Drives JadwalFrag, the screen MainActivity shows, under Robolectric against an in-process
 * ScheduleServer. Asia/Jakarta is the default zone so that expected labels match. Each test fills
 * fields, clicks buttons or feeds activity results, then checks the shown text, toasts, dialogs,
 * started intents and the forms the server kept. Network replies and ad callbacks land on the main
 * looper, so waitFor polls while idling it. startedActivities empties Robolectric's queue of
 * started intents, so calling it first drops the contacts-permission request made at launch.
 */
package dalratix.chat.wamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import dalratix.chat.wamanager.fragment.JadwalFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import mx.com.quiin.contactpicker.SimpleContact;
import mx.com.quiin.contactpicker.ui.ContactPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schedule.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
public class JadwalFragTest {

    private static final String[] HARI = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jum'at", "Sabtu"};
    private ScheduleServer server;
    /**
     * Kept so tests can drive the lifecycle, such as pausing to reload the ad or destroying the
     * screen before a reply arrives.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        // Port 0 lets the system pick a free port, which url() then reports. The tests rely on
        // schedule.url as the address the screen posts to, as networkErrorIsShown shows by
        // pointing it at a dead port.
        server = new ScheduleServer(0);
        System.setProperty("schedule.url", server.url());
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's server starts clean.
        server.stop();
    }

    private JadwalFrag launch() {
        // setup() runs create, start and resume, so MainActivity has already added the fragment
        // under android.R.id.content and its launch-time work (date label, permission request, ad
        // load) has run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return (JadwalFrag) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        // Each call consumes the intents it returns, so a second call sees only activities started
        // since the first.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    /**
     * Builds the expected date label. HARI starts at Sunday because Calendar.SUNDAY is 1, so
     * DAY_OF_WEEK 7 picks "Sabtu". H:m:s is unpadded and follows two spaces, as in "Sabtu, 12
     * Desember 2026  9:5:3".
     */
    private static String label(Calendar c) {
        return HARI[c.get(Calendar.DAY_OF_WEEK) - 1] + ", "
                + new SimpleDateFormat("d MMMM yyyy  H:m:s", new Locale("id")).format(c.getTime());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 polls of 50 ms, about ten seconds. Idling the main looper each time
        // runs what the reply posted there; without it, done would never turn true.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 200);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void fill(String contact, String number, String message) {
        ((EditText) activity.findViewById(R.id.etContact)).setText(contact);
        ((EditText) activity.findViewById(R.id.etNoWa)).setText(number);
        ((EditText) activity.findViewById(R.id.etMessage)).setText(message);
        activity.findViewById(R.id.btnKirim).performClick();
    }

    @Test
    public void startShowsTodayInIndonesianAndAsksForContacts() {
        Calendar now = Calendar.getInstance();
        // December 12, 2026 is a Saturday, hence "Sabtu". 9:05:03 shows as 9:5:3 because neither
        // pattern pads.
        now.set(2026, Calendar.DECEMBER, 12, 9, 5, 3);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        JadwalFrag frag = launch();
        assertEquals("Sabtu, 12 Desember 2026  9:5:3", text(R.id.txtTanggal));
        assertEquals("2026-12-12 9:5:3", frag.getResult());
        // The fragment asks for contacts access on its own at start, without any click.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pickedContactsFillTheRecipients() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        launch();
        // Drops the permission request started at launch, so index 0 below is the picker.
        startedActivities();
        activity.findViewById(R.id.btnChooseContact).performClick();
        Intent picker = startedActivities().get(0);
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        TreeSet<SimpleContact> picked = new TreeSet<>();
        // Added out of order on purpose: the TreeSet sorts by display name, so Ani (0812) comes
        // before Budi (0813), and the field joins the numbers in that order with ", ".
        picked.add(new SimpleContact("Budi", "0813"));
        picked.add(new SimpleContact("Ani", "0812"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("CP_SELECTED_CONTACTS", picked));
        assertEquals("0812, 0813", text(R.id.etContact));
    }

    @Test
    public void withoutContactsPermissionTheButtonAsksAgain() {
        launch();
        // Without the permission, the launch-time request appears as a started intent. Cancelling
        // it leaves access denied.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, new Intent());
        activity.findViewById(R.id.btnChooseContact).performClick();
        List<Intent> started = startedActivities();
        assertEquals(1, started.size());
        // The click starts exactly one activity, with the request's action, so it asks for access
        // again instead of opening the picker.
        assertEquals(asked.getAction(), started.get(0).getAction());
    }

    @Test
    public void pickedDateIsShownAndSent() {
        JadwalFrag frag = launch();
        activity.findViewById(R.id.tanggal).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Atur Tanggal", shadowOf(dialog).getTitle().toString());
        // AlertDialog places a view given to setView inside android.R.id.custom. The picker's
        // children are the day, hour and minute wheels, in that order.
        SingleDateAndTimePicker picker = (SingleDateAndTimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) picker.getChildAt(0)).setValue(40);
        ((NumberPicker) picker.getChildAt(1)).setValue(7);
        ((NumberPicker) picker.getChildAt(2)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click queued on the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilt as the picker's getDate builds it: today plus 40 days at 07:45:00. Minute index
        // 3 yields 45 only with a 15-minute step, so this also pins the step the fragment asks
        // for.
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, 40);
        picked.set(Calendar.HOUR_OF_DAY, 7);
        picked.set(Calendar.MINUTE, 45);
        picked.set(Calendar.SECOND, 0);
        assertEquals(label(picked), text(R.id.txtTanggal));
        assertEquals(new SimpleDateFormat("y-M-d H:m:s").format(picked.getTime()), frag.getResult());
    }

    @Test
    public void sendPostsTheScheduleAndOpensTheNextScreen() throws Exception {
        JadwalFrag frag = launch();
        startedActivities();
        fill("0812, 0813", "0857", "Halo");
        // The loading dialog is up right after the click, before any reply.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading ...", shadowOf(loading).getMessage().toString());
        // The next screen opens only once the server's answer arrives, so the round trip has
        // finished here.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OPTAct2.class.getName(), next.getComponent().getClassName());
        assertEquals("0857", next.getStringExtra("nowa"));
        // The server keeps the decoded form as posted, so all four fields must match, with the
        // date exactly as getResult gives it.
        assertEquals(Map.of("to", "0812, 0813", "nomor", "0857", "message", "Halo", "tanggal", frag.getResult()),
                server.schedules.get(0));
    }

    @Test
    public void answerAfterLeavingTheScreenIsDropped() throws Exception {
        launch();
        fill("0812", "0857", "Halo");
        // Tears the screen down while the post is still in flight.
        controller.pause().stop().destroy();
        // The server stores the schedule before it writes the reply, so the reply is still pending
        // here; the sleep and idle let it reach the destroyed screen. With no assertion, the test
        // fails only if handling that late reply throws.
        waitFor(() -> !server.schedules.isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedScheduleShowsTheServersReason() throws Exception {
        // Replaces the date sent with "x", which the server's strict y-M-d H:m:s parse refuses.
        // Every field is non-empty, so that parse failure is the reason it reports.
        launch().setResult("x");
        fill("0812", "0857", "Halo");
        waitFor(() -> ShadowToast.showedToast("Format tanggal salah"));
        assertTrue(server.schedules.isEmpty());
    }

    @Test
    public void networkErrorIsShown() throws Exception {
        // Port 1 is expected to refuse connections, so the post fails before reaching any server.
        System.setProperty("schedule.url", "http://127.0.0.1:1/apps/API/schedule.php");
        launch();
        int before = ShadowToast.shownToastCount();
        fill("0812", "0857", "Halo");
        waitFor(() -> ShadowToast.shownToastCount() > before);
        // The toast carries the error's text, which starts with a class name from Volley's
        // package.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley."));
    }

    @Test
    public void emptyFieldSendsNothing() {
        launch();
        // The empty number is caught before any post, so no loading dialog appears.
        fill("0812", "", "Halo");
        assertTrue(ShadowToast.showedToast("Data harus di isi semua ..."));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.findViewById(R.id.btnKirim).isEnabled());
    }

    @Test
    public void interstitialIsLoadedOnStartAndPause() {
        launch();
        // The InterstitialAd here answers every load with error code 2, posted to the main looper,
        // and the fragment toasts it; this toast shows a load at start.
        assertTrue(ShadowToast.showedToast("onAdFailedToLoad() with error code: 2"));
        int before = ShadowToast.shownToastCount();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing starts exactly one more load, seen as exactly one more failure toast.
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }
}
