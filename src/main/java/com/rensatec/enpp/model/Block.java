/*
 * Holds a block's additional information and active flag; a Block can only be made through the
 * nested BlockBuilder, since the constructor is private. Callers chain the builder's setters, each
 * of which stores one value and returns the same builder, and then call build(); any field never
 * set reaches the constructor as null, or as false for active.
 */
package com.rensatec.enpp.model;

public class Block {
    public String additionalInformation;
    public boolean active;

    private Block(String name
            , String reference
            , String additionalInformation
            , String blockId
            , boolean active) {

        this.additionalInformation = additionalInformation;
        this.active = active;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public boolean isActive() {
        return active;
    }

    public static class BlockBuilder {
        public String name;
        public String reference;
        public String additionalInformation;
        public String blockId;
        public boolean active;

        /**
         * Each call makes a new Block from the builder's current values, so one builder can
         * produce several blocks, and later setter calls leave blocks already built unchanged.
         */
        public Block build() {
            return new Block(name, reference, additionalInformation, blockId, active);
        }

        public BlockBuilder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public BlockBuilder setAdditionalInformation(String additionalInformation) {
            this.additionalInformation = additionalInformation;
            return this;
        }

        public BlockBuilder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public BlockBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public BlockBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }
    }
}
