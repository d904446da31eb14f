package com.rensatec.enpp.model;

import java.io.Serializable;

/**
 * Immutable once built: the fields are private, there are only getters, and the values are copied
 * from the Builder at construction.
 */
public class Information implements Serializable {

    /***
     * Description for this name/description/web trio
     */
    private String description;

    /***
     * Name for this name/description/web trio
     */
    private String name;

    /***
     * Web for this name/description/web trio
     */
    private String web;

    /**
     * The Builder's values are copied at this point, so later Builder changes do not reach this
     * instance. Unset values stay null.
     */
    public Information(final Builder builder) {
        this.name = builder.name;
        this.description = builder.description;
        this.web = builder.web;
    }

    /**
     * Getter for the Information attribute description
     *
     * @return the description value of this description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Getter for the Information attribute name
     *
     * @return the name value of this description
     */
    public String getName() {
        return this.name;
    }

    /**
     * Getter for the Information attribute web
     *
     * @return the web value of this description
     */
    public String getWeb() {
        return this.web;
    }

    /**
     * The fields are public, so they can be set directly. build() reads whatever they hold when it
     * runs and can be called more than once.
     */
    public static class Builder {

        /***
         * Description for this name/description/web trio
         */
        public String description;

        /***
         * Name for this name/description/web trio
         */
        public String name;

        /***
         * Web for this name/description/web trio
         */
        public String web;

        /**
         * Builds the Information object
         *
         * @return new Information that is built
         */
        public Information build() {
            return new Information(this);
        }

        /**
         * Setter for the Information attribute description
         *
         * @param description the new description value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setDescription(final String description) {
            this.description = description;
            return this;
        }

        /**
         * Setter for the Information attribute name
         *
         * @param name the new name value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setName(final String name) {
            this.name = name;
            return this;
        }

        /**
         * Setter for the Information attribute web
         *
         * @param web the new web value of this description
         * @return a reference to this object so that method calls can be chained together.
         */
        public Builder setWeb(final String web) {
            this.web = web;
            return this;
        }
    }

}
