package com.rensatec.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.rensatec.bbvawalletco.BuildConfig;
import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.operations_glomo.push.UpdateDeviceJsonOperation;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.commons.Prefs;
import com.rensatec.wallet.imagecenter.model.ImageResourceCard;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.location.LocationMonitor;
import com.rensatec.wallet.location.LocationUser;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.managers.model.MessagePush;
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.parsing.operations.file.ConfigurationOperation;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.ui.NotificationBarActivity;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.activities.startup.SplashActivity;
import com.rensatec.wallet.ui.activities.startup.StarterActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import app.location.LocationTimeoutTask;

/**
 * The application: creates the components (ToolBox with Session, Updater and NotificationCenter),
 * loads the public configuration, keeps the application state the screens share, and owns the
 * location monitor.
 */
public class WalletApplication extends Application implements NotificationCenter.NotificationListener,
        LocationMonitor.LocationMonitorListener {

    /**
     * Receives the locations of the monitor, or the timeout when none arrives in time.
     */
    public interface LocationReceiver {
        void locationReceived(LocationUser location);

        void locationTimeout();
    }

    /**
     * The receivers of the location monitor with the time of the last location each got.
     * receiversCopy is the lock of both.
     */
    public static class LocationRegistry {
        public final List<LocationReceiver> receiversCopy = new ArrayList<>();
        public final Map<LocationReceiver, Long> lastLocationTimes = new HashMap<>();
    }

    /**
     * How often the location receivers are checked for a timeout.
     */
    public static final long LOCATION_TIMEOUT_CHECK_PERIOD = 5000L;

    public static WalletApplication instance;

    public ToolBox toolBox;
    public ConfigurationApp configurationApplication;
    public Activity currentActivity;
    public boolean initialized;
    public boolean configured;
    public boolean necessaryConfigureApp;
    public boolean loadingConfiguration;
    public boolean applicationPaused;
    public boolean launchUIApp;
    public long lastActivityTime;
    public Enums.PHONE_SECURITY_COMPROMISED_ERROR phoneSecurityError;
    public boolean phoneSecurityChecked;
    public LocationMonitor locationMonitor;
    public final LocationRegistry locationRegistry = new LocationRegistry();
    public Timer locationTimer;

    public static WalletApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initializeApplication();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Creates and wires the components.
     */
    public void initializeApplication() {
        instance = this;
        // The stored values are this application's: the preferences are bound to it.
        Prefs.instance = new Prefs(this);
        toolBox = new ToolBox();
        toolBox.application = this;
        Updater updater = new Updater(this, toolBox);
        Session session = new Session();
        toolBox.setup(session, updater, updater.getNotificationCenter());
        toolBox.setup(updater);
        session.setup(toolBox);
        initialized = true;
        resetActivityTime();
        // Loaded when the screens start (setLaunchUIApp).
        necessaryConfigureApp = true;
    }

    /**
     * The configuration notification is posted whether the load worked or not; without a loaded
     * configuration getConfigurationApplication() stays null.
     */
    public void loadPublicConfiguration() {
        necessaryConfigureApp = true;
        if (!loadingConfiguration) {
            loadingConfiguration = true;
            toolBox.getUpdater().invokeOperation(new ConfigurationOperation(toolBox), this, null);
        }
    }

    @Override
    public void notificationPosted(String notification, Object data) {
        if (ConfigurationOperation.OPERATION_ID.equals(notification)) {
            JSONParser parser = JSONParserResponse.getJSONParser(data);
            if (parser instanceof ConfigurationOperation && !parser.hasError()
                    && ((ConfigurationOperation) parser).getConfiguration() != null) {
                configurationApplication = ((ConfigurationOperation) parser).getConfiguration();
            } else if (parser != null && parser.response != null && parser.response.isCancelled) {
                // The splash's setup logs out (Session.setLogged(false)), which aborts the load in flight
                loadingConfiguration = false;
                loadPublicConfiguration();
                return;
            } else {
                Tools.logLine("WalletApplication", "public configuration not loaded");
            }
            loadingConfiguration = false;
            necessaryConfigureApp = false;
            toolBox.getNotificationCenter().postNotification("kConfigurationPublicLoadedNotification", configurationApplication);
        } else if (UpdateDeviceJsonOperation.OPERATION_ID.equals(notification)) {
            JSONParser parser = JSONParserResponse.getJSONParser(data);
            if (parser instanceof UpdateDeviceJsonOperation && !parser.hasError()) {
                processRegisterDeviceTokenResponse((UpdateDeviceJsonOperation) parser);
            }
        }
    }

    public ToolBox getToolBox() {
        return toolBox;
    }

    public Session getSession() {
        return toolBox != null ? toolBox.getSession() : null;
    }

    public ConfigurationApp getConfigurationApplication() {
        return configurationApplication;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Ready once the screens were started through the splash and no configuration load is pending.
     */
    public boolean isReady() {
        return initialized && launchUIApp && !necessaryConfigureApp;
    }

    public boolean isLogged() {
        Session session = getSession();
        return session != null && session.isLogged();
    }

    public void setLogged(boolean logged) {
        Session session = getSession();
        if (session != null) {
            session.setLogged(logged);
        }
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isNecessaryConfigureApp() {
        return necessaryConfigureApp;
    }

    public void setNecessaryConfigureApp(boolean necessaryConfigureApp) {
        this.necessaryConfigureApp = necessaryConfigureApp;
    }

    public boolean isApplicationPaused() {
        return applicationPaused;
    }

    public void setApplicationPaused(boolean applicationPaused) {
        this.applicationPaused = applicationPaused;
    }

    /**
     * The screens start (the splash): the public configuration is loaded when it is still needed.
     */
    public void setLaunchUIApp(boolean launchUIApp) {
        this.launchUIApp = launchUIApp;
        if (launchUIApp && necessaryConfigureApp) {
            loadPublicConfiguration();
        }
    }

    /**
     * The server ends an idle session (TSEC); coming back only counts as activity.
     */
    public void onResumingFromBackground(boolean notRecreated, boolean pendingLogOut) {
        if (notRecreated && !pendingLogOut) {
            resetActivityTime();
        }
    }

    public void resetActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * The server answered that the session is over: the user logs in again.
     */
    public void sessionExpired() {
        if (isLogged()) {
            setLogged(false);
            startLoginActivity(currentActivity != null ? currentActivity : this, true, false, true, false);
        }
    }

    public void abortAllOperations() {
        toolBox.getUpdater().abort();
    }

    /**
     * The screens start again from the splash, with the public configuration loaded anew.
     */
    public void reconfigureApp() {
        launchUIApp = false;
        loadPublicConfiguration();
    }

    public void killApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * The language of the texts; null goes back to the device's.
     */
    public void setLocaleApp(String language) {
        Locale locale = language != null ? new Locale(language) : null;
        getSession().setLocaleApp(locale);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale != null ? locale : Locale.getDefault());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * The downloaded images are kept for the day: the first start of a new day empties the cache.
     */
    public void checkCleanGlideCache() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        String cacheDate = Prefs.with(this).getString(this, "com.rensatec.wallet.storage.datecache", null);
        if (!today.equals(cacheDate)) {
            if (cacheDate != null) {
                toolBox.getImageLoader().clearCache();
            }
            Prefs.with(this).save(this, "com.rensatec.wallet.storage.datecache", today);
        }
    }

    /**
     * Opens the login through the starter activity, which hands the four flags on to it.
     */
    public void startLoginActivity(Context context, boolean timeoutLogout, boolean forceConfigurationReload,
                                   boolean showMessageInformation, boolean needLogin) {
        Intent intent = new Intent(context, StarterActivity.class);
        intent.putExtra("PARAMETER_STARTER_ACTIVITY", 0);
        intent.putExtra("com.rensatec.wallet.timeout_logout_extra", timeoutLogout);
        intent.putExtra("com.rensatec.wallet.force_configuration_reload_extra", forceConfigurationReload);
        intent.putExtra("PARAMETER_SHOW_MESSAGE_INFORMATION", showMessageInformation);
        intent.putExtra("com.rensatec.wallet.is_need_login_extra", needLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public String getApplicationVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public String getApplicationVersion() {
        return BuildConfig.VERSION;
    }

    public int getApplicationVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * True when current is a later version than last, comparing the dotted numbers of each part by
     * part ("3.4.220413-PRO" is 3, 4, 220413). Any version is later than none.
     */
    public boolean isTopVersion(String current, String last) {
        int[] currentParts = versionParts(current);
        int[] lastParts = versionParts(last);
        for (int i = 0; i < Math.max(currentParts.length, lastParts.length); i++) {
            int c = i < currentParts.length ? currentParts[i] : 0;
            int l = i < lastParts.length ? lastParts[i] : 0;
            if (c != l) {
                return c > l;
            }
        }
        return currentParts.length > 0 && lastParts.length == 0;
    }

    public static int[] versionParts(String version) {
        List<Integer> parts = new ArrayList<>();
        if (version != null) {
            for (String part : version.split("\\.")) {
                int end = 0;
                while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
                if (end == 0) break;
                parts.add(Integer.parseInt(part.substring(0, end)));
                if (end < part.length()) break;
            }
        }
        int[] result = new int[parts.size()];
        for (int i = 0; i < result.length; i++) result[i] = parts.get(i);
        return result;
    }

    /**
     * True when the configuration asks for a later version than this one: the app must be
     * updated.
     */
    public boolean updateAppVersion() {
        String minVersion = ConfigurationUtils.getMinVersion();
        return ConfigApp.CHECK_VERSION_INIT && configurationApplication != null
                && isTopVersion(minVersion, getApplicationVersionName());
    }

    /**
     * The screen of the phone-security check (root, debugger, signing certificate), checked once;
     * none once the user has seen its alert.
     */
    public Enums.PHONE_SECURITY_ERROR_SCREEN getPhoneSecurityScreen() {
        if (!phoneSecurityChecked) {
            phoneSecurityError = ToolsDevice.getPhoneSecurityCompromisedError();
            phoneSecurityChecked = true;
        }
        if (phoneSecurityError == null || getSession().getShowAlertDebugOrRoot()) {
            return null;
        }
        return Enums.PHONE_SECURITY_ERROR_SCREEN.getEnum(phoneSecurityError.getErrorCode());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Sends the new push token of the device to the server; nothing without a current user.
     */
    public void requestRegisterDeviceToken(String token) {
        ConfigurationUser configurationUser = toolBox.getCurrentConfigurationUser();
        if (!TextUtils.isEmpty(token) && configurationUser != null) {
            String deviceId = ToolsDevice.getDeviceIdToPlatformPush(this, configurationUser.getUserName());
            toolBox.getUpdater().invokeOperation(new UpdateDeviceJsonOperation(toolBox, token, getApplicationVersionName(), deviceId), this, null);
        }
    }

    public void processRegisterDeviceTokenResponse(UpdateDeviceJsonOperation operation) {
        getSession().setTokenPush(operation.getTokenPush());
    }

    /**
     * Creates the mobile payment manager once and (again) initializes it.
     */
    public void initTohuMobilePaymentManager() {
        TohuMobilePaymentManager manager = toolBox.getMobilePaymentManager();
        if (manager == null) {
            manager = new TohuMobilePaymentManager();
            toolBox.setMobilePaymentManager(manager);
        }
        manager.initialize(this);
    }

    /**
     * A receipt in the notification bar; a tap opens the login when the user is not logged.
     */
    public void createNotificationBarReceipt(Context context, Receipt receipt, String message, String ticker) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || receipt == null) {
            return;
        }
        String channelId = "com.rensatec.wallet.receipts";
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, NotificationBarActivity.class);
        intent.putExtra("PARAMETER_NOTIFICATION_BAR_INTENT", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = receipt.getReceiptId() != null ? receipt.getReceiptId().hashCode() : (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }

    /**
     * Shows a push message as an information popup over the current screen.
     */
    public void showInfoPushMessage(MessagePush messagePush, int alignedGravity) {
        if (messagePush != null && currentActivity instanceof BaseActivity) {
            ((BaseActivity) currentActivity).showInfoMessage(messagePush.getMessageContent(), messagePush.getTitleMessage(), alignedGravity);
        }
    }

    /**
     * The image shown for a card while its picture loads or when it cannot be loaded.
     */
    public Integer getResourceLocalFromCard(String productCode, String bin, boolean isSticker) {
        return getResourceLocalFromCard(productCode, bin, isSticker, false);
    }

    public Integer getResourceLocalFromCard(String productCode, String bin, boolean isSticker, boolean back) {
        return back ? R.drawable.card_image_back : R.drawable.detail_sin_imagen;
    }

    public int getResourceLocalFromImageResourceCard(ImageResourceCard imageResourceCard) {
        return getResourceLocalFromCard(imageResourceCard.getCodeProduct(), imageResourceCard.getBinCode(), false);
    }

    /**
     * Locations can be had when a location provider is on.
     */
    public boolean supportsLocationMonitoring() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Adds the receiver and starts the monitor and the timeout checks when they are not running;
     * false when the monitor cannot start.
     */
    public boolean startLocationMonitoring(LocationReceiver receiver) {
        synchronized (locationRegistry.receiversCopy) {
            if (locationMonitor == null) {
                locationMonitor = new LocationMonitor(this, this);
            }
            if (!locationMonitor.isStarted() && !locationMonitor.start()) {
                return false;
            }
            locationRegistry.lastLocationTimes.put(receiver, System.currentTimeMillis());
            if (locationTimer == null) {
                locationTimer = new Timer("LocationTimeoutTask", true);
                locationTimer.schedule(new LocationTimeoutTask(locationRegistry), LOCATION_TIMEOUT_CHECK_PERIOD, LOCATION_TIMEOUT_CHECK_PERIOD);
            }
            return true;
        }
    }

    /**
     * Removes the receiver; the monitor stops with the last one.
     */
    public void stopLocationMonitoring(LocationReceiver receiver) {
        synchronized (locationRegistry.receiversCopy) {
            locationRegistry.lastLocationTimes.remove(receiver);
            if (locationRegistry.lastLocationTimes.isEmpty()) {
                if (locationMonitor != null) {
                    locationMonitor.stop();
                }
                if (locationTimer != null) {
                    locationTimer.cancel();
                    locationTimer = null;
                }
            }
        }
    }

    public LocationUser retrieveLastKnownLocation() {
        LocationMonitor.QualifiedCoordinates coordinates = locationMonitor != null ? locationMonitor.getLastKnownLocation() : null;
        return coordinates != null ? new LocationUser(coordinates.getProvider(), coordinates.getLatitude(), coordinates.getLongitude()) : null;
    }

    /**
     * Ends the monitor and forgets its receivers.
     */
    public void removeLocationMonitor() {
        synchronized (locationRegistry.receiversCopy) {
            locationRegistry.lastLocationTimes.clear();
            if (locationTimer != null) {
                locationTimer.cancel();
                locationTimer = null;
            }
            if (locationMonitor != null) {
                locationMonitor.finishLocationMonitor();
                locationMonitor = null;
            }
        }
    }

    @Override
    public void locationUpdated(LocationMonitor.QualifiedCoordinates coordinates, String address, String[] empresa) {
        LocationUser location = new LocationUser(coordinates.getProvider(), coordinates.getLatitude(), coordinates.getLongitude());
        List<LocationReceiver> receivers;
        synchronized (locationRegistry.receiversCopy) {
            receivers = new ArrayList<>(locationRegistry.lastLocationTimes.keySet());
            for (LocationReceiver receiver : receivers) {
                locationRegistry.lastLocationTimes.put(receiver, System.currentTimeMillis());
            }
        }
        for (LocationReceiver receiver : receivers) {
            receiver.locationReceived(location);
        }
    }
}
