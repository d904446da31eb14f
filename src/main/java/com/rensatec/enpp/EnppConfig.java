/*
 * Holds two static, non-final selectors, TARGET and ENVIRONMENT, which start at target 0 and
 * production, plus their named values; CYBENOR and PRE_PRODUCTION_ENVIRONMENT are both 1 but
 * select different dimensions.
 */
package com.rensatec.enpp;

public class EnppConfig {

    public final static int BBVA = 0;

    public final static int CYBENOR = 1;

    public final static int DEVELOPMENT_ENVIRONMENT = 2;

    public final static int PRE_PRODUCTION_ENVIRONMENT = 1;

    public final static int PRODUCTION_ENVIRONMENT = 0;

    public static int ENVIRONMENT = PRODUCTION_ENVIRONMENT;

    public static int TARGET = BBVA;
}
