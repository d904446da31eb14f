package com.rensatec.wallet.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.messaging.RemoteMessage;
import com.rensatec.enpp.PlatformHttp;
import com.rensatec.wallet.gcm.WalletGcmListenerService;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.activities.startup.StarterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowCardEmulation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import stubs.backend.PosTerminal;

/**
 * The host's part of a start under Robolectric, what a phone and its launcher do: Android's
 * HttpURLConnection accepts PATCH (PlatformHttp); the phone keeps the installed app's signing
 * certificate (here one that is not the release one, which no build here has); the launcher sends
 * ACTION_MAIN/CATEGORY_LAUNCHER to
 * the launcher activity; the system starts each activity the app asks for and moves the one below
 * through pause and stop (only pause under a floating screen, a dialog; destroy once it finished),
 * while the main looper runs the work that the
 * app's network threads post to it. With a folder given, each screen reached is drawn into a PNG.
 */
public class Launcher {

    /** How long the app may stay on a screen without starting another before the start ends there. */
    public static final long QUIET_MILLIS = 3000;

    public static final long STEP_MILLIS = 20;

    /** How long the user waits at most, at one screen, while the app shows its progress dialog. */
    public static final long BUSY_MILLIS = 30000;

    public final File screens;
    public final List<Activity> reached = new ArrayList<>();
    public final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
    public Activity current;
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Intent.FilterComparison> forResult = new HashSet<>();
    private final Set<String> loaded = new HashSet<>();
    private Class<? extends Activity> stopAt;
    /** Screens under a floating one (a dialog): still visible, so only paused. */
    private final Set<Activity> paused = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The intents the app handed to the system (dialler, browser, settings...). */
    public final List<Intent> toSystem = new ArrayList<>();
    /** Where the device is (null: no fix); its GPS hands it to the location listeners once a second. */
    public Location location;
    private long lastFix;

    public Launcher(File screens) throws GeneralSecurityException {
        this.screens = screens;
        PlatformHttp.install();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509Certificate certificate = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        installed.signatures = new Signature[]{new Signature(certificate.getEncoded())};
        // A phone has an ANDROID_ID (the app's device id falls back to it without phone-state access)
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "3b8e1f0a6c2d9457");
        // A phone takes its date and time from the network
        Settings.Global.putInt(application.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** Starts the app as a launcher does and follows it until it stays on one screen. */
    public Activity start() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(application, StarterActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        show(intent);
        return follow();
    }

    /** Starts the activities the app asks for until none is asked for during QUIET_MILLIS. */
    public Activity follow() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        long quietUntil = System.currentTimeMillis() + QUIET_MILLIS;
        long busyUntil = System.currentTimeMillis() + BUSY_MILLIS;
        while (System.currentTimeMillis() < quietUntil) {
            // The user waits while the app shows its progress (its work on other threads may take a while)
            if (current instanceof BaseActivity && ((BaseActivity) current).progressDialog != null
                    && ((BaseActivity) current).progressDialog.isShowing() && System.currentTimeMillis() < busyUntil) {
                quietUntil = System.currentTimeMillis() + QUIET_MILLIS;
            }
            // The app's clock runs with the real one, so its delayed work comes due as on a phone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            fix();
            // Robolectric hands the started intents back last first
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next; current != null
                    && (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
                forResult.add(new Intent.FilterComparison(next.intent));
            }
            if (current != null) {
                loadPages(current.getWindow().getDecorView());
            }
            if (started.isEmpty() && !back()) {
                sleep();
            }
            for (Intent next : started) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    if (refusing) {
                        refusePermissions();
                    } else {
                        allowPermissions();
                    }
                } else if (CardEmulation.ACTION_CHANGE_DEFAULT.equals(next.getAction())) {
                    changeDefaultService(next);
                } else if (next.getComponent() == null) {
                    toSystem.add(next);
                    System.out.println("start: not an app screen, left to the system: " + next);
                } else {
                    show(next);
                }
                quietUntil = System.currentTimeMillis() + QUIET_MILLIS;
            }
            if (stopAt != null && stopAt.isInstance(current)) {
                break;
            }
        }
        return current;
    }

    /** Follows the app until it shows a screen of that class, on which the user then acts at once. */
    public Activity followTo(Class<? extends Activity> screen) throws IOException {
        stopAt = screen;
        try {
            return follow();
        } finally {
            stopAt = null;
        }
    }

    public void show(Intent intent) throws IOException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The system finishes the screen of that class in the task and the ones above it
            int from = reached.size();
            for (int i = 0; i < reached.size(); i++) {
                if (reached.get(i).getClass() == type && !reached.get(i).isFinishing()) {
                    from = i;
                }
            }
            for (int i = from; i < reached.size(); i++) {
                if (!reached.get(i).isFinishing()) {
                    reached.get(i).finish();
                    // Only the screen on top is resumed; the others were stopped when one came above
                    // (only paused under a dialog)
                    (reached.get(i) == current ? controllers.get(current).pause().stop()
                            : paused.remove(reached.get(i)) ? controllers.get(reached.get(i)).stop() : controllers.get(reached.get(i))).destroy();
                }
            }
        }
        Activity below = current;
        if (below != null && !below.isDestroyed()) {
            // As on a phone, the screen below pauses before the new one starts
            controllers.get(below).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        controllers.put(current, controller);
        reached.add(current);
        System.out.println("start: " + type.getSimpleName());
        if (below != null && !below.isDestroyed()) {
            ActivityController<? extends Activity> belowController = controllers.get(below);
            if (current.getWindow().isFloating() && !below.isFinishing()) {
                paused.add(below);
            } else {
                // A full screen hides the ones left visible under a dialog too
                belowController.stop();
                paused.forEach(hidden -> controllers.get(hidden).stop());
                paused.clear();
            }
            if (below.isFinishing()) {
                belowController.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        draw(current);
    }

    /** An SMS as the phone receives it: one GSM SMS-DELIVER PDU (UCS-2) per 70 characters. */
    public static Object[] smsPdus(String sender, String text) {
        List<Object> pdus = new ArrayList<>();
        for (int start = 0; start < text.length(); start += 70) {
            byte[] body = text.substring(start, Math.min(text.length(), start + 70)).getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0x00);                       // no service centre
            pdu.write(0x04);                       // SMS-DELIVER, no more messages
            pdu.write(sender.length());
            pdu.write(0x81);                       // unknown numbering
            String digits = sender.length() % 2 == 0 ? sender : sender + "F";
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
            pdu.write(0x00);                       // protocol
            pdu.write(0x08);                       // UCS-2
            pdu.writeBytes(new byte[]{0x42, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00}); // 2024-12-15 10:00
            pdu.write(body.length);
            pdu.writeBytes(body);
            pdus.add(pdu.toByteArray());
        }
        return pdus.toArray();
    }

    /** The bank's SMS reaches the phone, which hands it to the receivers of SMS_RECEIVED. */
    public void deliverSms(String sender, String text) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", smsPdus(sender, text)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * When the screen on top has finished, the system destroys it and resumes the one below,
     * handing that one the result when it had asked for it.
     */
    public boolean back() throws IOException {
        if (current == null || !current.isFinishing()) {
            return false;
        }
        Activity finished = current;
        ActivityController<? extends Activity> controller = controllers.get(finished);
        controller.pause().stop().destroy();
        current = null;
        for (int i = reached.size() - 1; i >= 0 && current == null; i--) {
            Activity below = reached.get(i);
            if (!below.isFinishing() && !below.isDestroyed()) {
                current = below;
            }
        }
        if (current != null) {
            // The intent it was started with (a screen may have cleared its own)
            if (forResult.contains(new Intent.FilterComparison(controller.getIntent()))) {
                shadowOf(current).receiveResult(controller.getIntent(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            (paused.remove(current) ? controllers.get(current) : controllers.get(current).restart().start())
                    .resume().postResume().topActivityResumed(true);
            System.out.println("start: back to " + current.getClass().getSimpleName());
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (current != null) {
            draw(current);
        }
        return true;
    }

    /** The device is at this position, with its GPS on. */
    public void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
    }

    /** A GPS fix of the device's position, once a second. */
    private void fix() {
        if (location != null && System.currentTimeMillis() - lastFix >= 1000) {
            lastFix = System.currentTimeMillis();
            location.setTime(lastFix);
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
            shadowOf(manager).simulateLocation(new Location(location));
        }
    }

    /** The phone's push service hands a message to the app's messaging service, as Firebase does. */
    public void push(Map<String, String> data) {
        Robolectric.buildService(WalletGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The user allows the permissions that an activity of the app asks for, as in the system dialog. */
    public void allowPermissions() {
        for (Activity activity : reached) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Intent answer = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                        request.requestCode, Activity.RESULT_OK, answer);
            }
        }
    }

    /**
     * A WebView loads the page asked of it, as on a phone: the page is fetched and the view's
     * client hears that it started and finished, or that it failed.
     */
    public void loadPages(View view) throws IOException {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            String url = web.getLastLoadedUrl();
            if (url != null && loaded.add(view.hashCode() + " " + url) && web.getWebViewClient() != null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status;
                try {
                    status = connection.getResponseCode();
                } catch (IOException e) {
                    status = -1;
                }
                if (status / 100 == 2) {
                    web.performSuccessfulPageLoadClientCallbacks();
                } else {
                    web.getWebViewClient().onReceivedError((WebView) view, WebViewClient.ERROR_HOST_LOOKUP, "HTTP " + status, url);
                }
                System.out.println("start: page " + url + " (" + status + ")");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The user answers yes when the system asks whether the app's service becomes the default one
     * of its category (contactless payment); the screen that asked gets RESULT_OK.
     */
    public void changeDefaultService(Intent request) {
        ShadowCardEmulation.setDefaultServiceForCategory(request.getParcelableExtra(CardEmulation.EXTRA_SERVICE_COMPONENT),
                request.getStringExtra(CardEmulation.EXTRA_CATEGORY));
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The user switches NFC on or off: the adapter's state, and the system's broadcast of it. */
    public void nfc(boolean on) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(on);
        application.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, on ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user holds the phone to a contactless terminal: the system hands the terminal's commands
     * to the app's payment service (HCE) until the field is lost.
     */
    public PosTerminal.Transaction tap(Class<? extends HostApduService> service, Map<Integer, byte[]> terminalData) {
        HostApduService hce = Robolectric.setupService(service);
        PosTerminal.Transaction transaction = new PosTerminal(apdu -> hce.processCommandApdu(apdu, null), terminalData).pay();
        hce.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        return transaction;
    }

    /** Draws the activity's window into target PNG NN-Name.png, unless it shows nothing. */
    public void draw(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (screens == null || content == null || content.getChildCount() == 0
                || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", reached.size(), activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen " + file);
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the user refuses the permissions the app asks for (Deny in the system dialog). */
    public boolean refusing;

    /** The user refuses the permissions asked for; the system then lets the app explain why it asks. */
    public void refusePermissions() {
        Application application = RuntimeEnvironment.getApplication();
        for (Activity activity : reached) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = PackageManager.PERMISSION_DENIED;
                    shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], true);
                }
                Intent answer = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                        request.requestCode, Activity.RESULT_OK, answer);
            }
        }
    }
}
