/*
 * Loads a JSON configuration from the app's assets, but only after checking a detached
 * SHA256withRSA signature against a fixed list of public keys. It then serves the settings for one
 * chosen origin. The constructor runs in order: pick the file name, install a Logcat log handler,
 * verify the signature, then open and parse the file into config. getOriginConfig and
 * getGeneralSetting only read that parsed state, so they rely on a constructor that returned
 * normally.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import android.content.Context;

import com.rensatec.proguarded.android.keymng.CryptoUtil;
import com.rensatec.proguarded.android.keymng.JsonManagementException;
import com.rensatec.proguarded.android.keymng.JsonManager;
import com.rensatec.proguarded.android.keymng.LogcatHandler;
import com.rensatec.sl.ar.android.libkeymanagement.exception.CryptoException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.InitializationException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.cybenor.blocks.util.MessageUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigurationLoader {

    /**
     * Encoded public keys passed one by one to CryptoUtil.loadPublicKey by verifySignature. A
     * signature accepted by any one of them is enough.
     */
    private static final String[] publicKeys =
            new String[]{
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvkCzy93ptge+6XeRfaWd15PSjM/iYelh5IS0MJsQ/LxpiP3akVvZnpOfWknLafHD8wSblTDrDC78lShpBNspZSLNmBLntDyjCDcT+LSQFPWF4fpGjF0oJ3VSRoSvwD8PMRVkf45BKeAtH9pwwm9JazPkSbEKYoeKN3rpPwjObAzhkYnXYdnEgQQODbvfBISROukuEhUQ7hOBaMC1HVJZGK3vx6yfjHws2kP2T8zXCDLBz5Tyf8kLCfWPDqAeMEHFTn6tvvFmNt4AWfoIKJEeELHaAsyluhXpi93hQc88flcgCreyzcLw8LiYBaTiHIzCXR7fEUEHeVd2fBytIE2eTQIDAQAB",
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmaBNDR5HuMgf3K2dRr5GYnm9sHgw3Ik+4k/HDRl2/fl5GTBYXIAThiJJHPuTin/LQW1gKXMPQZFGSJ0cFp+d/gw4vu8GWSxs51jcDA1D/9zrCNXqKSZA7UMAHfjuRRVL7ovrg1BP9iq9C+PypDJID/qglkVvtv/UAfTMY28LvN02fEHouSYrqE0jCn+f5aacRW4ySE1Yq/exI/mkzisXPWBcl2JaP09fNZ2sJpZZ6xcgTM8VY6F3VzQyr0e0bM7yVFww2TBQCHaM8UKi9ABTdLURa94hPTAav+E0MkcGGH1p+eYopqWy+iMJKt1U0LjAYw1mRAdeZplJe2vNWCSTywIDAQAB",
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu+3x6LZFA4aSK8mUZaHxLvDOHlMoc8l9L2oTmTojRSfXs1ANd6Sg4wJyQdTyXrXxI2NyfeNfnNioAb8ul/rEFKzBKGnarLwWUWVIfLU+Zlhj84aEBi5pkFISffXmzq9rUypoHsHVwfnwa+Fa320cR08gfrgWsujixf1wG8lqH5X0frgA/T9DGmUmoHCaPjkzPAvs8GMUuw7lnM9AVXpmpKm/n+fs2yYMoAW4XJTDLXSU79QhZ37K49KbVOuf+UfsilLwbQW7vk31y8It4MOfQMTy7ewsS/VvO//c3EkcEpREtZ/OHM6vvI7ON8g4AweYamnyXcwcPgtvnK0SFXB/BwIDAQAB"
            };
    private static final Logger logger = Logger.getLogger(ConfigurationLoader.class.getName());

    /**
     * Level passed when the constructor installs the Logcat handler.
     */
    private static final Level logLevel = Level.ALL;

    private Context context;
    private ConfigurationDto config;
    private String originKey;

    /**
     * A null or empty configFileName falls back to KMConfig.json. Signature failures come out as
     * InitializationException before the file is parsed.
     */
    public ConfigurationLoader(Context context, String origin, String configFileName) throws KeyManagementException {
        if (configFileName == null || configFileName.isEmpty()) {
            configFileName = "KMConfig.json";
        }

        this.context = context;
        LogcatHandler.install(new LogcatHandler(), "com.rensatec.sl.ar.android.libkeymanagement", logLevel);

        // Verification reads both assets and runs before the file is opened for parsing, so an
        // unsigned or altered file is rejected before any content is parsed. It either returns
        // true or throws, so the result needs no check.
        verifySignature(configFileName);

        originKey = origin;
        InputStream configFileStream = null;

        try {
            // Only open can raise IOException here, because parseConfig converts its own read and
            // parse failures into their own error codes.
            configFileStream = this.context.getAssets().open(configFileName);
            parseConfig(configFileStream);

        } catch (IOException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CONFIG_FILE_NOT_FOUND, e);

        } finally {
            // Closed whether parsing succeeded or threw. A failed close is swallowed so it cannot
            // replace the real outcome.
            if(configFileStream != null){
                try {
                    configFileStream.close();

                } catch (IOException e2) {
                    // closing failure is ignored
                }
            }
        }
    }

    /**
     * Reads the stream as UTF-8 line by line and rejoins the lines with a newline. For example,
     * "a\r\nb" becomes "a\nb\n", which JSON treats as plain whitespace. The text is then mapped to
     * ConfigurationDto, whose annotation selects ConfigurationDTODeserializer. Read errors become
     * ERR_CONFIG_FILE_FORMAT and JSON errors become ERR_GENERAL_JSON_PARSING.
     */
    private void parseConfig(InputStream in)
            throws KeyManagementException {
        StringBuilder json = new StringBuilder();
        BufferedReader reader;
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                json.append(line).append('\n');
            }
        } catch (IOException e2) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CONFIG_FILE_FORMAT, e2);
        }

        try {
            this.config = new JsonManager().readValue(json.toString(), ConfigurationDto.class);
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_PARSING, e);
        }
    }

    /**
     * Checks the config asset against a signature asset whose name adds ".sig" to the config name.
     * Both assets are read whole into byte arrays. One SHA256withRSA verifier is then initialised
     * with each key in turn and fed the config bytes, and the first key that verifies returns
     * true. A key that fails to load or initialise is logged and skipped, and a false verify moves
     * on to the next key.
     */
    private boolean verifySignature(String inputFileName) throws InitializationException {
        String sigFileName = MessageUtil.concat(inputFileName, ".sig");
        try {
            // Opened before the config file, so a FileNotFoundException here is reported by the
            // outer catch as a missing signature, even when the config is also absent.
            InputStream sigInputStream = context.getAssets().open(sigFileName);
            byte[] sigBytes = new byte[sigInputStream.available()];
            new DataInputStream(sigInputStream).readFully(sigBytes);
            sigInputStream.close();

            InputStream configInputStream;
            // This inner catch gives a missing config file its own ERR_CONFIG_FILE_NOT_FOUND code.
            // Without it, the outer handler would report it as a missing signature.
            try {
                configInputStream = context.getAssets().open(inputFileName);
            } catch (FileNotFoundException e1) {
                throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_FILE_NOT_FOUND, MessageUtil.wrap("Config file [",
                        inputFileName, "] not found"), e1);
            }
            byte[] inputBytes = new byte[configInputStream.available()];
            new DataInputStream(configInputStream).readFully(inputBytes);
            configInputStream.close();

            Signature publicSignature = Signature.getInstance("SHA256withRSA");

            for (String publicKeyStr : publicKeys) {
                try {
                    PublicKey pk = CryptoUtil.loadPublicKey(publicKeyStr);
                    // initVerify resets the verifier, so the same Signature object can be reused
                    // for each key without carrying over data from the previous attempt.
                    publicSignature.initVerify(pk);
                    publicSignature.update(inputBytes);

                    // A SignatureException from a malformed signature is not caught per key. It
                    // leaves the loop at once and becomes ERR_CONFIG_VERIFY_SIGN_INVALID.
                    if (publicSignature.verify(sigBytes)) {
                        return true;
                    }
                } catch (CryptoException e) {
                    logger.warning("Error generating public key for signature verification: " + e.getMessage());
                } catch (InvalidKeyException e) {
                    logger.warning("Error initializating signature verifier with public key: " + e.getMessage());
                }
            }

            // Reached only when every key either failed to load or did not verify.
            throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_VERIFY_ERROR, "Signature verification failed for all the public keys.");

        } catch (FileNotFoundException e1) {
            throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_VERIFY_SIGN_NOT_FOUND, MessageUtil.wrap("Config file signature [",
                    sigFileName, "] not found"), e1);

        } catch (IOException e) {
            throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_VERIFY_SIGN_IO_ERROR,
                    MessageUtil.appendMessage(e, MessageUtil.builderOf("Error accessing config file signature [", sigFileName, "]: ")),
                    e);

        } catch (NoSuchAlgorithmException e) {
            throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_VERIFY_INIT, "Error initializing verification process: " + e.getMessage(), e);

        } catch (SignatureException e) {
            throw new InitializationException(ErrorCodeEnum.ERR_CONFIG_VERIFY_SIGN_INVALID, "Invalid signature: " + e.getMessage(), e);
        }
    }

    /**
     * Fails with ERR_CONFIG_ORIGIN_NOT_FOUND when no origin was given or the origins map lacks
     * that id. For example, origin "web" with an originsConfig holding only "app" throws.
     */
    public final OriginConfig getOriginConfig() throws KeyManagementException {
        if (originKey == null || !config.getOrigins().containsKey(originKey)) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_CONFIG_ORIGIN_NOT_FOUND);
        }
        return config.getOrigins().get(originKey);
    }

    /**
     * Returns null for a name absent from generalConfig.
     */
    public final String getGeneralSetting(String name) {
        return config.getGeneralConfig().get(name);
    }

}
