/*
 * Enum INDICATORS_ID lists indicator identifiers, each carrying a string type that is returned by
 * getType.
 */
package com.rensatec.enpp.commons;

public class Enums {
	
	
	public enum INDICATORS_ID {
	    CANCELABLE("CANCELABLE"),
	    CHANGEABLE_PIN_ONLINE("CHANGEABLE_PIN_ONLINE"),
	    ASSIGNABLE_PIN_ONLINE("ASSIGNABLE_PIN_ONLINE"),
	    CUSTOMIZABLE_ACTIVATIONS("CUSTOMIZABLE_ACTIVATIONS"),
	    ASSOCIABLE_TO_VIRTUAL_CARDS("ASSOCIABLE_TO_VIRTUAL_CARDS"),
	    ASSOCIABLE_TO_STICKER_CARDS("ASSOCIABLE_TO_STICKER_CARDS"),
	    READABLE_SECURITY_DATA("READABLE_SECURITY_DATA")
	    ;

	    private String type;

	    INDICATORS_ID(String type) {
	        this.type = type;
	    }

	    /**
	     * For every constant declared here the text equals the constant's own name, for example
	     * CANCELABLE gives "CANCELABLE".
	     */
	    public String getType() {
	        return type;
	    }

	}
}
