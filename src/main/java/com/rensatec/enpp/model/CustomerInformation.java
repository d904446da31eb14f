package com.rensatec.enpp.model;

import java.util.Date;

import javax.annotation.CheckForNull;

/**
 * Represents the information for a customer
 */
public class CustomerInformation {

    /**
     * Segment class that indicates the segmentId and description
     */
    public static class Segment {

        /**
         * Code of the segment
         */
        public String code;

        /**
         * Description of the segment
         */
        public String description;

        /**
         * The segmentId and segmentDescription arguments are stored as code and description.
         */
        public Segment(final String segmentId, final String segmentDescription) {
            this.code = segmentId;
            this.description = segmentDescription;
        }

        /**
         * Gets the code/id of the segment
         *
         * @return the code of the segment
         */
        @CheckForNull
        public String getCode() {
            return code;
        }

        /**
         * Gets the description of the segment
         *
         * @return the description of the segment id
         */
        @CheckForNull
        public String getDescription() {
            return description;
        }

    }

    /**
     * Customer Email address
     */
    public String email;

    /**
     * Customer document id
     */
    public String document;

    /**
     * User Image Url
     */
    public String imageUrl;

    /**
     * Customer Name
     */
    public String name;
    /**
     * Customer Id
     */
    public String id;
    /**
     * Customer surname
     */
    public String surname;
    /**
     * Customer second surname
     */
    public String surname2;
    /**
     * Customer phone number
     */
    public String phone;
    /**
     * Flag to check if the phone number is validated
     */
    public boolean isPhoneValidated;
    /**
     * Flag to check if the email is validated
     */
    public boolean isEmailValidated;
    /**
     * Flag to check if the customer is an employee
     */
    public boolean isEmployee;
    /**
     * Date with the last access made by this user
     */
    public Date lastAccessDate;

    /**
     * Flag to check if customer has signed multichannel Contract
     */
    public boolean hasSignedMultichannelContract;

    /**
     * Flag to check if customer has signed service appendix
     */
    public boolean hasSignedServiceAppendix;

    /**
     * Flag to check if customer can access with device token
     */
    public boolean canAccessWithDeviceToken;

    /**
     * Public ID
     */
    public String publicId;

    /**
     * User ID
     */
    public String userId;

    public String address;

    /**
     * Many neighbouring parameters share the String or boolean type, so a swapped pair compiles
     * without error. Argument order must follow this list exactly.
     */
    public CustomerInformation(final String id, final String document, final String name, final String urlProfile, final String surname, final String surname2,
                               final String phone, final boolean isPhoneValidated, final String email, final boolean isEmailValidated, final boolean isEmployee,
                               final Date lastAccess, final String legalObligationsVersion, final String legalObligationsDate, final String dataManagementVersion,
                               final String dataManagementDate, final boolean hasSignedMultichannelContract, final boolean hasSignedServiceAppendix,
                               final boolean canAccessWithDeviceToken, final String publicId, final String userId, final String address) {
        // Every field is public and mutable, so any value set here can be replaced later without a
        // check.
        this.id = id;
        this.document = document;
        this.name = name;
        // The urlProfile argument is exposed as imageUrl through getImageUrl.
        this.imageUrl = urlProfile;
        this.surname = surname;
        this.surname2 = surname2;
        this.phone = phone;
        this.isPhoneValidated = isPhoneValidated;
        this.email = email;
        this.isEmailValidated = isEmailValidated;
        this.isEmployee = isEmployee;
        // The Date is stored as given, not copied, so later changes to the caller's instance show
        // here.
        this.lastAccessDate = lastAccess;
        this.hasSignedMultichannelContract = hasSignedMultichannelContract;
        this.hasSignedServiceAppendix = hasSignedServiceAppendix;
        this.canAccessWithDeviceToken = canAccessWithDeviceToken;
        this.publicId = publicId;
        this.userId = userId;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns user document id
     *
     * @return document id
     */
    @CheckForNull
    public String getDocument() {
        return document;
    }

    @CheckForNull
    public String getEmail() {
        return email;
    }

    @CheckForNull
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @CheckForNull
    public String getName() {
        return name;
    }

    @CheckForNull
    public String getPhone() {
        return phone;
    }

    public String getPublicId() {
        return publicId;
    }

    @CheckForNull
    public String getSurname() {
        return surname;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEmailValidated() {
        return isEmailValidated;
    }

    public boolean isEmployee() {
        return isEmployee;
    }

    public boolean isPhoneValidated() {
        return isPhoneValidated;
    }

}
