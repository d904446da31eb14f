package com.rensatec.enpp.model;

import com.rensatec.enpp.model.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.annotation.CheckForNull;

/**
 * The offerList field is public and may be replaced or set to null, which is why most methods here
 * check it first.
 */
public class OfferList {
    /**
     * {@link Vector} that has all the Offer instances on it
     */
    public Vector<Offer> offerList = new Vector<Offer>();

    /**
     * Adds a Offer instance to the internal {@link Vector} that holds all the Offer instances
     *
     * @param offer instance we want to add
     */
    public void addOffer(final Offer offer) {
        // Null offers are dropped.
        if (offer != null) {
            offerList.addElement(offer);

        }
    }

    /**
     * Appends all the Offer instances of the received list to the current structure
     *
     * @param listOffers to add
     */
    public void appendOffers(final OfferList listOffers) {
        // The counter starts at 0 and only grows, so it never equals -1 and every offer is
        // appended.
        appendOffers(listOffers, -1);
    }

    /**
     * Appends the Offer instances of the received list to the current structure
     *
     * @param listOffers to add
     * @param maxOffers maximum number of offers to append (-1 to append all of them)
     */
    public void appendOffers(final OfferList listOffers, final int maxOffers) {
        if ((listOffers != null) && (listOffers.offerList != null)) {
            int i = 0;
            for (final Offer offer : listOffers.offerList) {
                // The counter rises once per offer, so a limit of 3 over five offers appends the
                // first three. Any other negative limit also appends everything, and 0 appends
                // nothing. The loop still runs to the end but adds nothing more.
                if (i != maxOffers) {
                    addOffer(offer);
                    i++;
                }
            }
        }
    }

    /**
     * Clears all the data by removing all the Offer instances of the internal {@link Vector}
     */
    public void clearData() {
        if (offerList != null) {
            offerList.clear();
        }
    }

    /**
     * Removes a Offer instance to the internal {@link Vector} that holds all the Offer instances
     *
     * @param offer instance we want to delete
     */
    public void deleteOffer(final Offer offer) {
        if (offerList != null) {
            // Vector.remove(Object) uses Offer.equals, so it removes the first equal offer, which
            // need not be the same instance.
            offerList.remove(offer);
        }
    }

    /**
     * Returns the specified Offer instance
     *
     * @param index we want to get
     * @return instance associated to the specified index
     */
    @CheckForNull
    public Offer elementAt(final int index) {
        Offer offer = null;
        // Negative or out-of-range indices yield null instead of throwing.
        if ((index >= 0) && (index < offerList.size())) {
            offer = offerList.elementAt(index);
        }
        return offer;
    }

    public int getCount() {
        return offerList.size();
    }

    /**
     * Groups the Offer instances by their offer date
     * @return map from the offer date to the Offer instances with that date
     */
    public HashMap<Date, OfferList> getOffersHashDate() {
        final HashMap<Date, OfferList> offersHashDate = new HashMap<Date, OfferList>();
        if (offerList != null) {
            for (final Offer offer : offerList) {
                if (offer != null) {
                    final Date offerDate = offer.getOfferDate();
                    Date offerShortDate = null;
                    if (offerDate != null) {
                        // Offers are keyed by the Date that DateUtils derives from the offer date,
                        // so offers sharing that derived Date share one list. Offers with a null
                        // date are left out.
                        offerShortDate = DateUtils.getDateFromCalendarYearMonthHour(DateUtils.getCalendarFromDate(offerDate));
                    }

                    if (offerShortDate != null) {
                        OfferList offersInSameDate = offersHashDate.get(offerShortDate);
                        if (offersInSameDate == null) {
                            offersInSameDate = new OfferList();
                        }
                        final OfferList finalOffersInSameDate = offersInSameDate;
                        finalOffersInSameDate.addOffer(offer);

                        // A new list is stored the first time a key appears, and putting an
                        // existing list again changes nothing. Each list keeps this list's order,
                        // but the HashMap keys have no order.
                        offersHashDate.put(offerShortDate, finalOffersInSameDate);
                    }

                }
            }
        }

        return offersHashDate;
    }

    public boolean isEmpty() {
        // A null offerList reports false rather than empty.
        boolean isEmpty = false;

        if (offerList != null) {
            isEmpty = offerList.isEmpty();
        }

        return isEmpty;
    }
}
