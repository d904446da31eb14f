package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * This class represents a relative distinguished name (or RDN), which is a single component of a
 * Distinguished Name.
 *
 */
public class RelativeDistinguishedName {

    /**
     * Attribute type for Common Name.
     */
    public static final String COMMON_NAME = "CN";

    /**
     * Attribute type for Locality.
     */
    public static final String LOCALITY = "L";

    /**
     * Attribute type for State.
     */
    public static final String STATE = "ST";

    /**
     * Attribute type for Organization.
     */
    public static final String ORGANIZATION = "O";

    /**
     * Attribute type for Organizational Unit.
     */
    public static final String ORGANIZATIONAL_UNIT = "OU";

    /**
     * Attribute type for Country.
     */
    public static final String COUNTRY = "C";

    /**
     * Attribute type for Street Address.
     */
    public static final String STREET = "STREET";

    /**
     * Attribute type for Domain Component.
     */
    public static final String DOMAIN_COMPONENT = "DC";

    /**
     * Attribute type for User Id.
     */
    public static final String USER_ID = "UID";

    private String type;
    private String value;

    public RelativeDistinguishedName() {
        super();
    }

    /**
     * Creates a relative distinguished name.
     *
     * @param type  the type
     * @param value the value
     */
    public RelativeDistinguishedName(final String type, final String value) {
        this();
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the type of this relative distinguished name
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type of this relative distinguished name.
     *
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Returns if the given object has the same type and value of this relative distinguished name
     *
     * @param rdnObject the given object
     * @return a boolean. True if the given object has the same type and value of this relative distinguished name.
     */
    public boolean sameAs(final RelativeDistinguishedName rdnObject) {
        return this.type.equals(rdnObject.getType()) && this.value.equals(rdnObject.getValue());
    }

    /**
     * Returns the value of this relative distinguished name
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of this relative distinguished name
     *
     * @param value the value to set
     */
    public void setValue(final String value) {
        this.value = value;
    }

    public boolean isCommonName() {
        return this.type.equals(COMMON_NAME.toString());
    }

    public boolean isLocality() {
        return this.type.equals(LOCALITY.toString());
    }

    public boolean isState() {
        return this.type.equals(STATE.toString());
    }

    public boolean isOrganization() {
        return this.type.equals(ORGANIZATION.toString());
    }

    public boolean isOrganizationalUnit() {
        return this.type.equals(ORGANIZATIONAL_UNIT.toString());
    }

    public boolean isCountry() {
        return this.type.equals(COUNTRY.toString());
    }

    public boolean isStreet() {
        return this.type.equals(STREET.toString());
    }

    public boolean isDomainComponent() {
        return this.type.equals(DOMAIN_COMPONENT.toString());
    }

    public boolean isUserId() {
        return this.type.equals(USER_ID.toString());
    }

    @Override
    public String toString() {
        return "VinRDN [atribute=" + type + ", value=" + value + "]";
    }
}
