/*
 * Fetches the app configuration as JSON, from a custom URL when one is given and from a base URL
 * otherwise, and turns the body into a ConfigurationApp. setup fixes the target before the
 * request. processResponseObjects then reads the publicConfig object section by section into local
 * variables, each starting as an empty string, zero or null, and builds the configuration once at
 * the end. An absent section leaves its values at these starting points, except the license block
 * and the currencies, which fall back to built-in defaults held in the final fields. The raw body
 * is kept as a coded string so it can be read back later.
 */
package com.rensatec.wallet.model.parsing.operations.file;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.enpp.model.Currency;
import com.rensatec.enpp.operations.BaseLoggedJsonOperation;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.model.ConfigurationApp;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.util.CodedUtils;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationOperation extends BaseLoggedJsonOperation {

    /**
     * Set only by the file-based constructor; the other constructor leaves it false.
     */
    public boolean fromAsset;

    public String customUrl;

    public boolean isFromAsset() {
        return fromAsset;
    }

    public boolean isFromAFile() {
        return fromAFile;
    }

    /**
     * True exactly when a custom URL was given to the constructor. setup uses it to choose between
     * that URL and the base URL.
     */
    public boolean fromAFile;

    public static final String OPERATION_ID = "BBVAWallet.ConfigurationOperation";

    public static final String TAG = "ConfigurationOperation";

    public ConfigurationApp configuration;

    /**
     * Used as the license date only when the configuration has no LicenciaSW block.
     */
    public final Date defaultLicenseDate = Tools.dateFromServerString("20161115");
    /**
     * Wrapped as unmodifiable. When CurrencyTypes is absent, the parser works on a mutable copy of
     * this map instead.
     */
    public final Map<String, Currency> currencies = Collections.unmodifiableMap(new HashMap<String, Currency>() {{
       put("COP", new Currency("COP", "$", 0,2));
    }});

    /**
     * The default OTP number list, passed as a fallback only when the OTPSMSTels block exists.
     */
    public final List<String> defaultTelNums = new Vector<String>(Arrays.asList("3005550100"));

    public CodedUtils.CodedString codedResponse;

    /**
     * Used for file-based loads. It does not set notificationToPost; setup sets it later.
     */
    public ConfigurationOperation(EnppToolBox toolBox, String customFileUrl, boolean fromAsset) {
        super(toolBox);
        customUrl = customFileUrl;
        this.fromAsset = fromAsset;
        fromAFile = customUrl != null;
        codedResponse = new CodedUtils.CodedString();
    }

    /**
     * Leaves customUrl null, so setup targets the base URL.
     */
    public ConfigurationOperation(ToolBox toolBox) {
        super(toolBox);
        notificationToPost = OPERATION_ID;
        codedResponse = new CodedUtils.CodedString();
    }

    @Override
    public void setup() {
        // Runs the base setup first so that the values set below replace whatever it chose. The
        // URL is logged for tracing.
        super.setup();
        notificationToPost = OPERATION_ID;
        method = 1;
        url = customUrl != null ? customUrl : setupBaseUrl(10);
        logLine(TAG, "Target URL: " + url);
        setIsBBVAService(false);
    }

    public ConfigurationApp getConfiguration() {
        return configuration;
    }

    public String getStringResponse() {

        return codedResponse.getValueStr();
    }

    @Override
    public void processResponseObjects(JSONObject body, JSONArray bodyArray) throws JSONException {

        super.processResponse();

        String version = "";
        String urlMarketWallet = "";
        String messageVersion = "";
        String help= "";
        String schema = "";
        String marketUrl = "";
        String telephoneBBVA = "";
        String whatNew = "";
        Date softwareLicenseDate = null;
        String urlPDF = "";
        String urlHTML = "";
        String urlHTMLComplete = "";

        Map<String,Currency> currencies = new HashMap<String, Currency>();

        int maxStickerCardNumber = 0;
        int maxVirtualCardNumber = 0;
        int maxVirtualCardValidityDays = 0;
        double minVirtualCardQuantity = 0;
        double maxVirtualCardQuantity = 0;

        int validationSW = 0;

        List<String> otpTelNums = null;
        String otpPattern = null;

        String cardApplicationUrl = "";
        String helpMobilePayment = "";

        int onlineCardVeilingTimes = 0;
        int onlinePeriodInDaysVeiling = 0;

        int stickerCardVeilingTimes = 0;
        int stickerPeriodInDaysVeiling = 0;

        // If body is null, nothing is parsed and configuration keeps its previous value, which is
        // null on a new operation.
        if(body!=null){

            // Stored before any parsing, so getStringResponse returns the body even if a later
            // step throws.
            codedResponse.setValueStr(body.toString(), "UTF-8");

            JSONObject publicConfig = body.optJSONObject("publicConfig");
            if (publicConfig != null) {
                help = JSONParser.optString(publicConfig, "help",
                        "https://mobileapp.wallet.example/wallet/help/colombia/%SO%/%version%/help_%lang%.html");

                // Unlike the opt lookups, getJSONArray throws JSONException when MinVersion is
                // missing or is not an array. That ends parsing before any configuration is built.
                // Only the first entry is read.
                JSONArray minVersions = publicConfig.getJSONArray("MinVersion");
                JSONObject minVersion = null;
                if (minVersions != null
                        && minVersions.length() > 0
                        && (minVersion = minVersions.getJSONObject(0)) != null) {
                    version = JSONParser.optString(minVersion, "Ver", "1.0");

                    urlMarketWallet = JSONParser.optString(minVersion, "URL", "market://details?id=com.example.wallet");

                    messageVersion = JSONParser.optString(minVersion, "Messages", "Hay una nueva versión disponible. Por favor, actualiza Example Wallet para continuar.");
                }

                JSONObject bmesInfo = publicConfig.optJSONObject("BMESInfo");
                if (bmesInfo !=null) {

                    schema = JSONParser.optString(bmesInfo, "Schema");
                    marketUrl = JSONParser.optString(bmesInfo, "MarketURL");
                }

                telephoneBBVA = JSONParser.optString(publicConfig, "LineaBBVA", "031 5550100");
                whatNew = JSONParser.optString(publicConfig, "Whatsnew",
                        "https://mobileapp.wallet.example/wallet/Whats_new/%SO%/%version%/whatsnew_%lang%.html");

                // Without this block, the license values come from the fixed defaults in the else
                // branch rather than staying empty.
                JSONObject licenseSW = publicConfig.optJSONObject("LicenciaSW");
                if (licenseSW != null) {

                    softwareLicenseDate = Tools.dateFromServerString(
                            JSONParser.optString(licenseSW, "FechaAct"));

                    urlPDF = JSONParser.optString(licenseSW, "UrlPDF");

                    urlHTML = JSONParser.optString(licenseSW, "UrlHTML",
                            "https://mobileapp.wallet.example/wallet/colombia/licencia_de_uso/licencia_de_uso_inicial.html");

                    urlHTMLComplete = JSONParser.optString(licenseSW, "UrlHTMLCompleto",
                            "https://mobileapp.wallet.example/wallet/colombia/licencia_de_uso/licencia_de_uso.html");

                } else {
                    softwareLicenseDate = defaultLicenseDate;
                    urlPDF = "";
                    urlHTML = "https://mobileapp.wallet.example/wallet/colombia/licencia_de_uso/licencia_de_uso_inicial.html";
                    urlHTMLComplete = "https://mobileapp.wallet.example/wallet/colombia/licencia_de_uso/licencia_de_uso.html";
                }

                JSONObject currencyTypes = publicConfig.optJSONObject("CurrencyTypes");
                if (currencyTypes != null) {
                    // A CurrencyTypes object without a Currency array throws here.
                    JSONArray currencyTypesArray = currencyTypes.getJSONArray("Currency");

                    // Each item is stored under its AlphabeticCode, so when two items share a code
                    // only the later one is kept.
                    for (int i = 0, size = currencyTypesArray.length(); i < size; i++) {
                        JSONObject currencyItem = currencyTypesArray.getJSONObject(i);
                        if (currencyItem != null) {

                            String symbol = JSONParser.optString(currencyItem, "Symbol", "$");
                            int position = JSONParser.optInteger(currencyItem, "Position", 0);
                            String alphaCode = JSONParser.optString(currencyItem, "AlphabeticCode", "COP");

                            currencies.put(alphaCode,
                                    new Currency(alphaCode, symbol, position, 2));
                        } else {
                        	currencies = this.currencies;
                        }
                    }
                } else {
                    // Copies the map so the result is mutable and separate from the shared
                    // default.
                    currencies = new HashMap<String, Currency>(this.currencies);
                }

                // If WalletCardsLimit is missing, both maximums stay 0. The fallbacks 1 and 10 are
                // passed only when the block exists, and a block without VISA throws.
                JSONObject cardLimits = publicConfig.optJSONObject("WalletCardsLimit");
                if (cardLimits !=null) {
                    JSONObject visaLimits = cardLimits.getJSONObject("VISA");
                    if (visaLimits != null) {
                        maxStickerCardNumber = JSONParser.optInteger(visaLimits, "Sticker", 1);
                        maxVirtualCardNumber = JSONParser.optInteger(visaLimits, "Virtual", 10);

                    }
                }

                // If this block is absent, the amounts and the validity days stay 0 rather than
                // taking the fallbacks 10000, 25000000 and 90.
                JSONObject limitsVirtualVal = publicConfig.optJSONObject("VirtualCardValidations");
                if (limitsVirtualVal !=null) {
                    minVirtualCardQuantity = JSONParser.optDouble(limitsVirtualVal, "MinAmount", 10000.0);
                    maxVirtualCardQuantity = JSONParser.optDouble(limitsVirtualVal, "MaxAmount", 25000000.0);
                    maxVirtualCardValidityDays = JSONParser.optInteger(limitsVirtualVal, "MaxDurationDays", 90);
                }

                // If this block is absent, both the number list and the pattern stay null.
                JSONObject otpSMS = publicConfig.optJSONObject("OTPSMSTels");
                if (otpSMS !=null) {
                    otpTelNums = JSONParser.optListString(otpSMS, "TelNum", defaultTelNums);

                    otpPattern = JSONParser.optString(otpSMS, "OtpPattern", ".+\\s+(\\d{8})\\z");
                }

                // These keys are read directly from publicConfig, so their fallbacks are passed
                // whenever publicConfig exists.
                validationSW = JSONParser.optInteger(publicConfig, "SW-Valorar", 1);

                cardApplicationUrl = JSONParser.optString(publicConfig, "new_client_url",
                        "https://www.wallet.example/personas/tarjetas/");

                onlineCardVeilingTimes = JSONParser.optInteger(publicConfig, "veiling_online_times",0);
                onlinePeriodInDaysVeiling = JSONParser.optInteger(publicConfig, "veiling_online_period_days", 15);

                stickerCardVeilingTimes = JSONParser.optInteger(publicConfig, "veiling_sticker_times",0);
                stickerPeriodInDaysVeiling = JSONParser.optInteger(publicConfig, "veiling_sticker_period_days", 15);

                helpMobilePayment = JSONParser.optString(publicConfig, "helpMobilePayment");

            }

            // Built whenever body is non-null, even with no publicConfig. In that case it carries
            // only the starting values: empty strings, zeros, a null list, pattern and date, and
            // an empty currency map.
            configuration = new ConfigurationApp(version, urlMarketWallet, messageVersion, help, schema, marketUrl, telephoneBBVA, whatNew,
                    softwareLicenseDate, urlPDF, urlHTML, urlHTMLComplete, currencies,
                    maxStickerCardNumber, maxVirtualCardNumber, maxVirtualCardValidityDays,
                    minVirtualCardQuantity, maxVirtualCardQuantity, otpTelNums, otpPattern,
                    validationSW, cardApplicationUrl, onlineCardVeilingTimes, onlinePeriodInDaysVeiling,
                    stickerCardVeilingTimes, stickerPeriodInDaysVeiling, helpMobilePayment);

        }

    }


}
