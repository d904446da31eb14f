/*
 * Keeps card movements in insertion order, plus two indexes over the same objects: one keyed by
 * zero-based month and year, the other by day, month and year. addMovement only appends to the
 * main vector. appendMovements copies movements from another list and then rescans this whole
 * vector, adding every dated movement not yet present to both indexes. The getTransactionList
 * methods read those indexes by key, and clearData empties the vector and both indexes together.
 */
package com.rensatec.enpp.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.annotation.CheckForNull;

public class CardMovementList {
    /**
     * Movements in the order added; nulls are never stored because addMovement drops them.
     */
    public Vector<CardMovement> movementList = new Vector<CardMovement>();
    /**
     * Index keyed by month index and year joined without a separator; its values are the live
     * vectors handed to callers of getTransactionListForDateMonth.
     */
    public Hashtable<String, Vector<CardMovement>> transactionsByDateMonth = new Hashtable<String, Vector<CardMovement>>();
    public Hashtable<String, Vector<CardMovement>> transactionsByDayMonth = new Hashtable<String, Vector<CardMovement>>();

    public void addMovement(CardMovement movement) {
        if (movement != null) {
            movementList.addElement(movement);
        }
    }

    /**
     * Delegates with startIndex -1; a null list, or a list whose vector is null, leaves this list
     * and its indexes untouched.
     */
    public void appendMovements(CardMovementList movementList) {
        appendMovements(movementList, -1);
    }

    public void appendMovements(CardMovementList movementList, int startIndex) {
        if (movementList != null) {
            Vector<CardMovement> mMovementList = movementList.movementList;
            if (mMovementList != null) {
                // Movements are copied until startIndex of them have been added; -1 copies all of them
                int i = 0;
                // The counter also advances for null entries, which addMovement drops, so nulls
                // count toward startIndex; a startIndex of 0 copies nothing, but the indexes are
                // still rebuilt below.
                for (CardMovement tempMovement : mMovementList) {
                    if (i != startIndex) {
                        addMovement(tempMovement);
                        i++;
                    }
                }

                Vector<CardMovement> movementList1 = this.movementList;
                // New keys are collected in this separate table and merged into
                // transactionsByDateMonth after the scan, while movements for keys already indexed
                // go straight into the existing vector.
                Hashtable<String, Vector<CardMovement>> dateMonthList = new Hashtable<String, Vector<CardMovement>>();
                if (null != movementList1) {
                    int listSize = movementList1.size();
                    CardMovement tempMovement;
                    String dateMonth;
                    // Calendar.getInstance uses the default time zone, so a movement near midnight
                    // can fall under a different day or month key when the device is set to
                    // another zone.
                    Calendar calendar = Calendar.getInstance();

                    for (int index = 0; index < listSize; index++) {
                        tempMovement = movementList1.elementAt(index);

                        if (null != tempMovement) {
                            Date date = tempMovement.getAvailableDate();
                            if (null != date) {
                                calendar.setTime(date);
                                dateMonth = String.valueOf(calendar.get(Calendar.MONTH))
                                        + String.valueOf(calendar.get(Calendar.YEAR));
                                Vector<CardMovement> monthMovementList = transactionsByDateMonth.get(dateMonth);
                                if (null != monthMovementList) {
                                    // The contains check uses CardMovement.equals, so rescanning
                                    // the whole list on each append adds no duplicates, and two
                                    // distinct but equal movements are indexed only once.
                                    if (monthMovementList.contains(tempMovement)) {
                                        continue;
                                    }
                                } else {
                                    monthMovementList = dateMonthList.get(dateMonth);
                                    if (null == monthMovementList) {
                                        monthMovementList = new Vector<CardMovement>();
                                        dateMonthList.put(dateMonth, monthMovementList);
                                    }
                                    if (monthMovementList.contains(tempMovement)) {
                                        continue;
                                    }
                                }
                                monthMovementList.addElement(tempMovement);
                            }
                        }
                    }

                    // Merges the newly created key vectors; these keys were absent from the index
                    // during the scan, so no existing vector is replaced.
                    for (Enumeration<String> enumeration = dateMonthList.keys(); enumeration.hasMoreElements(); ) {
                        dateMonth = enumeration.nextElement();
                        Vector<CardMovement> monthMovementList = dateMonthList.get(dateMonth);
                        if (null != dateMonth && null != monthMovementList) {
                            transactionsByDateMonth.put(dateMonth, monthMovementList);
                        }
                    }
                }

                movementList1 = this.movementList;
                // A fresh table keeps the day keys apart from the month keys just merged; this
                // second pass repeats the same duplicate-skipping logic for
                // transactionsByDayMonth.
                dateMonthList = new Hashtable<String, Vector<CardMovement>>();
                if (null != movementList1) {
                    int listSize = movementList1.size();
                    CardMovement tempMovement;
                    String dayMonth;
                    Calendar calendar = Calendar.getInstance();

                    for (int index = 0; index < listSize; index++) {
                        tempMovement = movementList1.elementAt(index);

                        if (null != tempMovement) {
                            Date date = tempMovement.getAvailableDate();
                            if (null != date) {
                                calendar.setTime(date);
                                // The key is day of month, zero-based month and year joined
                                // by "/"; day 5 with month index 0 gives "5/0/" followed by the
                                // year digits.
                                dayMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                                        + "/" + String.valueOf(calendar.get(Calendar.MONTH))
                                        + "/" + String.valueOf(calendar.get(Calendar.YEAR));
                                Vector<CardMovement> monthMovementList = transactionsByDayMonth.get(dayMonth);
                                if (null != monthMovementList) {
                                    if (monthMovementList.contains(tempMovement)) {
                                        continue;
                                    }
                                } else {
                                    monthMovementList = dateMonthList.get(dayMonth);
                                    if (null == monthMovementList) {
                                        monthMovementList = new Vector<CardMovement>();
                                        dateMonthList.put(dayMonth, monthMovementList);
                                    }
                                    if (monthMovementList.contains(tempMovement)) {
                                        continue;
                                    }
                                }
                                monthMovementList.addElement(tempMovement);
                            }
                        }
                    }

                    for (Enumeration<String> enumeration = dateMonthList.keys(); enumeration.hasMoreElements(); ) {
                        dayMonth = enumeration.nextElement();
                        Vector<CardMovement> monthMovementList = dateMonthList.get(dayMonth);
                        if (null != dayMonth && null != monthMovementList) {
                            transactionsByDayMonth.put(dayMonth, monthMovementList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the three collections in place; vectors previously returned by the lookup methods
     * are detached from the indexes but keep their contents.
     */
    public void clearData() {
        if (null != movementList) {
            movementList.clear();
        }
        if (null != transactionsByDateMonth) {
            transactionsByDateMonth.clear();
        }
        if (null != transactionsByDayMonth) {
            transactionsByDayMonth.clear();
        }
    }

    /**
     * Returns null for any index outside 0 to size minus one, instead of throwing.
     */
    @CheckForNull
    public CardMovement elementAt(int index) {
        CardMovement movement = null;
        if (index >= 0 && index < movementList.size()) {
            movement = movementList.elementAt(index);
        }
        return movement;
    }

    public int getCount() {
        return movementList.size();
    }

    /**
     * Returns the live vector for a key built like the month key in appendMovements, for example
     * month index 2 gives "2" followed by the year digits; it returns null when no dated movement
     * has that key. Movements added only through addMovement appear here only after a later
     * appendMovements call.
     */
    public Vector<CardMovement> getTransactionListForDateMonth(String dateMonth) {
        return transactionsByDateMonth.get(dateMonth);
    }

    /**
     * Works like the month lookup, but the key must use the day/month/year form built in
     * appendMovements.
     */
    public Vector<CardMovement> getTransactionListForDayMonth(String dayMonth) {
        return transactionsByDayMonth.get(dayMonth);
    }

    /**
     * Reflects the main vector only; it returns false if that public field has been set to null.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        if (null != movementList) {
            isEmpty = movementList.isEmpty();
        }
        return isEmpty;
    }
}
