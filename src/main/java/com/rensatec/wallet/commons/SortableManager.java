package com.rensatec.wallet.commons;

import java.util.List;

/**
 * Keeps the sort applied to a list: one of the given concepts and its direction. The first concept
 * is the current one; with none there is nothing to sort by. The listener hears every change of
 * direction.
 */
public class SortableManager<T> {

    /**
     * One way of ordering the items: sorts the list in place.
     */
    public interface SortableConcept<T> {
        void sort(boolean ascending, List<T> items);
    }

    public interface OnSortChangedListener<T> {
        void onSortChanged(boolean isOldSortAscendent, boolean isNewSortAscendent, SortableConcept<T> oldConcept, SortableConcept<T> newConcept);
    }

    public List<SortableConcept<T>> concepts;
    public boolean ascending = true;
    public OnSortChangedListener<T> onSortChangedListener;

    public SortableManager(List<SortableConcept<T>> concepts) {
        this.concepts = concepts;
    }

    public SortableConcept<T> getCurrentSortableConcept() {
        return concepts != null && !concepts.isEmpty() ? concepts.get(0) : null;
    }

    public boolean isAscendent() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        boolean old = this.ascending;
        this.ascending = ascending;
        if (old != ascending && onSortChangedListener != null) {
            SortableConcept<T> concept = getCurrentSortableConcept();
            onSortChangedListener.onSortChanged(old, ascending, concept, concept);
        }
    }

    public void setOnSortChangedListener(OnSortChangedListener<T> onSortChangedListener) {
        this.onSortChangedListener = onSortChangedListener;
    }
}
