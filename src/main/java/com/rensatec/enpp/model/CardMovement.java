/*
 * Describes one card movement: ids, concept text, amount, currency, available date and a list of
 * activity sectors, each sector being a nested id and name pair. Every field is set through the
 * constructor and read through getters, though all are also public. equals and hashCode cover the
 * same seven fields with null-safe checks, and CardMovementList uses that equality to avoid adding
 * the same movement twice to its date groupings.
 */
package com.rensatec.enpp.model;

import java.util.Date;
import java.util.List;

public class CardMovement {
    /**
     * Sector id and name pair; it keeps Object's equals and hashCode, so two sectors are equal
     * only when they are the same object.
     */
    public static class ActivitySector {
        public ActivitySector(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String id;
        public String name;
    }

    public String id;
    public String conceptId;
    public String concept;
    public Double amount;
    public String currency;
    public Date availableDate;
    public List<ActivitySector> activitySectorsList;

    /**
     * Stores each argument as given, with no null checks; the sector list reference is kept, so
     * later changes to the caller's list show in this movement. The argument order differs from
     * the field order.
     */
    public CardMovement(String id
            , List<ActivitySector> activitySectorsList
            , Date availableDate
            , String conceptId
            , String concept
            , Double amount
            , String currency) {

        this.id = id;
        this.activitySectorsList = activitySectorsList;
        this.availableDate = availableDate;
        this.conceptId = conceptId;
        this.concept = concept;
        this.amount = amount;
        this.currency = currency;
    }

    public List<ActivitySector> getActivitySectorsList() {
        return activitySectorsList;
    }

    public Double getAmount() {
        return amount;
    }

    public Date getAvailableDate() {
        return availableDate;
    }

    public String getConcept() {
        return concept;
    }

    public String getConceptId() {
        return conceptId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardMovement cardMovement = (CardMovement) o;

        if (id != null ? !id.equals(cardMovement.id) : cardMovement.id != null) return false;
        // List equality compares element by element through ActivitySector's identity equality, so
        // movements built with separate but identical sector objects compare unequal.
        if (activitySectorsList != null ? !activitySectorsList.equals(cardMovement.activitySectorsList) : cardMovement.activitySectorsList != null)
            return false;
        if (availableDate != null ? !availableDate.equals(cardMovement.availableDate) : cardMovement.availableDate != null)
            return false;
        if (conceptId != null ? !conceptId.equals(cardMovement.conceptId) : cardMovement.conceptId != null)
            return false;
        if (concept != null ? !concept.equals(cardMovement.concept) : cardMovement.concept != null) return false;
        // Double.equals compares bit patterns, so amounts of 0.0 and -0.0 differ, while two NaN
        // amounts are equal.
        if (amount != null ? !amount.equals(cardMovement.amount) : cardMovement.amount != null) return false;
        return currency != null ? currency.equals(cardMovement.currency) : cardMovement.currency == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, with 0 standing for null and each step
        // multiplying by 31 before adding, so equal movements hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (activitySectorsList != null ? activitySectorsList.hashCode() : 0);
        result = 31 * result + (availableDate != null ? availableDate.hashCode() : 0);
        result = 31 * result + (conceptId != null ? conceptId.hashCode() : 0);
        result = 31 * result + (concept != null ? concept.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        return result;
    }
}
