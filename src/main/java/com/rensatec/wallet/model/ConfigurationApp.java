/*
 * Holds one set of application settings in public fields: version and release text, several URLs,
 * a currency map, card limits and amounts, OTP SMS numbers and pattern, and the veilingOnline and
 * veilingSticker counts and periods. Every value arrives through one positional constructor. The
 * getters return the stored field itself, so callers get the same Map, List and Date objects the
 * constructor received. The fields are public, so any holder can change them after construction
 * without a setter.
 */
package com.rensatec.wallet.model;

import com.rensatec.enpp.model.Currency;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConfigurationApp{

    public String versionNumber;
    public String urlMarketWallet;
    public String messageVersion;
    public String helpUrl;
    public String telephoneBBVA;
    public String whatNew;
    /**
     * The null initializer is always overwritten by the constructor, so this field is null
     * afterwards only when null was passed in.
     */
    public Date dateSoftwareLicense = null;
    public String urlHTML;
    public String urlHTMLComplete;
    /**
     * Stored by reference, so later changes the caller makes to the passed map show through
     * getCurrenciesList.
     */
    public Map<String, Currency> currenciesList;

    /**
     * Not a constructor parameter: every instance starts with true, and only a direct write to
     * this public field changes it.
     */
    public boolean credits;
    public int stickerCardLimit;
    public int virtualCardLimit;
    public int onlineCardLimitDuration;
    public double onlineCardMinAmount;
    public double onlineCardMaxAmount;
    public List<String> otpSMSTel;
    public String otpSMSPattern;
    public int swValorar;
    public String newClientUrl;
    public int veilingOnlineTimes;
    public int veilingOnlinePeriodDays;
    public int veilingStickerTimes;
    public int veilingStickerPeriodDays;
    public String helpMobilePayment;

    /**
     * Arguments are positional, and long runs share a type (String, int, double), so swapping two
     * of them still compiles and silently stores wrong values. For example, onlineCardMinAmount
     * and onlineCardMaxAmount are adjacent doubles assigned in that order. Values are stored as
     * given, with no null, range or min-versus-max checks.
     */
    public ConfigurationApp(final String versionNumber,
                            final String urlMarketWallet,
                            final String messageVersion,
                            final String helpUrl,
                            final String unused1,
                            final String unused2,
                            final String telephoneBBVA,
                            final String whatNew,
                            final Date dateSoftwareLicense,
                            final String unused3,
                            final String urlHTML,
                            final String urlHTMLComplete,
                            final Map<String, Currency> currenciesList,
                            final int stickerCardLimit,
                            final int virtualCardLimit,
                            final int onlineCardLimitDuration,
                            final double onlineCardMinAmount,
                            final double onlineCardMaxAmount,
                            final List<String> otpSMSTel,
                            final String otpSMSPattern,
                            final int swValorar,
                            final String newClientUrl,
                            final int veilingOnlineTimes,
                            final int veilingOnlinePeriodDays,
                            final int veilingStickerTimes,
                            final int veilingStickerPeriodDays,
                            final String helpMobilePayment){

        this.versionNumber = versionNumber;
        this.urlMarketWallet = urlMarketWallet;
        this.messageVersion = messageVersion;
        this.helpUrl = helpUrl;
        this.telephoneBBVA = telephoneBBVA;
        this.whatNew = whatNew;
        this.dateSoftwareLicense = dateSoftwareLicense;
        this.urlHTML = urlHTML;
        this.urlHTMLComplete = urlHTMLComplete;
        this.currenciesList = currenciesList;
        this.credits = true;
        this.stickerCardLimit = stickerCardLimit;
        this.virtualCardLimit = virtualCardLimit;
        this.onlineCardLimitDuration = onlineCardLimitDuration;
        this.onlineCardMinAmount = onlineCardMinAmount;
        this.onlineCardMaxAmount = onlineCardMaxAmount;
        // The list reference is kept as passed, so it is null or empty exactly when the caller's
        // list was.
        this.otpSMSTel = otpSMSTel;
        this.otpSMSPattern = otpSMSPattern;
        this.swValorar = swValorar;
        this.newClientUrl = newClientUrl;
        this.veilingOnlineTimes = veilingOnlineTimes;
        this.veilingOnlinePeriodDays = veilingOnlinePeriodDays;
        this.veilingStickerTimes = veilingStickerTimes;
        this.veilingStickerPeriodDays = veilingStickerPeriodDays;
        this.helpMobilePayment = helpMobilePayment;
    }

    public Map<String, Currency> getCurrenciesList(){
        return this.currenciesList;
    }

    public Date getDateSoftwareLicense(){
        return this.dateSoftwareLicense;
    }

    public String getHelpMobilePayment(){
        return this.helpMobilePayment;
    }

    public String getHelpUrl(){
        return this.helpUrl;
    }

    public String getMessageVersion(){
        return this.messageVersion;
    }

    public String getNewClientUrl(){
        return this.newClientUrl;
    }

    public int getOnlineCardLimitDuration(){
        return this.onlineCardLimitDuration;
    }

    public double getOnlineCardMaxAmount(){
        return this.onlineCardMaxAmount;
    }

    public double getOnlineCardMinAmount(){
        return this.onlineCardMinAmount;
    }

    public String getOtpSMSPattern(){
        return this.otpSMSPattern;
    }

    public List<String> getOtpSMSTel(){
        return this.otpSMSTel;
    }

    public int getStickerCardLimit(){
        return this.stickerCardLimit;
    }

    public int getSwValorar(){
        return this.swValorar;
    }

    public String getTelephoneBBVA(){
        return this.telephoneBBVA;
    }

    /**
     * The getter spells URL in capitals while the field is urlMarketWallet, so callers must use
     * this exact name.
     */
    public String getURLMarketWallet(){
        return this.urlMarketWallet;
    }

    public String getUrlHTML(){
        return this.urlHTML;
    }

    public String getUrlHTMLComplete(){
        return this.urlHTMLComplete;
    }

    public int getVeilingOnlinePeriodDays(){
        return this.veilingOnlinePeriodDays;
    }

    public int getVeilingOnlineTimes(){
        return this.veilingOnlineTimes;
    }

    public int getVeilingStickerPeriodDays(){
        return this.veilingStickerPeriodDays;
    }

    public int getVeilingStickerTimes(){
        return this.veilingStickerTimes;
    }

    public String getVersionNumber(){
        return this.versionNumber;
    }

    public int getVirtualCardLimit(){
        return this.virtualCardLimit;
    }

    public String getWhatNew(){
        return this.whatNew;
    }

    /**
     * Returns true unless some code wrote false into the public field after construction.
     */
    public boolean isCredits(){
        return this.credits;
    }
}
