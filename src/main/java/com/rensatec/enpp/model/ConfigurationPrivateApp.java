/*
 * Supplies fixed configuration answers: both list getters return null and isCredits returns false,
 * so callers must handle null.
 */
package com.rensatec.enpp.model;

import java.util.List;

/**
 * This class contains application specific configurations
 */
public class ConfigurationPrivateApp {

    public List<String> getOtpBBVAList() {
        return null;
    }

    public List<String> getOtpBBVAPatternsList() {
        return null;
    }

    public boolean isCredits() {
        return false;
    }
}
