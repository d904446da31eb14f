/*
 * Holds one trace record: a method name, three free-text slots filled from card, operation and
 * type, and a label with a numeric value. clearObject wipes the record so the same instance can be
 * filled again.
 */
package com.rensatec.wallet.model.app;

public class InfoTrace {
    /**
     * Starts as true and clearObject does not touch it, so only setNeededCleaning changes it.
     */
    public boolean neededCleaning = true;
    public String extra1 = null;
    public String extra2 = null;
    public String extra3 = null;
    public String labelGA = null;
    public long valueGA = 0;
    public String method;

    public InfoTrace() {
    }

    /**
     * Stores the arguments by position: card goes to extra1, operation to extra2 and type to
     * extra3. labelGA stays null and valueGA stays 0.
     */
    public InfoTrace(String method, String card, String operation, String type) {
        this.method = method;
        this.extra1 = card;
        this.extra2 = operation;
        this.extra3 = type;
    }

    public InfoTrace(String method, String card, String operation, String type, String labelGA, long valueGA) {
        this.method = method;
        this.extra1 = card;
        this.extra2 = operation;
        this.extra3 = type;
        this.labelGA = labelGA;
        this.valueGA = valueGA;
    }

    /**
     * Resets every data field to null or 0, but leaves neededCleaning as it was.
     */
    public void clearObject() {
        this.method = null;
        this.extra1 = null;
        this.extra2 = null;
        this.extra3 = null;
        this.labelGA = null;
        this.valueGA = 0;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getLabelGA() {
        return labelGA;
    }

    public String getMethod() {
        return method;
    }

    public long getValueGA() {
        return valueGA;
    }

    public boolean isNeededCleaning() {
        return neededCleaning;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setLabelGA(String labelGA) {
        this.labelGA = labelGA;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNeededCleaning(boolean neededCleaning) {
        this.neededCleaning = neededCleaning;
    }

    public void setValueGA(long valueGA) {
        this.valueGA = valueGA;
    }
}
