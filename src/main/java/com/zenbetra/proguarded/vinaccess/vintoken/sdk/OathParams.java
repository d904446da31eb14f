package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will hold OATH parameters to be used to generate a Token
 */
public class OathParams {

  /**
   * Serialized form is KEY=value pairs joined by '#', e.g. OTPLENGTH=6#OTPLAPSE=30. A value that
   * contains '#' or '=' does not read back: parseProperties splits it or drops it.
   */
  private static final String PAIR_SEPARATOR = "#";
  private static final String KEY_VALUE_SEPARATOR = "=";

  //Parameter keys
  private static final String OTP_LENGTH_KEY = "OTPLENGTH";
  private static final String OTP_TIME_KEY = "OTPTIME";
  private static final String OTP_LAPSE_KEY = "OTPLAPSE";
  private static final String OTP_ALGORITHM_KEY = "OTPALGORITHM";
  private static final String OCRA_SUITE_KEY = "OCRASUITE";
  private static final String OCRA_SESSION_INFO_KEY = "OCRASESSIONINFO";
  private static final String HOTP_LENGTH_KEY = "HOTPLENGTH";
  private static final String HOTP_ADD_CHECKSUM_KEY = "HOTPADDCHECKSUM";
  private static final String HOTP_TRUNC_OFFSET_KEY = "HOTPTRUNCOFFSET";

  private static final Logger LOGGER = LoggerFactory.getLogger(OathParams.class);

  //OCRA
  private String ocraSuite = null;
  private String ocraSessionInfo = null;
  //TOTP
  private Integer totpCodeDigits = null;
  private Long totpTimeStep = null;
  private Long totpInitialTime = null;
  private String totpCrypto = null;
  //HOTP
  private Integer hotpCodeDigits = null;
  private Boolean hotpAddChecksum = null;
  private Integer hotpTruncOffset = null;

  /**
   * Creates a OathParams instance from a serialized OathParams (@see {@link #serialize()})
   *
   * @param aString
   *            the serialized OathParams
   *
   * @return an instance of {@link OathParams}
   */
  public static OathParams fromString(String aString) {
    // Null or blank input, and an encoding failure, both return an instance with every field null
    // rather than throwing.
    OathParams oathParams = new OathParams();
    if (aString == null || aString.trim().isEmpty()) {
      LOGGER.warn("Calling OATHParams Repository Parser with null data");
    } else {
      try {
        // Values are applied without OathParamParser checks, so a non-numeric length, step, time
        // or offset throws NumberFormatException out of this method.
        oathParams.applyProperties(parseProperties(EncodingUtil.decode(aString)));
      } catch (NumberFormatException e) {
        throw e;
      } catch (IllegalArgumentException e) {
        LOGGER.warn("Calling OATHParams Repository Parser with unsupported encoding error.");
      }
    }
    return oathParams;
  }

  /**
   * Creates a OathParams instance from a properties instance @see {@link #serialize()}
   *
   * @param pro
   *            the properties instance <code>pro</code>
   *
   * @return an instance of {@link OathParams}
   * @throws OathException
   *             if a parameter is not valid
   */
  public static OathParams fromProperties(Properties pro) throws OathException {
    // Only keys that are present are set. Each one goes through OathParamParser, so unlike
    // fromString a rejected value raises OathException.
    OathParams oathParams = new OathParams();
    ConfigProperties config = new ConfigProperties(pro);
    if (config.hasProperty(OTP_LENGTH_KEY)) {
      oathParams.setTotpCodeDigits(OathParamParser.parseCodeDigits(config.getString(OTP_LENGTH_KEY, null)));
    }
    if (config.hasProperty(OTP_LAPSE_KEY)) {
      oathParams.setTotpTimeStep(OathParamParser.parseTimeStep(config.getString(OTP_LAPSE_KEY, null)));
    }
    if (config.hasProperty(OTP_TIME_KEY)) {
      oathParams.setTotpInitialTime(OathParamParser.parseInitialTime(config.getString(OTP_TIME_KEY, null)));
    }
    if (config.hasProperty(OTP_ALGORITHM_KEY)) {
      oathParams.setTotpCrypto(OathParamParser.parseTotpAlgorithm(config.getString(OTP_ALGORITHM_KEY, null)));
    }
    if (config.hasProperty(HOTP_LENGTH_KEY)) {
      oathParams.setHotpCodeDigits(OathParamParser.parseCodeDigits(config.getString(HOTP_LENGTH_KEY, null)));
    }
    if (config.hasProperty(HOTP_ADD_CHECKSUM_KEY)) {
      oathParams.setHotpAddChecksum(config.getBoolean(HOTP_ADD_CHECKSUM_KEY, Boolean.FALSE));
    }
    if (config.hasProperty(HOTP_TRUNC_OFFSET_KEY)) {
      Integer hotpOffset = config.getInteger(HOTP_TRUNC_OFFSET_KEY, (Integer) null);
      // A null result is rejected along with anything below -1, so -1 is the lowest offset
      // accepted.
      if (hotpOffset == null || hotpOffset < -1) {
        throw new OathException(3144, 11,
            "Invalid parameter " + HOTP_TRUNC_OFFSET_KEY);
      }
      oathParams.setHotpTruncOffset(hotpOffset);
    }
    if (config.hasProperty(OCRA_SUITE_KEY)) {
      oathParams.setOcraSuite(OathParamParser.parseOcraSuite(config.getString(OCRA_SUITE_KEY, null)));
    }
    if (config.hasProperty(OCRA_SESSION_INFO_KEY)) {
      String sessionInfo = config.getString(OCRA_SESSION_INFO_KEY, null);
      // Session info is not parsed, only required to be non-null.
      if (sessionInfo == null) {
        throw new OathException(3144, 13,
            "Invalid parameter " + OCRA_SESSION_INFO_KEY);
      }
      oathParams.setOcraSessionInfo(sessionInfo);
    }
    return oathParams;
  }

  private void applyProperties(Properties pro) {
    // Reads back what serialize() writes. The three string fields are assigned even when their key
    // is absent, which leaves them null.
    if (pro.containsKey(OTP_LENGTH_KEY)) {
      this.totpCodeDigits = Integer.valueOf(pro.getProperty(OTP_LENGTH_KEY));
    }
    if (pro.containsKey(OTP_LAPSE_KEY)) {
      this.totpTimeStep = Long.valueOf(pro.getProperty(OTP_LAPSE_KEY));
    }
    if (pro.containsKey(OTP_TIME_KEY)) {
      this.totpInitialTime = Long.valueOf(pro.getProperty(OTP_TIME_KEY));
    }
    this.totpCrypto = pro.getProperty(OTP_ALGORITHM_KEY, null);
    if (pro.containsKey(HOTP_LENGTH_KEY)) {
      this.hotpCodeDigits = Integer.valueOf(pro.getProperty(HOTP_LENGTH_KEY));
    }
    if (pro.containsKey(HOTP_ADD_CHECKSUM_KEY)) {
      // Any value other than "true", ignoring case, becomes false.
      this.hotpAddChecksum = Boolean.parseBoolean(pro.getProperty(HOTP_ADD_CHECKSUM_KEY));
    }
    if (pro.containsKey(HOTP_TRUNC_OFFSET_KEY)) {
      this.hotpTruncOffset = Integer.valueOf(pro.getProperty(HOTP_TRUNC_OFFSET_KEY));
    }
    this.ocraSuite = pro.getProperty(OCRA_SUITE_KEY, null);
    this.ocraSessionInfo = pro.getProperty(OCRA_SESSION_INFO_KEY, null);
  }

  /**
   * Creates an instance of {@link OathParams}
   */
  public OathParams() {
    super();
  }

  private static Properties parseProperties(String data) {
    Properties pro = new Properties();
    // Data without any '=' has no pair to read, so empty Properties are returned.
    if (data != null && data.indexOf(KEY_VALUE_SEPARATOR) != -1) {
      String[] pairs = data.split(PAIR_SEPARATOR, -1);
      for (String pair : pairs) {
        // Limit -1 keeps trailing empty strings. "OCRASUITE=" gives two parts and is stored with
        // an empty value, while "A=b=c" gives three parts and is skipped.
        String[] tuple = pair.split(KEY_VALUE_SEPARATOR, -1);
        if (tuple.length == 2 && tuple[0].trim().length() > 0) {
          // The key is stored untrimmed; it is only checked to be non-blank.
          pro.setProperty(tuple[0], tuple[1]);
        }
      }
    }
    return pro;
  }

  /**
   * Serializes this Repository params
   *
   * @return serialized instance of this Repository params
   */
  public String serialize() {
    DelimitedStringBuilder sb = new DelimitedStringBuilder();
    // A separator is written only after the first pair, so the output has no leading '#'. Pairs
    // always come out in this fixed order.
    if (totpCodeDigits != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OTP_LENGTH_KEY +
              KEY_VALUE_SEPARATOR +
              totpCodeDigits);
    }
    if (totpTimeStep != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OTP_LAPSE_KEY +
              KEY_VALUE_SEPARATOR +
              totpTimeStep);
    }
    if (totpInitialTime != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OTP_TIME_KEY +
              KEY_VALUE_SEPARATOR +
              totpInitialTime);
    }
    if (totpCrypto != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OTP_ALGORITHM_KEY +
              KEY_VALUE_SEPARATOR +
              totpCrypto);
    }
    if (hotpCodeDigits != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(HOTP_LENGTH_KEY +
              KEY_VALUE_SEPARATOR +
              hotpCodeDigits);
    }
    if (hotpAddChecksum != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(HOTP_ADD_CHECKSUM_KEY +
              KEY_VALUE_SEPARATOR +
              hotpAddChecksum);
    }
    if (hotpTruncOffset != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(HOTP_TRUNC_OFFSET_KEY +
              KEY_VALUE_SEPARATOR +
              hotpTruncOffset);
    }
    if (ocraSuite != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OCRA_SUITE_KEY +
              KEY_VALUE_SEPARATOR +
              ocraSuite);
    }
    if (ocraSessionInfo != null) {
      sb.appendIf(!sb.isEmpty(), PAIR_SEPARATOR).append(OCRA_SESSION_INFO_KEY +
              KEY_VALUE_SEPARATOR +
              ocraSessionInfo);
    }
    return sb.build();
  }

  /**
   * Gets the value of the param.
   *
   * @param oathParam
   *            The param from {@link OathParam}
   * @return {@link String} with value
   * @throws OathException
   *             {@code oathParam} is null or different of the defined
   *             parameters
   */
  public String generateCode(OathParam oathParam) throws OathException {
    String ret;
    if (oathParam == null) {
      throw new OathException(1003,
              "The param [oathParam] can not be null");
    }
    // Only the OCRA suite and the TOTP parameters are readable; HOTP values and session info fall
    // to default.
    switch (oathParam) {
      case OCRA_SUITE:
        ret = this.ocraSuite;
        break;
      case TOTP_ALGORITHM:
        ret = this.totpCrypto;
        break;
      case TOTP_INITIAL_TIME:
        // The numeric cases unbox the field, so reading one that is unset throws
        // NullPointerException instead of returning null.
        ret = Long.toString(this.totpInitialTime);
        break;
      case TOTP_LENGTH:
        ret = Integer.toString(this.totpCodeDigits);
        break;
      case TOTP_TIME_STEP:
        ret = Long.toString(this.totpTimeStep);
        break;
      default:
        throw new OathException(1003,
                "The param [" + oathParam + "] or does not exist");
    }
    return ret;
  }

  /**
   * Sets the value of the param (if it is allowed to be modified).
   *
   * @param oathParam
   *            The param from {@link OathParam}
   * @param value
   *            {@link String} with value
   * @throws OathException
   *             {@code oathParam} is null or different of the defined
   *             parameters
   */
  public void setOathParam(OathParam oathParam, String value) throws OathException {
    if (oathParam == null) {
      throw new OathException(1003,
              "The param [oathParam] can not be null");
    }
    // Same subset as getParam. If OathParamParser rejects the value, the assignment is skipped and
    // the field keeps its old value.
    switch (oathParam) {
      case OCRA_SUITE:
        this.ocraSuite = OathParamParser.parseOcraSuite(value);
        break;
      case TOTP_ALGORITHM:
        this.totpCrypto = OathParamParser.parseTotpAlgorithm(value);
        break;
      case TOTP_INITIAL_TIME:
        this.totpInitialTime = OathParamParser.parseInitialTime(value);
        break;
      case TOTP_LENGTH:
        this.totpCodeDigits = OathParamParser.parseCodeDigits(value);
        break;
      case TOTP_TIME_STEP:
        this.totpTimeStep = OathParamParser.parseTimeStep(value);
        break;
      default:
        throw new OathException(1003,
                "The param [" + oathParam + "] can not be modified or does not exist");
    }
  }


  /**
   * Sets whether a check digit must be added to the generated HOTP.
   *
   * @param hotpAddChecksum optional value to be used for the HOTP CHECKSUM calculus
   */
  public void setHotpAddChecksum(Boolean hotpAddChecksum) {
    this.hotpAddChecksum = hotpAddChecksum;
  }

  /**
   * Sets the totpCodeDigits to be used for TOTP OTP Length
   *
   * @param totpCodeDigits the length of the OTP to be generated
   */

  public void setTotpCodeDigits(Integer totpCodeDigits) {
    this.totpCodeDigits = totpCodeDigits;
  }

  /**
   * Sets the time step parameter of the TOTP
   *
   * @param totpTimeStep time step for TOTP OTP
   */
  public void setTotpTimeStep(Long totpTimeStep) {
    this.totpTimeStep = totpTimeStep;
  }

  /**
   * Gets the ocraSuite parameter
   *
   * @return ocraSuite if any is set, return null otherwise
   */
  public String getOcraSuite() {
    return ocraSuite;
  }

  /**
   * Sets the hotpCodeDigits to be used for HOTP OTP Length
   *
   * @param hotpCodeDigits the length of the OTP to be generated
   */
  public void setHotpCodeDigits(Integer hotpCodeDigits) {
    this.hotpCodeDigits = hotpCodeDigits;
  }

  /**
   * Sets the initialTime parameter to start TOTP Code
   *
   * @param totpInitialTime the initial time to calculate the TOTP code
   */
  public void setTotpInitialTime(Long totpInitialTime) {
    this.totpInitialTime = totpInitialTime;
  }

  /**
   * Sets the OCRA suite
   *
   * @param ocraSuite OCRA suite definition parameter
   */
  public void setOcraSuite(String ocraSuite) {
    this.ocraSuite = ocraSuite;
  }

  /**
   * Gets the ocraSessionInfo parameter
   *
   * @return ocraSessionInfo if any is set, return null otherwise
   */
  public String getOcraSessionInfo() {
    return ocraSessionInfo;
  }

  /**
   * Sets the offset from which to truncate to create the HOTP.
   *
   * @param hotpTruncOffset Offset start to calculate
   */
  public void setHotpTruncOffset(Integer hotpTruncOffset) {
    this.hotpTruncOffset = hotpTruncOffset;
  }

  /**
   * Sets the OCRA session information to be used in the OCRA calculus (Challenge value).
   *
   * @param ocraSessionInfo optional value to be used for OCRA
   */
  public void setOcraSessionInfo(String ocraSessionInfo) {
    this.ocraSessionInfo = ocraSessionInfo;
  }


  /**
   * Gets the totpCodeDigits
   *
   * @return totpCodeDigits if any is set, return null otherwise
   */
  public Integer getTotpCodeDigits() {
    return totpCodeDigits;
  }

  /**
   * Sets the TOTP crypto algorithm
   *
   * @param totpCrypto TOTP algorithm definition parameter
   */
  public void setTotpCrypto(String totpCrypto) {
    this.totpCrypto = totpCrypto;
  }

  /**
   * Gets the totpTimeStep
   *
   * @return code time step length if any is set, return null otherwise
   */
  public Long getTotpTimeStep() {
    return totpTimeStep;
  }

  /**
   * Gets the totpInitialTime
   *
   * @return totpInitialTime if any is set, return null otherwise
   */
  public Long getTotpInitialTime() {
    return totpInitialTime;
  }

  /**
   * Gets the totp Crypto algorithm
   *
   * @return totpCrypto if any is set, return null otherwise
   */
  public String getTotpCrypto() {
    return totpCrypto;
  }

  /**
   * Gets the hotpCodeDigits
   *
   * @return hotpCodeDigits if any is set, return null otherwise
   */
  public Integer getHotpCodeDigits() {
    return hotpCodeDigits;
  }

  /**
   * Gets the hotpAddChecksum
   *
   * @return hotpAddChecksum if any is set, return null otherwise
   */
  public Boolean getHotpAddChecksum() {
    return hotpAddChecksum;
  }

  /**
   * Gets the hotpTruncOffset
   *
   * @return hotpTruncOffset if any is set, return null otherwise
   */
  public Integer getHotpTruncOffset() {
    return hotpTruncOffset;
  }

  @Override
  public String toString() {
    DelimitedStringBuilder result = new DelimitedStringBuilder();
    // Only OCRA and TOTP fields are listed; HOTP fields are not included.
    result.appendIf(ocraSuite != null, "ocraSuite" + '=' + ocraSuite)
            .appendIf(ocraSessionInfo != null, "ocraSessionInfo" + '=' + ocraSessionInfo)
            .appendIf(totpCodeDigits != null, "totpCodeDigits" + '=' + totpCodeDigits)
            .appendIf(totpTimeStep != null, "totpTimeStep" + '=' + totpTimeStep)
            .appendIf(totpInitialTime != null, "totpInitialTime" + '=' + totpInitialTime)
            .appendIf(totpCrypto != null, "totpCrypto" + '=' + totpCrypto);
    return result.toString();
  }

}
