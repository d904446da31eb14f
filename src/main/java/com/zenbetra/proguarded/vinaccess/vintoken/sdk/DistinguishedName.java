package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.text.ParseException;
import java.util.Hashtable;

/**
 * This class represents an X.501 Distinguished Name, i.e. a collection of RelativeDistinguishedName instances (RDNs).
 *
 */
public class DistinguishedName {

    private static final String EQUALS_SIGN = "=";
    public String name;
    public Hashtable<String, RelativeDistinguishedName> attributes;
    private static final String ATTRIBUTE_SEPARATOR_REGEX = "((?<!\\\\),)";

    public DistinguishedName() {
        super();
        attributes = new Hashtable<String, RelativeDistinguishedName>();
    }

    /**
     * Creates a Distinguished Name.
     *
     * @param name the distinguished name
     */
    public DistinguishedName(final String name) {
        this();
        this.name = name;
    }

    /**
     * The RDNs of the distinguished name.
     *
     * @return the attributes
     */
    public Hashtable<String, RelativeDistinguishedName> getAttributes() {
        return attributes;
    }

    /**
     * Sets the distinguished name.
     *
     * @param name the distinguished name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the RDNs.
     *
     * @param attributes the attributes to set
     */
    public void setAttributes(final Hashtable<String, RelativeDistinguishedName> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the distinguished name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the value of an specific attribute
     * @param attribute the attribute type
     * @return value of the attribute
     */
    public String getAttributeValue(String attribute) {
        RelativeDistinguishedName rdn = attributes.get(attribute);
        if(rdn!=null)
            return rdn.getValue();
        return null;
    }

    public void parse() {
        if (name == null || name.isEmpty()) {
            throw sneakyThrow(new ParseException("Null or invalid Distinguished Name", 0));
        }

        String[] vinRDNs = name.split(ATTRIBUTE_SEPARATOR_REGEX);
        for (int i = 0; i < vinRDNs.length; i++) {
            String vinPair = vinRDNs[i];
            int vinSep = vinPair.indexOf(EQUALS_SIGN);
            if (vinSep < 0) {
                throw sneakyThrow(new ParseException("Null or invalid Distinguished Name", 0));
            }
            String vinAttrType = vinPair.substring(0, vinSep).trim();
            String vinValue = vinPair.substring(vinSep + 1, vinPair.length());

            final RelativeDistinguishedName rdn = new RelativeDistinguishedName(vinAttrType, vinValue);
            this.attributes.put(vinAttrType, rdn);
        }
    }
    
    
    /**
     * Returns the common name of this distinguished name.
     * 
     * @return the common name.
     */
    public String getCommonName() {
        return this.getAttributeValue(RelativeDistinguishedName.COMMON_NAME);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
