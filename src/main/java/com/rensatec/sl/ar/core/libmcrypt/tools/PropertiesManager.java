package com.rensatec.sl.ar.core.libmcrypt.tools;

import java.util.Properties;

/**
 * The configuration of the mobile crypto library.
 */
public interface PropertiesManager {

    Properties getProperties() throws IllegalAccessException;

    String getProperty(String key) throws IllegalAccessException;

    void put(String name, String value) throws IllegalAccessException;
}
