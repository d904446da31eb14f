package com.rensatec.wallet.tools;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.rensatec.wallet.Constants;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.receivers.NFCStateBroadcastReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/**
 * @ClassName: ToolsDevice
 * @Description: TODO(Class about device information specs)
 */
@SuppressWarnings("deprecation")
public class ToolsDevice {

    /**
     * @return false  no active - true active
     * @Title: isHCESupport
     * @Description: TODO(verify of the mobile phone supports HCE cards)
     */
    public static boolean isHCESupport() {
        Application app = WalletApplication.getInstance();
        if (null != app) {
            if (null != ToolsDevice.getIMEIHashString(app)) {
                return app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
            }
        }
        return false;
    }

    /**
     * @return hasFeature  false no and true yes
     * @Title: canHaveMobilePayment
     * @Description: TODO(verify of the mobile payment contract or compatible mobile phone is in order to present the option of asking for and mobiles mobile phone payment)
     */
    public static boolean canHaveMobilePayment() {

        // True when the device supports HCE or the current session already has mobile payment
        // activated.
        final WalletApplication app = WalletApplication.getInstance();
        return (ToolsDevice.isHCESupport() || app.getToolBox() != null && app.getToolBox().getSession() != null && app.getToolBox().getSession().isMobilePaymentActivated());
    }


    /**
     * @return String that identifies the device
     * @Title: getIMEIHashString
     * @Description: TODO(this methods, returns a string that identifies the device, and if not, returns null)
     */
    public static String getIMEIHashString(final Context context) {
        return ToolsDevice.getDeviceId(context);
    }

    /**
     * @return String with de SOFT HASH
     * @Title: getDeviceId
     * @Description: TODO(delivers the SHA-512 SOFT HASH)
     */
    public static String getDeviceId(final Context context) {
        DeviceId.DeviceIdData deviceData = DeviceId.getSHA512(context);
        return deviceData.getId();
    }

    /**
     * Returns the full SHA-512 id data, including its type, not just the id string.
     */
    public static DeviceId.DeviceIdData getDeviceDataToPlatformPush(final Context context) {
        return DeviceId.getSHA512(context);
    }


    /**
     * @return String with de SOFT HASH
     * @Title: getDeviceIdToPlatformPush
     * @Description: TODO(delivers the SHA-512 SOFT HASH)
     */
    public static String getDeviceIdToPlatformPush(final Context context, final String appPushId) {
        // Uses a different derivation, keyed on appPushId, than getDeviceId.
        return com.rensatec.android.deviceid.DeviceId.getAndroidIdSHA512(context, appPushId);

    }

    /**
     * @return String with de Imei, or null if the device id is not an IMEI
     * @Title: getImei
     * @Description: TODO(delivers the Imei of mobile device)
     */
    public static String getImei(final Context context) {
        // Returns null unless the plain device id is of type IMEI_ID.
        String imei = null;
        DeviceId.DeviceIdData deviceData = DeviceId.getPlain(context);
        if (deviceData.getType().equals(DeviceId.DEVICE_ID_TYPE.IMEI_ID)) {
            imei = deviceData.getId();
        }
        return imei;
    }

    /**
     * @return String with de DeviceModel
     * @Title: getModelDevice
     * @Description: TODO(delivers the model of mobile device)
     */
    public static String getModelDevice() {

        return Build.MODEL;
    }

    /**
     * @return String with de DeviceManufacturer
     * @Title: getManufacturerDevice
     * @Description: TODO(delivers the getManufacturer of mobile device)
     */
    public static String getManufacturerDevice() {

        return Build.MANUFACTURER;
    }


    /**
     * @return String with de DeviceManufacturerModel
     * @Title: getManufacturerAndModelDevice
     * @Description: TODO(delivers the manufacturer and model of mobile device)
     */
    public static String getManufacturerAndModelDevice() {

        return getManufacturerDevice() + " " + getModelDevice();
    }


    /**
     * @return int with de SDK Release version
     * @Title: buildSDK
     * @Description: TODO(delivers the SDK_Int of mobile device release version)
     */
    public static int buildSDK() {

        return android.os.Build.VERSION.SDK_INT;
    }


    /**
     * @return String with de SDK Release version
     * @Title: buildSDKRelease
     * @Description: TODO(delivers the RELEASE of mobile device release version)
     */
    public static String buildSDKRelease() {

        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * @return if the method has jellybeen or not
     * @Title: hasJellyBean
     * @Description: TODO(Method use to verify the compatibility of methods used in the application with Jelly Bean o or not )
     */
    public static boolean hasJellyBean() {

        // Always true, so any code guarded by it runs on every device.
        return true;
    }
    
    
    /**
     * @return if the method has lollipop or not
     * @Title: hasLollipop
     * @Description: TODO(Method use to verify the compatibility of methods used in the application with Lollipop o or not )
     */
    public static boolean hasLollipop() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return if the method has Marshmallow or not
     * @Title: hasMarshmallow
     * @Description: TODO(Method use to verify the compatibility of methods used in the application with Android M )
     */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return Width of the device screen in pixels
     * @Title: getWidthScreen
     * @Description: TODO(Method to retrieve the width of the device screen in pixels)
     */
    public static int getWidthScreen() {

        // If there is no default display, the untouched metrics are returned, so the width is 0.
        Application app = WalletApplication.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) app.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {

            display.getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * @return Height of the device screen in pixels
     * @Title: getHeightScreen
     * @Description: TODO(Method to retrieve the height of the device screen in pixels)
     */
    public static int getHeightScreen() {

        DisplayMetrics dm = new DisplayMetrics();
        ToolBox toolBox = WalletApplication.getInstance().getToolBox();
        Display display = toolBox.getApplicationDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * @return String with carrier information
     * @Title: getCarrierName
     * @Description: TODO(This method get the carrier device)
     */
    public static String getCarrierName(WalletApplication app) {

        // Returns null when app is null or the telephony lookup throws.
        String carrierName = null;
        try {
            if (null != app) {
                TelephonyManager manager = (TelephonyManager) app.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                carrierName = manager.getNetworkOperatorName();
            }
        } catch (Exception e) {

            Tools.logLine("ToolsDevice", "Error to retrieve the network operator name");
        }
        return carrierName;
    }


    /**
     * @return String with the first IPv4 address of an active interface
     * @Title: getDeviceIp
     * @Description: TODO(This method get the device IP address in the network)
     */
    public static String getDeviceIp(WalletApplication app) {
        // Returns the first IPv4 address, 4 raw bytes, on an interface that is up and not
        // loopback. IPv6 addresses are skipped. Null if none is found or enumeration fails.
        String deviceIP = null;
        try {
            if (null != app) {
                for (Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces(); enumNetworkInterfaces.hasMoreElements();) {
                    NetworkInterface networkinterface = enumNetworkInterfaces.nextElement();
                    if (!networkinterface.isLoopback() && networkinterface.isUp()) {
                        for (InterfaceAddress interfaceAddress : networkinterface.getInterfaceAddresses()) {
                            if (interfaceAddress.getAddress().getAddress().length == 4) {
                                deviceIP = interfaceAddress.getAddress().getHostAddress();
                                return deviceIP;
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            Tools.logLine("ToolsDevice", "Error to retrieve the network ip");

        }
        return deviceIP;
    }

    /**
     * @return String with the sim serial number
     * @Title: getSimSerialNumber
     * @Description: TODO(This method get the sim serial number device)
     */
    public static String getSimSerialNumber(WalletApplication app) {
        String simSerialNumber = null;
        try {
            // Runtime permissions exist only from M on; earlier versions grant READ_PHONE_STATE at
            // install, so no check is needed there.
            if (null != app && ((ToolsDevice.hasMarshmallow() && PackageManager.PERMISSION_GRANTED == app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) || !ToolsDevice.hasMarshmallow())) {
                TelephonyManager manager = (TelephonyManager) app.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                simSerialNumber = manager.getSimSerialNumber();
            }
        } catch (Exception e) {

            Tools.logLine("ToolsDevice", "Error to retrieve the sim serial number");
        }
        return simSerialNumber;
    }


    /**
     * @return true if the phone state permission is granted
     * @Title: hasSelfPermissionPhone
     * @Description: TODO(This method checks the READ_PHONE_STATE permission)
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermissionPhone(Activity context) {
        // Before M the permission is granted at install time.
        if (!ToolsDevice.hasMarshmallow()) {
            return true;
        } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return false;
        } else {
            return true;
        }
    }


    /**
     * checking google play services
     *
     * @return true if the checkPlayServices is ok
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // Any result other than SUCCESS counts as unavailable, including states the user could
        // resolve by updating.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Check if the screen lock is protected
     *
     * @return true if the keyguard is secure
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isLockScreenSecure() {
        final WalletApplication app = WalletApplication.getInstance();
        boolean isLockScreenSecure = false;

        if (hasJellyBean()) {

            KeyguardManager myKM = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM != null) {
                isLockScreenSecure = myKM.isKeyguardSecure();
            }
        }
        return isLockScreenSecure;
    }
    
    /**
     * Get the screen density
     *
     * @return the density bucket of the screen
     */
    public static Constants.DENSITY_SCREEN getDensityScreen() {
        // XHDPI is the default. It also covers densities above HIGH up to XHIGH, which no branch
        // assigns.
        Constants.DENSITY_SCREEN densityScreen = Constants.DENSITY_SCREEN.XHDPI;
        DisplayMetrics metrics;
        final Application app = WalletApplication.getInstance();
        if (null != app) {
            final Resources resources = app.getResources();
            if (null != resources) {
                metrics = resources.getDisplayMetrics();
                if (null != metrics) {
                    int densityDpi = metrics.densityDpi;
                    if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
                        densityScreen = Constants.DENSITY_SCREEN.LDPI;
                    } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
                        densityScreen = Constants.DENSITY_SCREEN.MDPI;
                    } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                        densityScreen = Constants.DENSITY_SCREEN.HDPI;
                    } else if (densityDpi > DisplayMetrics.DENSITY_XHIGH) {
                        if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
                            densityScreen = Constants.DENSITY_SCREEN.XXHDPI;
                        } else if (densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
                            densityScreen = Constants.DENSITY_SCREEN.XXXHDPI;
                        }
                    }
                }
            }
        }
        return densityScreen;

    }

    /**
     * Check if the phone is rooted or in debug mode
     *
     * @return the detected security error, or null if none
     */
    public static Enums.PHONE_SECURITY_COMPROMISED_ERROR getPhoneSecurityCompromisedError() {
        // Root checks run cheapest first and stop at the first hit: test-keys build tags, then
        // superuser apps, then su binaries.
        boolean root = false;

        boolean build;
        //Verify Testkeys
        build = Build.TAGS != null && Build.TAGS.contains("test-keys");
        root = root || build;
        if (!root) {
            //verify superuser applications
            boolean superUser = superUser();
            root = root || superUser;
            if (!root) {
                //verify su binaries
                boolean supSU = existSuperSU();
                root = root || supSU;
            }
        }
        Enums.PHONE_SECURITY_COMPROMISED_ERROR error = null;
        // Root takes precedence: when rooted, debug and signature checks are not run.
        if (root) {
            error = Enums.PHONE_SECURITY_COMPROMISED_ERROR.PHONE_ROOTED;
        } else {
            boolean isDebuggerConnected = android.os.Debug.isDebuggerConnected();
            boolean signInvalid = false;
            boolean sigValid = false;
            boolean debugMode = false;
            // An attached debugger alone reports DEBUG_MODE_ACTIVATED and skips the signature
            // checks.
            root = root || isDebuggerConnected;
            if (!root) {

                // Only check signature if not in debug mode
                final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
                Application app = WalletApplication.getInstance();
                try {
                    PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
                    if (packageInfo.signatures != null) {
                        // sigValid becomes true when any signing certificate's subject equals
                        // DEBUG_DN. The loop stops at that point.
                        for (int i = 0; i < packageInfo.signatures.length && !sigValid; i++) {
                            CertificateFactory cf = CertificateFactory.getInstance("X.509");
                            InputStream stream = new ByteArrayInputStream(packageInfo.signatures[i].toByteArray());
                            X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                            sigValid = cert.getSubjectX500Principal().equals(DEBUG_DN);
                        }

                    }

                } catch (Exception e) {
                    // Failures here are only logged. The checks below still run with sigValid as
                    // far as it got.
                    Tools.logThrowable("ToolsDevice", e);
                }
                signInvalid = signInvalid || sigValid;
                if (!signInvalid) {
                    Application app3 = WalletApplication.getInstance();
                    PackageManager pm = app3.getPackageManager();
                    String pkgName = app3.getPackageName();
                    int flags = PackageManager.GET_SIGNATURES;
                    PackageInfo packageInfo3 = null;
                    try {
                        packageInfo3 = pm.getPackageInfo(pkgName, flags);
                    } catch (PackageManager.NameNotFoundException n) {
                        n.printStackTrace();
                    }
                    // Only the first signing certificate is fingerprinted.
                    Signature[] signatures = packageInfo3.signatures;
                    byte[] cert = signatures[0].toByteArray();
                    InputStream input = new ByteArrayInputStream(cert);
                    CertificateFactory cf = null;
                    try {
                        cf = CertificateFactory.getInstance("X509");
                    }catch (CertificateException e){
                        Tools.logLine("ToolsDevice", e.getMessage());
                    }
                    X509Certificate c = null;
                    try {
                        c = (X509Certificate) cf.generateCertificate(input);
                    }catch (CertificateException e){
                        Tools.logLine("ToolsDevice", e.getMessage());
                    }
                    String hexString = null;
                    try {
                        // The SHA-1 digest of the encoded certificate, formatted as
                        // colon-separated hex pairs to match the form of the literal below.
                        MessageDigest md = MessageDigest.getInstance("SHA1");
                        byte[] publicKey = md.digest(c.getEncoded());
                        hexString = ToolsDevice.bytesToColonHex(publicKey);
                    }catch(NoSuchAlgorithmException | CertificateEncodingException nsa){
                        Tools.logThrowable("ToolsDevice", nsa);
                    }
                    // A signing certificate other than the release one means debug mode
                    if(hexString !=null && !hexString.equals("87:7D:FB:B2:78:57:D0:82:EF:33:3C:81:46:A6:1A:7A:89:44:89:13")){
                        debugMode = true;
                    }else{
                        debugMode = false || signInvalid;
                    }
                }else{
                    debugMode = debugMode || signInvalid;
                }                
            } else {  
                debugMode = isDebuggerConnected;
            }
            if (debugMode) {
                error = Enums.PHONE_SECURITY_COMPROMISED_ERROR.DEBUG_MODE_ACTIVATED;
            }
        }
        // Null means no root or debug condition was detected.
        return error;
    }
    
    /**
     * Formats bytes as uppercase hex pairs joined by ':'. For example {0x0A, (byte) 0x9C} gives
     * "0A:9C"; an empty array gives "".
     */
    public static String bytesToColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {

            // A negative byte widens with sign extension: (byte) 0x9C becomes "ffffff9c", which is
            // why only the last two digits are kept.
            String hex = Integer.toHexString((int)bytes[i]);
            int len = hex.length();

            // Single-digit values are left-padded, so 0x0A gives "0a" before uppercasing.
            if (len == 1) {
                hex = "0" + hex;
            }

            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }

            sb.append(hex.toUpperCase(Locale.getDefault()));

            if (i < (bytes.length - 1)) {
                sb.append(':');
            }
        }

        return sb.toString();
    }    
 
 
    /**
     * True if a file named "su" exists in any listed directory. The first hit ends the search.
     */
    private static boolean existSuperSU () {
        String paths[] = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Check if the phone has superuser applications
     *
     * @return boolean
     */
    private static boolean superUser() {
        try {
            if ((new File("/system/app/Superuser.apk")).exists()) {
                return true;
            }
            // Verify that a known superuser APK exists
            final PackageManager manager = WalletApplication.getInstance().getPackageManager();
            // Throws NameNotFoundException when the package is absent, which maps to false below.
            manager.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
            // if we get to here, it is installed on the device
            return true;
        } catch (final PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        } catch (final java.lang.Exception exception) {
            // Any other failure is also treated as no superuser app.
            return false;
        }
    }
    
    public static boolean isAutomaticDateTime(ContentResolver content) {
        // When the setting is absent, the default 0 applies and the result is false. Only the
        // value 1 counts as automatic.
        int autoTime = Settings.Global.getInt(content, Settings.Global.AUTO_TIME, 0);
        return autoTime == 1;
    }

    public static NFCStateBroadcastReceiver.STATE_NFC detectStatusNFC() {

        NFCStateBroadcastReceiver.STATE_NFC nfcState = NFCStateBroadcastReceiver.STATE_NFC.STATE_OFF;
        final Application app = WalletApplication.getInstance();
        PackageManager pkgManager = app.getPackageManager();
        NfcAdapter nfcAdapter = null;
        boolean isNfcHardWareAvailable = false;
        // STATE_ON requires the NFC feature, a default adapter and that adapter being enabled.
        // Anything else reports STATE_OFF.
        if (pkgManager != null && pkgManager.hasSystemFeature(PackageManager.FEATURE_NFC) && null != NfcAdapter.getDefaultAdapter(app)) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(app);
            isNfcHardWareAvailable = null != nfcAdapter ? nfcAdapter.isEnabled() : false;
        }
        if (isNfcHardWareAvailable) {
            nfcState = NFCStateBroadcastReceiver.STATE_NFC.STATE_ON;
        }

        return nfcState;
    }

}
