/*
 * Wraps a single Spinner in a reusable layout, passes its adapter, selection and enabled state
 * through, and relays selection events to an OnSpinnerComponentItemSelected listener. init
 * inflates the layout, binds the spinner field through ButterKnife and registers this component as
 * the spinner's item-selected listener. Every selection change therefore flows from the spinner to
 * this component and on to itemSelectedListener.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ui.adapters.SpinnerAdapter;

public class SpinnerComponent extends LinearLayout implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.identificationTypeSpinner)
    public Spinner identificationTypeSpinner;

    /**
     * Returned by ButterKnife.bind in init; calling unbind on it sets identificationTypeSpinner
     * back to null.
     */
    public Unbinder unbinder;

    public OnSpinnerComponentItemSelected itemSelectedListener;


    public interface OnSpinnerComponentItemSelected {
        void onSpinnerItemSelected(int position);
        void onSpinnerNothingSelected();
    }

    public SpinnerComponent(Context context) {
        super(context);
        init();
    }

    public SpinnerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Passes the enabled state to the inner spinner, because disabling a parent layout does not
     * disable its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setSpinnerEnabled(enabled);
    }

    private void setSpinnerEnabled(boolean enabled) {
        identificationTypeSpinner.setEnabled(enabled);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.component_spinner, this, true);

        // Binding must follow inflation so the spinner id can be found; the binding throws if the
        // layout lacks it.
        unbinder = ButterKnife.bind(this);
        identificationTypeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * A Spinner typically reports its first selection once it is laid out with an adapter, so this
     * can be called without any user input.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onSpinnerItemSelected(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onSpinnerNothingSelected();
        }
    }

    public void setAdapter(SpinnerAdapter adapter) {
        identificationTypeSpinner.setAdapter(adapter);
    }

    /**
     * Holds a single listener: a new one replaces the old one, and null stops forwarding.
     */
    public void setOnSpinnerComponentClickListener(OnSpinnerComponentItemSelected itemSelected) {
        this.itemSelectedListener = itemSelected;
    }

    public void setSelection(int position) {
        identificationTypeSpinner.setSelection(position);
    }
}
