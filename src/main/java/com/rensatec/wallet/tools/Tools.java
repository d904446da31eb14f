package com.rensatec.wallet.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.ApplicationTools;
import com.rensatec.wallet.Constants;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.imagecenter.model.ImageResourceCard;
import com.rensatec.wallet.model.ReceiptList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Tools {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static final Object expirationDateLock = new Object();
    public static final Object dayFormatLock = new Object();
    public static final Object monthFilterLock = new Object();
    public static Object amountFormatLock = new Object();
    public static final Object dateParseLock = new Object();
    public static final Object hourFormatLock = new Object();
    public static Hashtable<String, String> currencySymbols = null;

    /**
     * translate Server Currency Symbol Into Client Currency Symbol
     *
     * @param symbol
     * @return the received literal represented by the currency it indicates.
     */
    public static String translateServerCurrencySymbolIntoClientCurrencySymbol(
            String symbol) {
        // Filled on first use. Codes not in the table are returned unchanged. Null must not be
        // passed, since Hashtable rejects null keys.
        if (currencySymbols == null) {
            Hashtable<String, String> symbols = new Hashtable<String, String>();
            symbols.put("EUR", "\u20ac");
            symbols.put("JPY", "\u00a5");
            symbols.put("CNY", "\u00a5");
            symbols.put("GBP", "\u00a3");
            symbols.put("USD", "$");
            symbols.put("KRW", "W");
            symbols.put("PUNTOS", "");
            currencySymbols = symbols;
        }
        String value = currencySymbols.get(symbol);
        if (value == null) {
            value = symbol;
        }
        return value;
    }

    /**
     * append
     *
     * @param a
     * @param b
     * @return a string plus concatenated b string.
     */
    public static String append(String a, String b) {
        return new StringBuffer(a == null ? "" : a).append(b == null ? "" : b)
                .toString();
    }

    /**
     * append Hex String
     *
     * @param dataBytes
     * @param start
     * @param len
     * @param buff
     */
    public static void appendHexString(byte[] dataBytes, int start, int len,
                                       StringBuffer buff) {
        if (dataBytes == null) return;
        // end is clamped to the array length, so a len running past the end is cut short.
        int end = Math.min(len + start, dataBytes.length);
        for (int i = start; i < end; i++) {
            // Masking before the unsigned shift keeps negative bytes within 0..15. Byte -1 gives
            // high 15 and low 15, so it prints as "FF".
            byte highDigit = (byte) ((dataBytes[i] & 0xF0) >>> 4);
            byte lowDigit = (byte) (dataBytes[i] & 0x0F);
            buff.append(hexDigits[highDigit]);
            buff.append(hexDigits[lowDigit]);
        }
    }

    /**
     * check App Installed
     *
     * @param launchApp  - opens the app if it is installed.
     * @param openMarket - opens the market if it is not installed.
     * @param pkgName    - package name
     * @return boolean : true app is installed || false if app is not installed.
     */
    public static boolean checkAppInstalled(boolean launchApp,
                                            boolean openMarket, WalletApplication ctx, String pkgName) {
        boolean isInstalled = false;
        if (ctx != null) {
            if (pkgName != null && pkgName.equals("co.com.bbva.mb")) {
                pkgName = "co.com.bbva.mb";
            }
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
                    pkgName);
            PackageManager manager = ctx.getPackageManager();
            // An app counts as installed only when it has a launch intent that resolves to an
            // activity. The market opens only in the not-installed case, and launchApp applies
            // only in the installed one.
            if (manager == null || intent == null
                    || manager.resolveActivity(intent, 0) == null) {
                if (openMarket) {
                    // Show market
                    openAppInMarket(ctx, pkgName);
                }
            } else {
                if (launchApp)
                    ctx.startActivity(intent);
                isInstalled = true;
            }
        }
        Tools.logLine("Tools", isInstalled ? "installed" : "not installed");
        return isInstalled;
    }

    /**
     * convert density pixels (DP) to pixels
     *
     * @param dpi
     * @return number of pixels
     */
    public static int convertDpToPixel(float dpi) {
        // Uses the system display density. densityDpi 480 over the 160 default gives 3.0, so 10 dp
        // is 30 px.
        return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * dpi);
    }

    /**
     * convert pixels to density pixels (DP)
     *
     * @param px
     * @return the number of DPs density
     */
    public static int convertPixelsToDp(float px) {
        // Inverse of convertDpToPixel: 30 px at densityDpi 480 is 10 dp.
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Copy.
     *
     * @param input    the input
     * @param output   the output
     * @param encoding the encoding
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void copy(InputStream input, Writer output, String encoding)
            throws IOException {
        // Neither stream is closed here; the caller owns both. An unknown encoding name throws
        // UnsupportedEncodingException, which is an IOException.
        InputStreamReader in = new InputStreamReader(input, encoding);
        char[] buffer = new char[1024 * 4];
        int n = 0;
        while (-1 != (n = in.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * get current date
     *
     * @param format
     * @return Formatted string current date.
     */
    public static String dateCurrentToday(String format) {
        return dateCurrentTodayTimeZone(format, null);
    }

    /**
     * Actual day
     *
     * @return actual day represented a date
     */
    public static Date dateCurrentToday() {
        Date today = null;
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            today = cal.getTime();
        } catch (Exception e) {
        }
        return today;
    }

    /**
     * get current date, depending on time zone specified.
     *
     * @param format
     * @param timeZone
     * @return Formatted string according to the time zone is given the
     * current date.
     */
    public static String dateCurrentTodayTimeZone(String format, String timeZone) {
        String strDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format,
                    Locale.getDefault());
            if (timeZone != null) {
                // An unknown zone ID becomes GMT. An invalid pattern is caught, and the method
                // then returns null.
                dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            strDate = dateFormat.format(new Date());
        } catch (Exception e) {
        }
        return strDate;
    }

    /**
     * format date into String server
     *
     * @param dateServer - date formatted only fill yyyyMMdd
     * @return date
     */
    public static Date dateFromServerString(String dateServer) {
        Date dateVal = null;
        // Anything other than exactly eight characters gives null. Non-numeric parts are caught
        // and also give null.
        if (dateServer != null && dateServer.length() == 8) {
            String ddateServer = dateServer.substring(0, 4);
            String month = dateServer.substring(4, 6);
            String day = dateServer.substring(6, 8);
            try {
                int year = Integer.parseInt(ddateServer);
                int mo = Integer.parseInt(month); // Java y Android los asume
                // de 0 a 11, no 1 a 12
                int d = Integer.parseInt(day);
                // Calendar.getInstance starts at the current instant, so every field down to
                // milliseconds is set to reach GMT midnight of the given day. The calendar is
                // lenient, so an out-of-range month or day rolls over instead of failing.
                Calendar date = Calendar
                        .getInstance(TimeZone.getTimeZone("GMT"));
                date.set(Calendar.YEAR, year);
                date.set(Calendar.MONTH, mo - 1); // Los asume de 0 a 11, no 1 a
                // 12
                date.set(Calendar.DAY_OF_MONTH, d);
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                dateVal = date.getTime();
            } catch (NumberFormatException ex) {
                logThrowable("Tools", ex);
            }
        }
        return dateVal;
    }

    /**
     * get days between two dates
     *
     * @param dateFirst
     * @param dateAfter
     * @return days
     */
    public static int daysBetweenTwoDates(Date dateFirst, Date dateAfter) {
        long startTime;
        long endTime;
        // The larger time is taken first, so the result is never negative and the argument order
        // does not matter. Both dates must be non-null.
        if (dateAfter.getTime() > dateFirst.getTime()) {
            startTime = dateAfter.getTime();
            endTime = dateFirst.getTime();
        } else {
            startTime = dateFirst.getTime();
            endTime = dateAfter.getTime();
        }
        long diffInMillisec = startTime - endTime;
        // convert truncates, so 47 hours count as 1 day, and a 23-hour span across a clock change
        // counts as 0.
        return (int) TimeUnit.DAYS.convert(diffInMillisec,
                TimeUnit.MILLISECONDS);
    }

    /**
     * get Density pixel
     *
     * @param dpi
     * @return number of pixels
     */
    public static int densityDpis(int dpi) {
        DisplayMetrics metrics = new DisplayMetrics();
        WalletApplication application = WalletApplication.getInstance();
        Display display = application.getToolBox()
                .getApplicationDisplay();
        display.getMetrics(metrics);
        // Divides by the density scale and truncates: 190 at density 2.0 gives 95.
        return (int) (dpi / metrics.density);
    }

    /**
     * get pixel density
     *
     * @param px
     * @return density in dpis
     */
    public static int densityPixels(int px) {
        DisplayMetrics metrics = new DisplayMetrics();
        WalletApplication application = WalletApplication.getInstance();
        Display display = application.getToolBox()
                .getApplicationDisplay();
        display.getMetrics(metrics);
        // Multiplies by the density scale and truncates: 190 at density 2.625 gives 498.
        return (int) (px * metrics.density);
    }

    /**
     * Get phone number by replacing spaces, parentheses and lines
     *
     * @param phoneNumber
     * @return phone number
     */
    public static String escapePhoneNumber(String phoneNumber) {
        // Input must be non-null. Only spaces, parentheses and '-' are removed, so '+' and '.'
        // remain.
        phoneNumber = phoneNumber.replace(" ", "");
        phoneNumber = phoneNumber.replace("(", "");
        phoneNumber = phoneNumber.replace(")", "");
        phoneNumber = phoneNumber.replace("-", "");
        return phoneNumber;
    }

    /**
     * Fill the mid String width len with filling char. The amount is left aligned and right aligned concept.
     *
     * @param first
     * @param amount
     * @param len
     * @param filling
     * @return String filled
     */
    public static String fillMiddleFromString(String first, String amount, int len,
                                              char filling) {
        // Fill goes between the two parts until together they reach len. Longer input is neither
        // padded nor cut. Example: ("Total", "10", 10, '.') gives "Total...10". Either part null
        // gives "".
        if (first != null && amount != null) {
            int partialLen = first.length() + amount.length();
            if (partialLen < len) {
                while (partialLen < len) {
                    first = first + filling;
                    partialLen++;
                }
            }
            return first.concat(amount);
        }
        return "";
    }

    /**
     * Formats the amount, according to the requirement.
     *
     * @param amount
     * @param decimals
     * @param showPlusSign
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(double amount, int decimals,
                                      boolean showPlusSign) {
        StringBuffer sbResult = new StringBuffer();
        // Zero counts as non-negative and gets a '+'. NaN fails the test and gets no sign.
        if (showPlusSign && amount >= 0)
            sbResult.append('+');
        synchronized (amountFormatLock) {
            // Grouping and decimal separators follow the default locale: 1234.5 with 2 decimals is
            // "1,234.50" in English and "1.234,50" in Spanish. Rounding uses NumberFormat's
            // default half-even mode, so 0.125 gives "0.12".
            NumberFormat format = NumberFormat.getInstance(Locale
                    .getDefault());
            format.setMinimumFractionDigits(decimals);
            format.setMaximumFractionDigits(decimals);
            sbResult.append(format.format(amount));
        }
        return sbResult.toString();
    }

    /**
     * format the amount, according to the object of currency amounts.
     *
     * @param amount
     * @param currency
     * @return numerical amount received currency according to the object.
     */
    public static String formatAmount(double amount, Currency currency) {
        StringBuffer sbResultFormatAmount = new StringBuffer();
        if (currency == null) {
            currency = getMainCurrency();
        }
        // Position 0 puts the symbol before the amount and any other value puts it after, with no
        // space either way. A null currency uses getMainCurrency.
        boolean beforeAmount = (currency.getPosition() == 0) ? true : false;
        if (beforeAmount) {
            if (!TextUtils.isEmpty(currency.getSymbol()))
                sbResultFormatAmount.append(currency.getSymbol());
            sbResultFormatAmount.append(formatAmount(amount,
                    currency.getDecimal(), false));
        } else {
            sbResultFormatAmount.append(formatAmount(amount,
                    currency.getDecimal(), false));
            if (!TextUtils.isEmpty(currency.getSymbol())) {
                if (sbResultFormatAmount.length() > 0)
                    sbResultFormatAmount.append(currency.getSymbol());
            }
        }
        return sbResultFormatAmount.toString();
    }

    /**
     * format the amount, according to the currency amounts.
     *
     * @param amount
     * @param currency
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(double amount, String currency) {
        // The overloads differ only in the order of the boolean and the int. These arguments
        // resolve to the (boolean, int) version, which puts the symbol after the amount with 2
        // decimals.
        return formatAmount(amount, currency, false, 2);
    }

    /**
     * format the amount, according to the currency amounts.
     *
     * @param amount
     * @param currency
     * @param decimals
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(double amount, String currency,
                                      int decimals) {
        return formatAmount(amount, currency, false, decimals);
    }

    /**
     * function formatAmount.
     *
     * @param amount
     * @param currency
     * @param decimals
     * @param showPlusSign
     * @return
     */
    public static String formatAmount(double amount, String currency,
                                      int decimals, boolean showPlusSign) {
        StringBuffer stringBuffer = new StringBuffer();
        // This resolves to the (boolean, int) overload with false, so the symbol goes after the
        // number. The plus sign is then added only when the text holds no '-'.
        String moneyFormatter = formatAmount(amount, currency, false, decimals);
        if (showPlusSign) {
            if (moneyFormatter.indexOf('-') < 0) {
                stringBuffer.append('+');
            }
        }
        stringBuffer.append(moneyFormatter);
        // A result of length 0 is returned as "".
        if(stringBuffer.length()>0) {
            return stringBuffer.toString();
        }
        return "";
    }

    /**
     * function formatAmount, pre–defined integer digits fractions specifies 2.
     *
     * @param amount
     * @param currencyAmount
     * @param showPlusSign
     * @return
     */
    public static String formatAmount(double amount, String currencyAmount,
                                      boolean showPlusSign) {
        return formatAmount(amount, currencyAmount, showPlusSign, 2);
    }

    /**
     * formats the amount, according to the currency, showPlusSign and
     * number of decimals.
     *
     * @param amount
     * @param currencyAmount
     * @param showPlusSign
     * @param decimals
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(double amount, String currencyAmount,
                                      boolean showPlusSign, int decimals) {
        String symbolAmount = "";
        // A null or empty currency falls back to the main symbol "$". "PUNTOS" maps to "", so it
        // shows no symbol.
        if (currencyAmount != null && currencyAmount.length() > 0) {
            symbolAmount = Tools
                    .translateServerCurrencySymbolIntoClientCurrencySymbol(currencyAmount);
        } else {
            symbolAmount = Tools.getMainCurrencySymbol();
        }
        StringBuffer sbResultFormatAmount = new StringBuffer();
        // Here showPlusSign adds no sign; it only moves the symbol in front of the number. In an
        // English locale, (12.5, "EUR", true, 2) gives the euro sign then "12.50", and false puts
        // the sign after. An unmapped code such as "ABC" is shown as text, giving "12.50ABC".
        if (showPlusSign && symbolAmount != null && symbolAmount.length() > 0)
            sbResultFormatAmount.append(symbolAmount);
        sbResultFormatAmount.append(formatAmount(amount, decimals, false));
        if (!showPlusSign && symbolAmount != null && symbolAmount.length() > 0) {
            if (sbResultFormatAmount.length() > 0)
                sbResultFormatAmount.append(symbolAmount);
        }
        return sbResultFormatAmount.toString();
    }

    /**
     * formats the amount, according to the received amount by String
     *
     * @param amountString
     * @param currencyAmount
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(String amountString, String currencyAmount) {
        String formatedString = "";
        if (amountString != null) {
            try {
                // Only the locale decimal separator is turned into '.'. Grouping separators stay
                // and make parsing fail, which yields "". With a Spanish locale "1.234,5" becomes
                // "1.234.5" and is rejected.
                double dAmount = Double.parseDouble(formatAmountWithDotDecimalSeparator(amountString));
                // Uses 2 decimals, with the symbol after the number.
                formatedString = formatAmount(dAmount, currencyAmount);
            } catch (NumberFormatException ex) {
                logThrowable("Tools", ex);
            }
        }
        return formatedString;
    }

    /**
     * formats the amount, according to the received amount by String currency and format.
     *
     * @param amountString
     * @param currencyAmount
     * @param showPlusSign
     * @return the numerical amount received according to the requirement.
     */
    public static String formatAmount(String amountString, String currencyAmount, boolean showPlusSign) {
        String formatedString = "";
        if (amountString != null) {
            try {
                double dAmount = Double.parseDouble(formatAmountWithDotDecimalSeparator(amountString));
                // With showPlusSign true the symbol goes in front. No '+' is ever added on this
                // path.
                formatedString = formatAmount(dAmount, currencyAmount, showPlusSign);
            } catch (NumberFormatException ex) {
                logThrowable("Tools", ex);
            }
        }
        return formatedString;
    }

    /**
     * format the amount from the decimal separator.
     *
     * @param initialAmountString
     * @return a numerical amount with dot separator.
     */
    public static String formatAmountWithDotDecimalSeparator(
            String initialAmountString) {
        if (initialAmountString != null) {
            // DecimalFormatSymbols() reads the default locale, so the same text can parse to
            // different numbers on different devices.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            char separator = symbols.getDecimalSeparator();
            // Convert in '.'
            initialAmountString = initialAmountString.replace(separator, '.');
        } else {
            initialAmountString = "";
        }
        return initialAmountString;
    }

    /**
     * format date
     *
     * @param date
     * @return a date formatted according to the time zone GMT.
     */
    public static String formatDate(Date date) {
        if (date != null) {
            // Formatting in GMT keeps GMT-midnight dates, such as those from dateFromServerString,
            // on their own day. In a zone west of GMT the local day would be the previous one.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            return df.format(date);
        }
        return null;
    }

    /**
     * function that formats the expiration date of a card with the format MM/yy.
     *
     * @param date
     * @return the date expiration formatted as a string.
     */
    public static String formatDateExpirationCover(Date date) {
        if (date != null) {
            synchronized (expirationDateLock) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy",
                        Locale.getDefault());
                // GMT keeps a GMT-midnight expiry date within its own month on devices west of
                // GMT.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                return dateFormat.format(date.getTime());
            }
        }
        return null;
    }

    /**
     * format the mobile number: [+cc] [AAA] [BBB] [CCC], adding spaces between each group of three digits.
     * The country prefix given as +cc or 00cc is placed before the groups.
     *
     * @return phone number.
     */
    public static String formatPhoneNumberWithSpaces(String phoneNumber) {
        // Only 12 characters starting with "+", or 13 starting with "00", leave the nine digits
        // this needs. Other 12- or 13-character inputs give "". Any other length is returned
        // unchanged, and null becomes the text "null".
        StringBuffer sbResult = new StringBuffer();
        if (phoneNumber != null
                && (phoneNumber.length() == 12 || phoneNumber.length() == 13)) {
            String start = "";
            if (phoneNumber.startsWith("+")) {
                start = phoneNumber.substring(0, 3);
                phoneNumber = phoneNumber.substring(3);
            } else if (phoneNumber.startsWith("00")) {
                start = new StringBuilder("+").append(phoneNumber.substring(2, 4)).toString();
                phoneNumber = phoneNumber.substring(4);
            }
            if (phoneNumber.length() == 9) {
                sbResult.append(phoneNumber);
                // The inserts run on the growing buffer, so each index counts the spaces already
                // added. "+99123456789" becomes "+99 123 45 67 89".
                sbResult.insert(3, " ");
                sbResult.insert(6, " ");
                sbResult.insert(9, " ");
                sbResult.insert(0, " ");
                sbResult.insert(0, start);
            } else {
                sbResult.setLength(0);
            }
        } else {
            sbResult.append(phoneNumber);
        }
        return sbResult.toString();
    }

    /**
     * format points
     *
     * @param points
     * @param context
     * @return
     */
    public static String formatPoints(int points, Context context) {
        String amount = formatAmount(points, 0, false);
        String rsp = null;
        if (!TextUtils.isEmpty(amount)) {
            // R.string.points must hold one placeholder for the formatted count. Points use 0
            // decimals with locale grouping.
            rsp = String.format(context.getResources().getString(R.string.points), amount);
        }
        return rsp;
    }

    /**
     * format username to validate in server
     *
     * @param userServer
     * @return username to validate
     */
    public static String formatUsername(String userServer) {
        // Null or empty input gives null. Any input that no branch below accepts, including one
        // that fails to parse, falls back to "0019-" plus the uppercased text.
        String rsp = null;
        if (userServer != null && userServer.length() > 0) {
            userServer = userServer.toUpperCase(Locale.getDefault());
            int lon = userServer.length();
            boolean startLetter = false,
                    finalLetter = false;
            char started = userServer.charAt(0),
                    ended = userServer.charAt(lon - 1);
            // Characters with no case, such as '-' or digits, count as "not a letter" here, so
            // they steer the input into a later branch.
            if (!Character.isDigit(started) && Character.isUpperCase(started))
                startLetter = true;
            if (!Character.isDigit(ended) && Character.isUpperCase(ended))
                finalLetter = true;

            if (startLetter && finalLetter) {
                // The lon > 1 bound keeps substring(1, lon - 1) from getting an end before its
                // start. A two-character input yields an empty number, fails to parse and falls
                // back.
                if (lon <= 10 && lon > 1) {
                    String number = userServer.substring(1, lon - 1);
                    String sexo = "XJLKMYZR", formulaSexo = "TRWAGMYFPDXBNJZSQVHLCKET";
                    try {
                        int conv1 = Integer.parseInt(number);
                        if (sexo.indexOf(started) >= 0) {

                            // Y and Z starters shift the number by 10000000 and 20000000 before
                            // the check. Other starters in the list use the number as is.
                            if (started == 'Y') {
                                conv1 = conv1 + 10000000;
                                Integer.toString(conv1);
                            } else if (started == 'Z') {
                                conv1 = conv1 + 20000000;
                                Integer.toString(conv1);
                            }
                            // The remainder must pick the final letter out of the table. A number
                            // parsed with a leading '-' gives a negative remainder, which the >= 0
                            // test rejects before charAt can run.
                            int conv2 = conv1 % 23;
                            if (conv2 >= 0 && conv2 < 24
                                    && formulaSexo.charAt(conv2) == ended) {
                                StringBuffer listUser = new StringBuffer();
                                listUser.append("0019-");
                                listUser.append(started);
                                listUser.append(number);
                                listUser.append(ended);
                                rsp = listUser.toString();
                            }
                        }

                    } catch (NumberFormatException ex) {
                        logThrowable("Tools", ex);
                    }
                }

            } else if (!startLetter && finalLetter) {
                if (lon <= 10) {
                    String user = userServer.substring(0, lon - 1);
                    String sexo = "TRWAGMYFPDXBNJZSQVHLCKE";
                    try {
                        int conv1 = Integer.parseInt(user);
                        // Example: "12345678Z" gives 12345678 % 23 = 14. The table holds 'Z' at
                        // index 14, so the result is "0019-012345678Z", with zeros padding the
                        // text to ten characters.
                        int conv2 = conv1 % 23;
                        if (conv2 >= 0 && conv2 < 23
                                && sexo.charAt(conv2) == ended) {
                            StringBuffer listUser = new StringBuffer();
                            listUser.append("0019-");
                            int ll = 10 - lon;
                            for (int i = 0; i < ll; i++) {
                                listUser.append("0");
                            }
                            listUser.append(userServer);
                            rsp = listUser.toString();
                        }
                    } catch (NumberFormatException ex) {
                        logThrowable("Tools", ex);
                    }
                }
            } else {

                try {
                    // Nine digits always fit in an int, so parseInt only confirms the text is all
                    // digits.
                    if (lon == 9) {
                        // only validates that the user is numeric
                        Integer.parseInt(userServer);
                        StringBuffer customListUser = new StringBuffer();
                        customListUser.append("404134");
                        customListUser.append(userServer);
                        String customCalcNit = customListUser.toString();
                        int dig = 0;
                        int conv = 0, dig2 = 0;
                        int nu = customCalcNit.length();
                        // Digits at even indexes are doubled, and a product above 9 adds its two
                        // digits. Digits at odd indexes add as is. The appended digit brings the
                        // total to a multiple of 10. Example: "000000000" becomes
                        // "404134000000000". The doubles give 8 + 8 + 6 and the odd indexes 0 + 1
                        // + 4, for 27, so 3 is appended.
                        for (int i = 0; i < nu; i++) {
                            String substring = customCalcNit.substring(i, i + 1);
                            int conv1 = Integer.parseInt(substring);
                            if (i % 2 != 0) {
                                dig += conv1;
                            } else {

                                conv1 = conv1 * 2;
                                if (conv1 > 9) {
                                    dig2 = dig2 + (conv1 % 10 + conv1 / 10);
                                } else {
                                    conv += conv1;
                                }
                            }

                        }
                        int suma = dig + conv + dig2;
                        suma = suma % 10;
                        // A sum already divisible by 10 keeps 0 as the check digit instead of 10.
                        if (suma > 0) {
                            suma = 10 - suma;
                        }
                        customListUser.append(suma);
                        rsp = customListUser.toString();
                    } else if (lon == 7 || lon == 16) {
                        // only validates that the user is numeric
                        Long.parseLong(userServer);
                        // Reached only for 7 or 16 digits. Long.parseLong is needed above because
                        // 16 digits overflow an int. These lengths go to the server unchanged.
                        rsp = userServer;
                    }
                } catch (NumberFormatException ex) {
                    logThrowable("Tools", ex);
                }
            }
            // Every path that did not set rsp ends here, including the caught parse failures.
            if (rsp == null) {
                StringBuffer listUser = new StringBuffer();
                listUser.append("0019-");
                listUser.append(userServer);
                rsp = listUser.toString();
            }
        }
        return rsp;
    }

    /**
     * extract the array of bytes.
     *
     * @param hexString
     * @return the array of bytes extracted from a string.
     */
    public static byte[] fromHexString(String hexString) {
        byte[] hexValues = null;
        if (hexString != null) {
            try {
                int len = hexString.length();
                // An odd-length string drops its last character. A pair that is not hex stops
                // parsing and leaves the remaining bytes zero, so the result can be partial but is
                // not null.
                hexValues = new byte[len / 2];
                int i = 0;
                while (i < len) {
                    if (i + 2 <= len) {

                        byte bToSet = (byte) Integer.parseInt(
                                hexString.substring(i, i + 2), 16);
                        hexValues[i / 2] = bToSet;
                    }
                    i = i + 2;
                }
            } catch (Exception e) {
                logThrowable("Tools", e);
            }
        }
        return hexValues;
    }

    /**
     * generate Universally Unique Identifier
     *
     * @return uuid
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * extract the BIN.
     *
     * @param pan card
     * @return Bin pan card
     */
    public static String getBinFromNumberCard(String pan) {
        String bin = "";
        // Only 15- or 16-character numbers give a BIN. Anything else gives "".
        if (pan != null && (pan.length() == 16 || pan.length() == 15)) {
            bin = pan.substring(0, 6);
        }
        return bin;
    }

    /**
     * get the currency from dictionary
     *
     * @param dictionary
     * @param code       - code currency
     * @return currency
     */
    public static Currency getCurrencyFromCode(Map<String, Currency> dictionary, String code) {
        Currency currency = null;
        if (dictionary != null) {
            currency = dictionary.get(code);
            if (currency != null) {
                return currency;
            }
        }
        return null;
    }

    /**
     * parse a date string
     *
     * @param str
     * @return the date parsed from the string.
     */
    public static Date getDateFromString(String str) {
        Date date = null;
        if (str == null)
            return null;
        synchronized (dateParseLock) {
            // dd-MM-yyyy HH:mm
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            try {
                // parse reads from the start of the text and ignores anything after a valid match.
                // A failure leaves null.
                date = format.parse(str);
            } catch (Exception e) {

            }
        }
        return date;
    }

    /**
     * format date from string formatted RTS - String RTS
     *
     * @param str
     * @return date
     */
    public static Date getDateFromStringRTS(String str) {
        Date date = null;
        if (str == null)
            return null;
        synchronized (dateParseLock) {
            // yyMMddHHmmss
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
            // Two-digit years are placed within 80 years before and 20 years after the current
            // time, as SimpleDateFormat does for "yy".
            format.setTimeZone(TimeZone.getDefault());
            try {
                date = format.parse(str);
            } catch (Exception e) {

            }
        }
        return date;
    }

    /**
     * date formatted time according to the time zone to zero.
     *
     * @param date you want to set zero.
     * @return date formatted time according to the time zone to zero.
     */
    public static Date getDateWithTimeToZero(Date date) {
        Date dateResult = null;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        synchronized (calendar) {
            if (date != null) {
                // The calendar switches to GMT before setTime, so the result is GMT midnight of
                // the day the instant falls on in GMT, not in the device zone.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dateResult = calendar.getTime();
            }
        }
        return dateResult;
    }

    /**
     * get day from a date.
     *
     * @param date
     * @return a String day of the date received, formatted.
     */
    public static String getDayFromDate(Date date) {
        return getDayFromDate(date, "GMT");
    }

    /**
     * get day from a date, the date will be formatted by time zone
     *
     * @param date
     * @param zone
     * @return day string formatted date.
     */
    public static String getDayFromDate(Date date, String zone) {
        if (date != null) {
            synchronized (dayFormatLock) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd",
                        Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone(zone));
                return dateFormat.format(date.getTime());
            }
        }
        return null;
    }

    /**
     * SHA-256 digest of the array of bytes received.
     *
     * @param value
     * @return Byte array filled SHA-256 input value
     */
    public static byte[] getDigestSHA256(byte[] value) {
        // Returns the 32-byte digest, or null only if the platform lacks SHA-256.
        byte[] digValue = null;
        try {
            MessageDigest dig = MessageDigest.getInstance("SHA-256");
            dig.update(value);
            digValue = dig.digest();
        } catch (NoSuchAlgorithmException e) {
            logThrowable("Tools", e);
        }
        return digValue;
    }

    /**
     * get the number according to the String received.
     *
     * @param valueAmount
     * @return Double with the value of the String received, or null if it can't be parsed.
     */
    public static Double getDoubleFromServerString(String valueAmount) {
        if (valueAmount != null) {
            // Every comma becomes a dot, so a value with a thousands comma such as "1,234.5" turns
            // into "1.234.5" and yields null.
            if (valueAmount.contains(",")) {
                logLine("Tools",
                        "decimalFromServerString received bad formatted value(contains comma");
                valueAmount = valueAmount.replaceAll(",", ".");
            }
            try {
                return Double.parseDouble(valueAmount);
            } catch (NumberFormatException ex) {
                logThrowable("Tools", ex);
            }
        }
        return null;
    }

    /**
     * get height of the image banner top.
     *
     * @return height.
     */
    public static int getHeightImagePromotions() {
        return Tools.densityPixels(190);

    }

    /**
     * get the currency wallet
     *
     * @return currency
     */
    public static Currency getMainCurrency() {
        return new Currency(getMainCurrencyLiteral(), getMainCurrencySymbol(),
                0, 2);
    }

    /**
     * get Main Currency Literal Currency
     *
     * @return
     */
    public static String getMainCurrencyLiteral() {
        return "USD";
    }

    /**
     * get Main Currency Symbol Currency
     *
     * @return String symbol of the currency.
     */
    public static String getMainCurrencySymbol() {
        return "$";
    }

    /**
     * extract the month filter of a date, formatted by month and year.
     *
     * @param date
     * @return filter month date in the format month, year formatted.
     */
    public static String getMonthFilterFromDate(Date date) {
        if (date != null) {
            synchronized (monthFilterLock) {
                // "MMMM" gives the full month name in the default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy",
                        Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                return dateFormat.format(date.getTime());
            }
        }
        return null;
    }

    /**
     * get the last 4 digits of the card number passed by parameter
     *
     * @param pan card
     * @return in 4 digits of card
     */
    public static String getPan4FromNumberCard(String pan) {
        String pan4 = "";
        if (pan != null && (pan.length() == 16 || pan.length() == 15)) {
            pan4 = pan.substring(pan.length() - 4);
        }
        return pan4;
    }

    /**
     * get width of device screen
     *
     * @return width of device screen
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        WalletApplication nameSpace = WalletApplication.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) nameSpace
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
            }
        }
        // If no window manager or display is found, the metrics keep their zero defaults and 0 is
        // returned.
        return metrics.widthPixels;
    }

    /**
     * get string with date passed by parameter
     *
     * @param date
     * @return date
     */
    public static String getStringFromDate(Date date) {
        if (date != null) {
            // This uses the device zone, unlike the GMT formatters here, so a GMT-midnight date
            // can print as the previous day west of GMT.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",
                    Locale.getDefault());
            return dateFormat.format(date.getTime());
        }
        return null;
    }

    /**
     * get string date time according date passed by parameter
     *
     * @param date
     * @return date
     */
    public static String getStringFromDateTime(Date date) {
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy HH:mm", Locale.getDefault());
            return dateFormat.format(date.getTime());
        }
        return null;
    }

    /**
     * get string with date passed by parameter
     *
     * @param date
     * @param format
     * @return date
     */
    public static String getStringWithHourFromDateWithFormat(Date date, String format) {
        if (date != null && format != null) {
            synchronized (hourFormatLock) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format,
                        Locale.getDefault());
                return dateFormat.format(date.getTime());
            }
        }
        return null;
    }

    /**
     * get User Agent Value
     *
     * @param baseSimpleWebActivity
     * @return value for user
     */
    public static String getUserAgentValue(WalletApplication baseSimpleWebActivity) {
        // Fields are joined by ';' in a fixed order. A missing value leaves its field empty, but
        // its separator is always written, so every field keeps its position.
        StringBuffer devInfo = new StringBuffer();
        devInfo.append("00000200");
        devInfo.append('/');
        String versionName = ApplicationTools.getApplicationVersionName();
        if (versionName != null) {
            devInfo.append(versionName);
        }
        devInfo.append(" (");
        String deviceId = ToolsDevice.getDeviceId(baseSimpleWebActivity);
        if (deviceId != null) {
            devInfo.append(deviceId);
        }
        devInfo.append(';');
        devInfo.append("Android");
        devInfo.append(';');
        String buildManufacturer = Build.MANUFACTURER;
        if (buildManufacturer != null) {
            devInfo.append(buildManufacturer);
        }
        devInfo.append(';');
        String buildModel = Build.MODEL;
        if (buildModel != null) {
            devInfo.append(buildModel);
        }
        devInfo.append(';');
        if (baseSimpleWebActivity != null) {
            WindowManager windowManager =
                    (WindowManager) baseSimpleWebActivity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    Point size = new Point();
                    display.getSize(size);
                    devInfo.append(size.x);
                    devInfo.append('x');
                    devInfo.append(size.y);
                }
            }
        }
        devInfo.append(';');
        devInfo.append("Android");
        devInfo.append(';');
        devInfo.append("3.4");
        devInfo.append(".");
        devInfo.append("220412");
        devInfo.append(';');
        Constants.DENSITY_SCREEN densityScreen = ToolsDevice.getDensityScreen();
        if (densityScreen != null) {
            devInfo.append(densityScreen.getDensity());
        }
        devInfo.append(';');
        String s = ToolsDevice.getCarrierName(baseSimpleWebActivity);
        if (s != null) {
            devInfo.append(s);
        }
        devInfo.append(';');
        s = ToolsDevice.getDeviceIp(baseSimpleWebActivity);
        if (s != null) {
            devInfo.append(s);
        }
        devInfo.append(';');
        s = ToolsDevice.getSimSerialNumber(baseSimpleWebActivity);
        if (s != null) {
            devInfo.append(s);
        }
        devInfo.append(';');
        s = ToolsDevice.getImei(baseSimpleWebActivity);
        if (s != null) {
            devInfo.append(s);
        }

        return devInfo.toString();
    }

    /**
     * get width of the image banner top.
     *
     * @return width.
     */
    public static int getWidthImagePromotions() {
        return Tools.densityPixels(290);
    }

    /**
     * Check if the amount is greater than zero.
     *
     * @param amount
     * @return boolean: true amount is greater than zero, respectively --> false amount is less than or equal to zero.
     */
    public static boolean isPositiveNonZeroAmount(double amount) {
        // NaN and negative zero both give false.
        return amount > 0;
    }

    /**
     * verify two dates are on the same day
     *
     * @param date1
     * @param date2
     * @return boolean: true same day, false different days
     */
    public static boolean isSameDay(Date date1, Date date2) {
        boolean isSame = false;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        synchronized (calendar) {
            if (date1 != null && date2 != null) {
                // Year, month and day are read in the device zone, not in GMT as most helpers here
                // use.
                calendar.setTime(date1);
                int day1 = calendar.get(Calendar.YEAR);
                int month1 = calendar.get(Calendar.MONTH);
                int monthDay1 = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.setTime(date2);
                int day2 = calendar.get(Calendar.YEAR);
                int month2 = calendar.get(Calendar.MONTH);
                int monthDay2 = calendar.get(Calendar.DAY_OF_MONTH);
                if (day1 == day2 && month1 == month2 && monthDay1 == monthDay2) {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    /**
     * load image for the card according to the url
     *
     * @param toolBox
     * @param img
     * @param url
     */
    public static void loadImageResourceCardFromUrl(ToolBox toolBox,
                                                    ImageView img, String url) {
        // A null or empty URL loads nothing, and toolBox is only used after this check.
        if (!TextUtils.isEmpty(url)) {
            ImageResourceCard imgResourceCard = new ImageResourceCard(url);
            imgResourceCard.setInDisk(false);
            toolBox.getImageLoader().loadImageUrl(
                    imgResourceCard.getUrlImage(), img);
        }
    }

    /**
     * log a line
     *
     * @param tag
     * @param pDescription
     */
    public static void logLine(Object tag, String pDescription) {
    }

    public static void logLine(String tag, String line) {
    }

    /**
     * logLine has an empty body, so the stack trace string is built and then discarded.
     */
    public static void logThrowable(Object tag, Throwable pDescription) {
        Tools.logLine(tag, Log.getStackTraceString(pDescription));
    }

    public static void logThrowable(String tag, Throwable pDescription) {
        Tools.logLine(tag, Log.getStackTraceString(pDescription));
    }

    /**
     * Combine two hashmap plus keys
     *
     * @param confirmationsList
     * @param sourceReceiptsBill
     * @return HashMap
     */
    public static HashMap<Date, ReceiptList> mergeHashMapReceiptList(
            HashMap<Date, ReceiptList> confirmationsList,
            HashMap<Date, ReceiptList> sourceReceiptsBill) {
        // Move the entries of sourceReceiptsBill into confirmationsList
        if (sourceReceiptsBill != null) {
            // confirmationsList is changed in place and returned, and it must be non-null whenever
            // sourceReceiptsBill has entries. Keys match only on equal Date milliseconds, so both
            // maps need their dates normalised the same way for one day to merge.
            for (HashMap.Entry<Date, ReceiptList> receipForDate : sourceReceiptsBill
                    .entrySet()) {
                if (receipForDate != null) {
                    ReceiptList receipt = confirmationsList.get(receipForDate.getKey());
                    // If the date already exists, add the receipts of that date to it
                    if (receipt != null) {
                        receipt.addReceiptList(receipForDate.getValue());
                    } else {
                        // The source ReceiptList object itself is stored, so both maps now hold
                        // the same instance.
                        confirmationsList.put(receipForDate.getKey(), receipForDate.getValue());
                    }
                }
            }
        }
        return confirmationsList;
    }

    /**
     * number pan sticker
     *
     * @return panSticker
     */
    public static String numberPanSticker(String panSticker) {
        String result = null;
        if (panSticker != null) {
            StringBuffer sb = new StringBuffer();
            panSticker = panSticker.trim();
            int max = panSticker.length();
            // Inputs shorter than 4 keep only their last character, 4 to 9 characters keep the
            // last 3, and longer ones the last 4. "123" keeps "3", "12345" keeps "345",
            // "1234567890" keeps "7890". An empty input makes the start -1, and substring throws.
            if (max < 4) {
                max--;
            } else if (max < 10) {
                max = max - 3;
            } else {
                max = max - 4;
            }
            sb.append(panSticker.substring(max));
            result = sb.toString();
        }
        return result;
    }

    /**
     * Obscure the account number, keeping only its last digits after a *.
     *
     * @param accountLong
     * @return number obfuscated account.
     */
    public static String obfuscateAccountNumber(String accountLong) {
        String result = null;
        if (!TextUtils.isEmpty(accountLong)) {
            StringBuffer sb = new StringBuffer();
            sb.append("*");
            accountLong = accountLong.trim();
            int max = accountLong.length();
            // Same cut as numberPanSticker, behind a '*': "12345678901" gives "*8901" and "12345"
            // gives "*345".
            if (max < 4) {
                max--;
            } else if (max < 10) {
                max = max - 3;
            } else {
                max = max - 4;
            }
            sb.append(accountLong.substring(max));
            result = sb.toString();
        }
        return result;
    }

    /**
     * obscure pan number, keeping only its last four digits after a *.
     *
     * @param panLong
     * @return account number pan obfuscated.
     */
    public static String obfuscatePanNumber(String panLong) {
        String result = null;
        if (!TextUtils.isEmpty(panLong)) {
            StringBuffer sb = new StringBuffer();
            sb.append("*");
            panLong = panLong.trim();
            int max = panLong.length();
            // Four or more characters keep the last four. Shorter input keeps only its last
            // character, so "123" gives "*3".
            if (max < 4) {
                max--;
            } else {
                max = max - 4;
            }
            sb.append(panLong.substring(max));
            result = sb.toString();
        }
        return result;
    }

    /**
     * Hides the username values, filling asterisks *.
     *
     * @param validUserName
     * @return username obfuscated with asterisks *
     */
    public static String obfuscateUsername(String validUserName) {
        String strFinal = null;
        if (validUserName != null) {
            StringBuffer sb = new StringBuffer();
            int max = validUserName.length();
            // Masks the first min(length - 1, 5) characters: "ABC" gives "**C" and "ABCDEFGH"
            // gives "*****FGH".
            max = max <= 5 ? max - 1 : 5;
            for (int i = 0; i < max; i++) {
                sb.append("*");
            }
            if (max < validUserName.length()) {
                strFinal = validUserName.substring(max);
                sb.append(strFinal);
            }
            strFinal = sb.toString();
        }
        return strFinal;
    }

    /**
     * Open APPS in the market according to the name of the package
     *
     * @param paContext
     * @param packageName
     */
    public static void openAppInMarket(WalletApplication paContext,
                                       String packageName) {
        // Nothing happens unless the application and its configuration are available. A failure to
        // start the view is only logged.
        if (paContext != null
                && paContext.getConfigurationApplication() != null) {
            try {
                if (packageName != null && packageName.equals("co.com.bbva.mb")) {
                    packageName = "https://play.google.com/store/apps/details?id=co.com.bbva.mb&hl=es_419\u200b\u200b";
                }
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(packageName));
                // NEW_TASK is required because the activity is started from an application context
                // rather than an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paContext.startActivity(i);
            } catch (Exception e) {
                logLine("Tools", "Error opening app in market:"
                        + packageName);
            }
        }
    }

    /**
     * parse separator AMEX string
     *
     * @param amexString
     * @return String parsed
     */
    public static String parseSeparatorAMEXString(String amexString) {
        String result = null;
        // Only exactly 15 characters are grouped 4-6-5. Anything else gives null.
        if (amexString != null &&
                amexString.length() == 15) {
            StringBuffer sb = new StringBuffer();
            sb.append(amexString.substring(0, 4)).append(" ");
            sb.append(amexString.substring(4, 10)).append(" ");
            sb.append(amexString.substring(10, 15));
            result = sb.toString();
        }
        return result;
    }

    /**
     * parse separator string according to the separator character passed by parameter
     *
     * @param stringClean
     * @param parts
     * @param separator
     * @return String
     */
    public static String parseSeparatorString(String stringClean, int parts,
                                              char separator) {
        String result = null;
        if (stringClean != null) {
            StringBuffer sb = new StringBuffer();
            stringClean = stringClean.trim();
            int max = stringClean.length();
            // Only a length that is an exact multiple of parts is split. Other text comes back
            // trimmed and otherwise unchanged, and parts of 0 throws ArithmeticException. Example:
            // ("12345678", 4, ' ') gives "1234 5678".
            if (max % parts == 0) {
                for (int i = 0; i < max; i = i + parts) {
                    String part = stringClean.substring(i, i + parts);
                    if (i == max - parts) {
                        sb.append(part);
                    } else {
                        sb.append(part + separator);
                    }
                }
            } else {
                sb.append(stringClean);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Parse separator string according to the separator string passed by parameter.
     *
     * @param stringClean
     * @param parts
     * @param separator
     * @return separator string
     */
    public static String parseSeparatorString(String stringClean, int parts,
                                              String separator) {
        String result = null;
        if (stringClean != null) {
            StringBuffer sb = new StringBuffer();
            stringClean = stringClean.trim();
            int max = stringClean.length();
            // Same rule as the char version, except the separator may be several characters long.
            if (max % parts == 0) {
                for (int i = 0; i < max; i = i + parts) {
                    String part = stringClean.substring(i, i + parts);
                    if (i == max - parts) {
                        sb.append(part);
                    } else {
                        sb.append(part + separator);
                    }
                }
            } else {
                sb.append(stringClean);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * to Hex String
     *
     * @param array
     * @return hex
     */
    public static String toHexString(byte[] array) {
        StringBuffer stringBuffer = new StringBuffer();
        if (array != null) {
            // Example: {0x0A, (byte) 0xFF} gives "0AFF". Null gives "".
            appendHexString(array, 0, array.length, stringBuffer);
        }
        return stringBuffer.toString();
    }

    /**
     * returns the string corresponding to the String received, only the first letter of each word in uppercase.
     *
     * @param name
     * @return a name concatenating upper-case and lower case for the rest, only the first letter
     */
    public static String upperCharacterUser(String name) {
        String result = "";
        if (name != null) {
            String nameLowerCase = name.toLowerCase(Locale.getDefault());
            if (nameLowerCase != null && nameLowerCase.length() > 0) {
                // split drops trailing empty pieces and the loop skips inner ones. So "hello
                // world " becomes "Hello World", with single spaces.
                String[] parts = nameLowerCase.split(" ");
                if (parts != null) {
                    int max = parts.length;
                    for (int index = 0; index < max; index++) {
                        String str = parts[index].trim();
                        if (str.length() > 1) {
                            StringBuilder sb = new StringBuilder(result);
                            if (index == max - 1) {
                                sb.append(Character.toUpperCase(str.charAt(0)));
                                sb.append(str.substring(1));
                            } else {
                                sb.append(Character.toUpperCase(str.charAt(0)));
                                sb.append(str.substring(1));
                                sb.append(" ");
                            }
                            result = sb.toString();
                        } else if (str.length() > 0) {
                            StringBuilder sb = new StringBuilder(result);
                            sb.append(Character.toUpperCase(str.charAt(0)));
                            if (index == max - 1) {
                                result = sb.toString();
                            } else {
                                sb.append(" ");
                                result = sb.toString();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

}
