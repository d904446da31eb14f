/*
 * Groups the app's enumerated codes as nested enums, each constant carrying a string or int value
 * fixed at declaration. Most enums expose a getter for that value, and several also expose a
 * setter that rewrites the value on the shared constant. The two phone-security enums add getEnum
 * lookups that map a code string back to a constant, and MAT_OPERATION_RESULT_CODE maps its code
 * back to a name. These lookups compare against each constant's current value, so they follow any
 * setter changes.
 */
package com.rensatec.wallet.commons;

/**
 * Enums used in the Wallet app.
 */
public class Enums {

  /**
   * HEADER_BAR_CONFIG_TYPE default values.
   */
  public enum HEADER_BAR_CONFIG_TYPE {
    HIDE_HEADER_BAR("HideHeaderBar"),
    LOGO("LogoType"),
    LOGO_BACK("LogoBackType"),
    LOGO_SLIDE_MENU("LogoSlideMenuType"),
    LOGO_SLIDE_MENU_NOTIFICATION("LogoSlideMenuNotificationType"),
    LOGO_CLOSE("LogoCloseType"),
    TITLE("TitleType"),
    TITLE_BACK("TitleBackType"),
    TITLE_SLIDE_MENU("TitleSlideMenuType"),
    TITLE_SLIDE_MENU_HELP("TitleSlideMenuHelpType"),
    TITLE_BACK_SLIDE_MENU("TitleBackSlideMenuType"),
    TITLE_SLIDE_MENU_NOTIFICATION("TitleSlideMenuNotificationType"),
    TITLE_SLIDE_MENU_NOTIFICATION_SEARCH_PHONE("TitleSlideMenuNotificationSearchPhoneType"),
    TITLE_SLIDE_MENU_NOTIFICATION_PHONE("TitleSlideMenuNotificationPhoneType"),
    BACK_SPINNER_SEARCH_MENU("BackSpinnerSearchMenuType"),
    TITLE_BACK_SEARCH_MENU("TitleBackSearchMenu"),
    CLOSE_BLUE_MATERIAL("CloseBlueMaterial"),
    BLUE_STYLE("BlueStyle"),
    BLUE_STYLE_SLIDE_MENU("BlueStyleSlideMenu"),
    BLUE_STYLE_CLOSE("BlueStyleClose"),
    TITLE_CLOSE("TitleCloseType"),
    TRANSPARENT_CLOSE("TransparentCloseType");

    private String configType;

    HEADER_BAR_CONFIG_TYPE(String configType) {
      this.configType = configType;
    }
  }

  /**
   * SECURITY_RESTRICTION_TYPE values.
   */
  public enum SECURITY_RESTRICTION_TYPE {
    GLOBAL("Global"),
    ONLINE_PAYMENTS("OnlinePayments"),
    ESTABLISHMENTS_PAYMENTS("EstablismentsPayments"),
    CASH_WITHDRAWAL("CashWithdrawal");

    private String type;

    SECURITY_RESTRICTION_TYPE(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }

    /**
     * Enum constants are single shared instances, so this changes the type for every holder of the
     * constant for the rest of the process.
     */
    public void setType(String type) {
      this.type = type;
    }
  }

  /**
   * CARD_ANIMATION_STATE values.
   */
  public enum CARD_ANIMATION_STATE {
    FRONT("FrontState"),
    MIDDLE("MiddleState"),
    BACK("BackSate");

    private String state;

    CARD_ANIMATION_STATE(String state) {
      this.state = state;
    }

    public String getState() {
      return state;
    }

    public void setState(String state) {
      this.state = state;
    }
  }

  public enum PHONE_SECURITY_ERROR_SCREEN {
    DEBUG_MODE_ACTIVATED("DebugMode"),
    DEBUG_MODE_ACTIVATED_FORCE("DebugModeForce"),
    PHONE_ROOTED("PhoneRooted"),
    PHONE_ROOTED_FORCE("PhoneRootedForce"),
    PHONE_ROOTED_BACK("PhoneRootedBack"),
    IMEI_PHONE_FORCE("ImeiPhoneForce"),
    IMEI_PHONE_BACK("ImeiPhoneBack"),
    PATTERN_CHANGED("PatternChanged");

    private String errorCode;

    PHONE_SECURITY_ERROR_SCREEN(String errorCode) {
      this.errorCode = errorCode;
    }

    /**
     * Checks the codes one by one in the order written here, not declaration order, and returns
     * the first constant whose current code equals the argument. A null or unknown code returns
     * null, since equals(null) is false. Example: "PhoneRootedBack" fails the first four checks
     * and returns PHONE_ROOTED_BACK. If setErrorCode gives two constants the same code, the
     * earlier check wins, so PATTERN_CHANGED is found before the IMEI constants.
     */
    public static PHONE_SECURITY_ERROR_SCREEN getEnum(String errorCode) {
      if (DEBUG_MODE_ACTIVATED.getErrorCode().equals(errorCode)) {
        return DEBUG_MODE_ACTIVATED;
      } else if (DEBUG_MODE_ACTIVATED_FORCE.getErrorCode().equals(errorCode)) {
        return DEBUG_MODE_ACTIVATED_FORCE;
      } else if (PHONE_ROOTED.getErrorCode().equals(errorCode)) {
        return PHONE_ROOTED;
      } else if (PHONE_ROOTED_FORCE.getErrorCode().equals(errorCode)) {
        return PHONE_ROOTED_FORCE;
      } else if (PHONE_ROOTED_BACK.getErrorCode().equals(errorCode)) {
        return PHONE_ROOTED_BACK;
      } else if (PATTERN_CHANGED.getErrorCode().equals(errorCode)) {
        return PATTERN_CHANGED;
      } else if (IMEI_PHONE_BACK.getErrorCode().equals(errorCode)) {
        return IMEI_PHONE_BACK;
      } else if (IMEI_PHONE_FORCE.getErrorCode().equals(errorCode)) {
        return IMEI_PHONE_FORCE;
      } else {
        return null;
      }
    }

    public String getErrorCode() {
      return errorCode;
    }

    /**
     * Changing a code also changes which string getEnum maps to this constant.
     */
    public void setErrorCode(String errorCode) {
      this.errorCode = errorCode;
    }
  }

  public enum PHONE_SECURITY_COMPROMISED_ERROR {
    DEBUG_MODE_ACTIVATED("DebugMode"),
    PHONE_ROOTED("PhoneRooted");

    private String errorCode;

    PHONE_SECURITY_COMPROMISED_ERROR(String errorCode) {
      this.errorCode = errorCode;
    }

    /**
     * Same first-match lookup as the screen enum, over its two constants; a null or unmatched code
     * returns null. Its codes are the same strings as the matching screen constants, so
     * "DebugMode" resolves in both enums.
     */
    public static PHONE_SECURITY_COMPROMISED_ERROR getEnum(String errorCode) {
      if (DEBUG_MODE_ACTIVATED.getErrorCode().equals(errorCode)) {
        return DEBUG_MODE_ACTIVATED;
      } else if (PHONE_ROOTED.getErrorCode().equals(errorCode)) {
        return PHONE_ROOTED;
      }
      return null;
    }

    public String getErrorCode() {
      return errorCode;
    }

    public void setErrorCode(String errorCode) {
      this.errorCode = errorCode;
    }
  }

  /**
   * BRAND_TYPE_CARD values.
   */
  public enum BRAND_TYPE_CARD {
    VISA("visa"),
    MASTERCARD("mastercard"),
    AMEX("amex");

    private String type;

    BRAND_TYPE_CARD(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }
  }


  /**
   * Operation result codes.
   */
  public enum MAT_OPERATION_RESULT_CODE {
    OK("6"),
    WARNING("4"),
    KO("3");

    private String operationCode;

    MAT_OPERATION_RESULT_CODE(String operationCode) {
      this.operationCode = operationCode;
    }

    public String getCode() {
      return operationCode;
    }

    /**
     * Maps this constant's current code back to a label by comparing it, ignoring case, with OK,
     * then KO, then WARNING. Example: KO holds "3", fails the OK check against "6" and returns
     * "KO". The starting value "OK" is returned when no constant's code matches, which can only
     * happen after setCode has changed codes. If two constants share a code, the earlier check
     * decides the label.
     */
    public String getNameCode() {
      String name = "OK";
      if (OK.getCode().equalsIgnoreCase(this.operationCode)) {
        name = "OK";
      } else if (KO.getCode().equalsIgnoreCase(this.operationCode)) {
        name = "KO";
      } else if (WARNING.getCode().equalsIgnoreCase(this.operationCode)) {
        name = "WARNING";
      }
      return name;
    }

    public void setCode(String operationCode) {
      this.operationCode = operationCode;
    }
  }

  /**
   * LoginID values
   */
  public enum LoginID {
    CEDULA_CIUDADANIA("CEDULA_CIUDADANIA"),
    CEDULA_EXTRANJERIA("CEDULA_EXTRANJERIA"),
    TARJETA_IDENTIDAD("TARJETA_IDENTIDAD"),
    PASAPORTE("PASAPORTE"),
    NUIP("NUIP"),
    NIT_PERSONA_JURIDICA("NIT_PERSONA_JURIDICA"),
    NIT_EXTRANJERIA("NIT_EXTRANJERIA"),
    SOC_EXTRANJERAS("SOC_EXTRANJERAS"),
    FIDEICOMISO("FIDEICOMISA"),
    NIT_PERSONAS("NIT_PERSONAS"),
    CARNET_DIPLOMATICO("CARNET_DIPLOMATICO");

    private String type;

    private LoginID(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }

  /**
   * RECEIPT_TYPE values.
   */
  public enum RECEIPT_TYPE {
    ACCEPT(0),
    CANCEL(1),
    DENIED(2),
    REVERSE(3),
    PROMOTION(4);

    private int type;

    /**
     * Each int equals the constant's position in the declaration, from ACCEPT at 0 to PROMOTION at
     * 4.
     */
    private RECEIPT_TYPE(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }
  }
}
