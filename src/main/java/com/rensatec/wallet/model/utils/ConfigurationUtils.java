package com.rensatec.wallet.model.utils;

import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.model.ConfigurationApp;

import com.cybenor.blocks.util.MessageUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every getter reads the configuration held by WalletApplication and returns a default (null, "",
 * 0 or false) when there is no application instance or no configuration. A result of 0 or false
 * therefore cannot tell "not configured" apart from a configured value.
 */
public class ConfigurationUtils {
    /**
     * Method that return the application configuration
     * @return {@link ConfigurationApp} of the current application
     */
    public static ConfigurationApp getConfigurationApp(){
        ConfigurationApp config = null;
        WalletApplication app = WalletApplication.getInstance();
        // Null is returned when WalletApplication has no instance, and every getter below depends
        // on this.
        if(app != null){
            config = app.getConfigurationApplication();
        }
        return config;
    }

    /**
     * Method that return the {@link Map} of currencies configured as available
     * @return
     */
    public static Map<String,Currency> getCurrencyList(){
        Map<String,Currency> currenciesList = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            currenciesList = config.getCurrenciesList();
            // An empty configured map is turned into null, so callers see either null or a
            // non-empty map, never an empty one.
            if(currenciesList == null || currenciesList.size() <= 0){
                return null;
            }
        }
        return currenciesList;
    }

    /**
     * Method that return  software license date
     * @return
     */
    public static Date getDateSoftwareLicense(){
        Date softwareLicense = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            softwareLicense = config.getDateSoftwareLicense();
        }
        return softwareLicense;
    }

    /**
     * Method that return the current help mobile payment
     * @return
     */
    public static String getHelpMobilePayment(){
        // Gives "" when there is no configuration, unlike most getters here, which give null.
        String helpMobilePayment = "";
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            helpMobilePayment = config.getHelpMobilePayment();
        }
        return helpMobilePayment;
    }

    /**
     * Method that returns the phone number for the bank service
     * @return phone number
     */
    public static String getLineBbvaPhone(){
        String phoneBbva = null;
        ConfigurationApp config=getConfigurationApp();
        if(config !=null){
            phoneBbva = config.getTelephoneBBVA();
        }
        return phoneBbva;
    }

    /**
     * Method that return the list of phone numbers for OTP
     * @return
     */
    public static List<String> getListNumbersOtps(){
        List<String> listNumbersOtps = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            listNumbersOtps = config.getOtpSMSTel();
        }
        return listNumbersOtps;
    }

    /**
     * Method that return the list of patterns OTP
     * @return
     */
    public static String getListPatternsOtps(){
        String patternsOtps = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            patternsOtps = config.getOtpSMSPattern();
        }
        return patternsOtps;
    }

    /**
     * Method that return the MESSAGE CODE for return current version of the application
     * @return The MESSAGE CODE for return current version of the application
     */
    public static String getMessageVersion() {
        String version = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            version = config.getMessageVersion();
        }
        return version;
    }

    /**
     * Method that return the min version allow for the application
     * @return
     */
    public static String getMinVersion(){
        String minVersion = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            minVersion = config.getVersionNumber();
        }
        return minVersion;
    }

    /**
     * Method that return the configured limit duration {@code int} for an Online card
     * @return The configured limit duration {@code int} for an Online card configured for the current app
     */
    public static int getOnlineCardLimitDuration(){
        int onlineCardDuration = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            onlineCardDuration = config.getOnlineCardLimitDuration();
        }
        return onlineCardDuration;
    }

    /**
     * Method that return the configured max amount {@code double} for an Online card
     * @return The configured max amount {@code double} for an Online card configured for the current app
     */
    public static double getOnlineCardMaxAmount(){
        // The online card amount limits default to 0 with no configuration, so a min and max of 0
        // are returned together.
        double onlineCardMaxAmount = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            onlineCardMaxAmount = config.getOnlineCardMaxAmount();
        }
        return onlineCardMaxAmount;
    }

    /**
     * Method that return the configured min card {@code double} amount for an Online card
     * @return The configured min card {@code double} amount for an Online card configured for the current app
     */
    public static double getOnlineCardMinAmount(){
        double onlineCardMinAmount = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            onlineCardMinAmount = config.getOnlineCardMinAmount();
        }
        return onlineCardMinAmount;
    }

    /**
     * Method that return the sticker card limit configured for the current app
     * @return The sticker card limit configured for the current app
     */
    public static int getStickerCardLimits(){
        int stickerCardLimit = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            stickerCardLimit = config.getStickerCardLimit();
        }
        return stickerCardLimit;
    }

    /**
     * Method that return true if the credits are enabled
     * @return boolean that return true if the credits are enabled
     */
    public static boolean isCredits(){
        boolean credits = false;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            credits = config.isCredits();
        }
        return credits;
    }

    /**
     * Method that return true if the number considered it's in the OTP list
     * @return boolean true if the number considered it's in the OTP list
     */
    public static boolean isOTPNumberInList(String phoneNumber){
        boolean isInList = false;
        List<String> numberList = getListNumbersOtps();
        // Exact string match: the number must be written exactly as in the configured list, with
        // no normalising of spaces or prefixes; a null number gives false.
        if(phoneNumber != null && numberList != null && !numberList.isEmpty()){
            isInList = numberList.contains(phoneNumber);
        }
        return isInList;
    }

    public static int getSwValorar(){
        int swValorar = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            swValorar = config.getSwValorar();
        }
        return swValorar;
    }

    public static int getVeilingOnlineTimes(){
        int veilingOnlineTimes = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            veilingOnlineTimes = config.getVeilingOnlineTimes();
        }
        return veilingOnlineTimes;
    }

    public static int getVeilingOnlinePeriodDays(){
        int veilingOnlineDaysPeriod = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            veilingOnlineDaysPeriod = config.getVeilingOnlinePeriodDays();
        }
        return veilingOnlineDaysPeriod;
    }

    public static int getVeilingStickerTimes(){
        int veilingStickerTimes = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            veilingStickerTimes = config.getVeilingStickerTimes();
        }
        return veilingStickerTimes;
    }

    public static int getVeilingStickerPeriodDays(){
        int veilingStickerDaysPeriod = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            veilingStickerDaysPeriod = config.getVeilingStickerPeriodDays();
        }
        return veilingStickerDaysPeriod;
    }

    public static String getWhatNew() {
        String whatNew = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            whatNew = config.getWhatNew();
        }
        return whatNew;
    }

    /**
     * Method that return the configured limit for a virtual card
     * @return The configured limit for a virtual card configured for the current app
     */
    public static int getVirtualCardLimits(){
        int virtualCard = 0;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            virtualCard = config.getVirtualCardLimit();
        }
        return virtualCard;
    }

    /**
     * Method that return the help URL to de application
     * @param soValue
     * @param versionValue
     * @param lang Value of language
     * @return The help URL to de application
     */
    public static String getUrlHelp(String soValue, String versionValue, String lang) {
        String helpUrl = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            helpUrl = config.getHelpUrl();
        }
        // String.replace swaps every occurrence of each placeholder and throws
        // NullPointerException on a null replacement. soValue, versionValue and lang must
        // therefore be non-null whenever a help URL is configured.
        if(helpUrl!=null){
            helpUrl = helpUrl.replace("%SO%", soValue).replace("%version%",versionValue).replace("%lang%",lang);
        }
        return helpUrl;
    }

    /**
     * Method that return the help URL to de application for a section
     * @param soValue
     * @param versionValue
     * @param lang Value of language
     * @param section
     * @return The help URL to de application for a section
     */
    public static String getUrlHelpSection(String soValue, String versionValue, String lang, String section) {
        // The same non-null rule for soValue, versionValue and lang applies here through
        // getUrlHelp.
        String helpUrl = getUrlHelp(soValue, versionValue, lang);
        if(helpUrl!=null){
            // Swaps the key built from "help_" and lang for the slide key of the given section; if
            // the URL does not contain that key, it is left as it was.
            helpUrl = helpUrl.replace(MessageUtil.buildKey("help_", lang), MessageUtil.buildSlideKey("help-slides_", lang, "_", section));
        }
        // The "#slide-1" fragment is appended only to a non-null URL; with no help URL, the result
        // stays null.
        return helpUrl != null ? helpUrl.concat("#slide-1") : helpUrl;
    }

    /**
     * Method that return the URL HTML 5
     * @return
     */
    public static String getUrlHtml(){
        String urlHTML = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            urlHTML = config.getUrlHTML();
        }
        return urlHTML;
    }

    /**
     * Method that return the URL complete HTML 5
     * @return
     */
    public static String getUrlHtmlComplete(){
        String urlHTML = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            urlHTML = config.getUrlHTMLComplete();
        }
        return urlHTML;
    }

    /**
     * Method that return the URL to marketplace virtual products
     * @return
     */
    public static String getUrlMarketWallet(){
        String marketURL = null;
        ConfigurationApp config = getConfigurationApp();
        if(config != null){
            marketURL = config.getURLMarketWallet();
        }
        return marketURL;
    }
}
