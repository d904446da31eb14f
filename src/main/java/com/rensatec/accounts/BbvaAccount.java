/*
 * Immutable name and type pair; the manager builds an account from its name to read and store
 * data.
 */
package com.rensatec.accounts;

public class BbvaAccount {
    public final String name;
    public final String type;

    public BbvaAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
