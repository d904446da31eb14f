/*
 * Holds the metadata attached to a key: a type, a derivation complement and three dates,
 * serialized with Jackson under the names in the public constants. Dates are written and read as
 * strings in UTC. equals and hashCode use all five fields and treat null as its own value, so two
 * instances are equal only when every field matches. isExpired compares the expiration date with
 * the current time and is left out of the JSON.
 */
package com.rensatec.sl.ar.keymng.common.key;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

/**
 * Reuses the name constants, so the JSON field order is keyType, derivationComplement,
 * creationDate, allowRenewDate, expirationDate.
 */
@JsonPropertyOrder({KeyInfo.KEYTYPE_JSON_KEY, KeyInfo.DC_JSON_KEY, KeyInfo.CREATIONDATE_JSON_KEY, KeyInfo.ALLOWRENEWDATE_JSON_KEY, KeyInfo.EXPDATE_JSON_KEY})
public class KeyInfo {
    public static final String KEYTYPE_JSON_KEY = "keyType";
    public static final String DC_JSON_KEY = "derivationComplement";
    public static final String CREATIONDATE_JSON_KEY = "creationDate";
    public static final String ALLOWRENEWDATE_JSON_KEY = "allowRenewDate";
    public static final String EXPDATE_JSON_KEY = "expirationDate";

    @JsonProperty(KeyInfo.KEYTYPE_JSON_KEY)
    private String keyType;
    @JsonProperty(KeyInfo.DC_JSON_KEY)
    private String derivationComplement;

    // The z letter puts the zone name directly after the seconds with no separator, and parsing
    // expects that same shape; the same pattern and zone apply to all three date fields.
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssz", timezone = "UTC")
    @JsonProperty(KeyInfo.CREATIONDATE_JSON_KEY)
    private Date creationDate;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssz", timezone = "UTC")
    @JsonProperty(KeyInfo.ALLOWRENEWDATE_JSON_KEY)
    private Date allowRenewDate;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssz", timezone = "UTC")
    @JsonProperty(KeyInfo.EXPDATE_JSON_KEY)
    private Date expirationDate;

    public KeyInfo() {
        super();
    }

    // dc is stored as derivationComplement, renew as allowRenewDate and exp as expirationDate. The
    // Date references are stored as given, so a later change to a passed Date shows through the
    // getters.
    public KeyInfo(String keyType, String dc, Date creation, Date renew, Date exp){
    	this();
    	this.keyType = keyType;
    	this.derivationComplement = dc;
    	this.creationDate = creation;
    	this.allowRenewDate = renew;
    	this.expirationDate = exp;
    }
    
    
    // Compares allowRenewDate, creationDate, derivationComplement, expirationDate and keyType in
    // that order. getClass is used instead of instanceof, so a subclass instance never equals a
    // plain KeyInfo. Date equality compares millisecond values.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        KeyInfo other = (KeyInfo) obj;
        if (allowRenewDate == null) {
            if (other.allowRenewDate != null)
                return false;
        } else if (!allowRenewDate.equals(other.allowRenewDate))
            return false;
        if (creationDate == null) {
            if (other.creationDate != null)
                return false;
        } else if (!creationDate.equals(other.creationDate))
            return false;
        if (derivationComplement == null) {
            if (other.derivationComplement != null)
                return false;
        } else if (!derivationComplement.equals(other.derivationComplement))
            return false;
        if (expirationDate == null) {
            if (other.expirationDate != null)
                return false;
        } else if (!expirationDate.equals(other.expirationDate))
            return false;
        if (keyType == null) {
            if (other.keyType != null)
                return false;
        } else if (!keyType.equals(other.keyType))
            return false;
        return true;
    }

    public Date getAllowRenewDate() {
        return allowRenewDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getDerivationComplement() {
        return derivationComplement;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getKeyType() {
        return keyType;
    }

    // Mixes the same five fields as equals with multiplier 31 and 0 for null, so equal instances
    // get equal hashes. The fields are mutable, so one must not change while the object is a key
    // in a hash-based map or set.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((allowRenewDate == null) ? 0 : allowRenewDate.hashCode());
        result = prime * result + ((creationDate == null) ? 0 : creationDate.hashCode());
        result = prime * result + ((derivationComplement == null) ? 0 : derivationComplement.hashCode());
        result = prime * result + ((expirationDate == null) ? 0 : expirationDate.hashCode());
        result = prime * result + ((keyType == null) ? 0 : keyType.hashCode());
        return result;
    }

    // True only when expirationDate is strictly earlier than now; a date equal to the current
    // millisecond counts as not expired. expirationDate must be set, since calling before on null
    // throws NullPointerException. JsonIgnore keeps Jackson from exposing this is-prefixed method
    // as an expired property.
    @JsonIgnore
    public boolean isExpired(){
        if(expirationDate.before(new Date()))
            return true;
        return false;
    }

    public void setAllowRenewDate(Date allowRenewDate) {
        this.allowRenewDate = allowRenewDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setDerivationComplement(String derivationComplement) {
        this.derivationComplement = derivationComplement;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

}
