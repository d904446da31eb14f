package com.rensatec.enpp.model;

import java.io.Serializable;

/**
 * Immutable once built: the fields are private, there are only getters, and the values are copied
 * from the Builder when it is constructed.
 */
public class Description implements Serializable {

    /***
     * Identification String for this description/info
     */
    private String id;

    /***
     * Name for this description ex. (PUBLIC_NAME)
     */
    private String name;

    /***
     * Url link from this description/info
     */
    private String url;

    /***
     * Value of this description ex. (TC value)
     */
    private String value;

    /**
     * Values are copied at this point, so changing the Builder after build() does not alter an
     * existing Description. Fields never set on the Builder stay null.
     */
    public Description(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.url = builder.url;
        this.value = builder.value;
    }

    /**
     * Getter for the Description attribute identification String
     *
     * @return the identification String value of this description
     */
    public String getId() {
        return this.id;
    }

    /**
     * Getter for the Description attribute name
     *
     * @return the name value of this description
     */
    public String getName() {
        return this.name;
    }

    /**
     * Getter for the Description attribute url link
     *
     * @return the url link of this description
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Getter for the Description attribute value
     *
     * @return the Description value of this description ex. TC value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Desc builder for provide a flexible object generator
     */
    public static class Builder {

        /***
         * Identification String for this description/info
         */
        public String id;

        /***
         * Name for this description ex. (PUBLIC_NAME)
         */
        public String name;

        /***
         * Url link from this description/info
         */
        public String url;

        /***
         * Value of this description ex. (TC value)
         */
        public String value;

        /**
         * Builds the Description object
         *
         * @return new Description that is built
         */
        public Description build() {
            // Each call creates a new Description from the values the Builder holds at that
            // moment, so one Builder can produce several instances. The Builder's fields are
            // public, so they can also be set directly, and build() reads them either way.
            return new Description(this);
        }

        /**
         * Setter for the Description attribute identification String
         *
         * @param id the new id value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setId(final String id) {
            this.id = id;
            return this;
        }

        /**
         * Setter for the Description attribute name
         *
         * @param name the new name value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setName(final String name) {
            this.name = name;
            return this;
        }

        /**
         * Setter for the Description attribute url link
         *
         * @param url the new url link value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        /**
         * Setter for the Description attribute value
         *
         * @param value the new value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setValue(final String value) {
            this.value = value;
            return this;
        }
    }

}
