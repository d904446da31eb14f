/*
 * Backs a Spinner with a fixed string array, taken either from a string-array resource or passed
 * in directly. Items are served from this array, not from the ArrayAdapter's own list. When
 * showAllItems is false, the last entry acts as a placeholder: it is left out of the count, and
 * until setInitializeSpinner(true) is called, the closed view at position 0 shows it instead of
 * the first entry. The closed view uses SpinnerListItem with textColor, and the dropdown uses
 * SpinnerDropDownListItem with dropDownTextColor. Both reuse convertView when one is given.
 */
package com.rensatec.wallet.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.ui.components.items.SpinnerDropDownListItem;
import com.rensatec.wallet.ui.components.items.SpinnerListItem;

public class SpinnerAdapter extends ArrayAdapter<String> {
  public Context context;
  public String[] items;
  public int textColor;
  public int dropDownTextColor;
  public boolean showAllItems;
  public boolean initializeSpinner;

  /**
   * resource is a string-array id, not a layout, and it is resolved through the application
   * instance instead of the given context. The dropdown layout passed to the base class is fixed.
   */
  public SpinnerAdapter(Context tcontext, int resource, int textColor, int dropDownTextColor, boolean showAllItems) {
    super(tcontext, R.layout.list_item_spinner_dropdown);
    this.context = tcontext;

    this.items = WalletApplication.getInstance().getResources().getStringArray(resource);
    this.textColor = textColor;
    this.dropDownTextColor = dropDownTextColor;
    this.showAllItems = showAllItems;
    this.initializeSpinner = false;
  }

  public SpinnerAdapter(Context tcontext, String[] items, int textColor, int dropDownTextColor, boolean showAllItems) {
    super(tcontext, R.layout.list_item_spinner_dropdown);
    this.context = tcontext;

    this.items = items;
    this.textColor = textColor;
    this.dropDownTextColor = dropDownTextColor;
    this.showAllItems = showAllItems;
    this.initializeSpinner = false;
  }

  @Override
  public int getCount() {
    // Example: with 4 strings and showAllItems false, the count is 3 and the last string is never
    // listed.
    return showAllItems ? this.items.length : this.items.length - 1;
  }

  @Override
  public String getItem(int position) {
    // A position past the end yields an empty string instead of throwing.
    if (items != null && position < items.length) {
      return items[position];
    }
    return "";
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SpinnerListItem listItem = null;
    if (convertView != null) {
      // Reuse assumes convertView was created by this method, so it is a SpinnerListItem.
      listItem = (SpinnerListItem) convertView;
    } else {
      listItem = new SpinnerListItem(context);
    }
    if (items != null && position <= items.length) {
      String contents;
      if (!initializeSpinner) {
        // Until initialized, the first row shows the last entry as a placeholder
        if (position == 0 && !showAllItems) {
          // Example: for ["A", "B", "C", "Choose"], position 0 shows "Choose" until the spinner is
          // initialized.
          contents = items[items.length - 1];
        } else {
          contents = items[position];
        }
      } else {
        contents = items[position];
      }

      // Size 15 and zero left padding are set on every bind, so reused rows look the same as new
      // ones.
      listItem.setTextSize(15.0F);
      listItem.setTextPaddingLeft(0);
      listItem.setContents(contents);
    }

    listItem.setTextColor(this.textColor);

    return listItem;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    SpinnerDropDownListItem listItem = null;
    if (convertView != null) {
      listItem = (SpinnerDropDownListItem) convertView;
    } else {
      listItem = new SpinnerDropDownListItem(context);
    }
    if (items != null && position <= items.length) {
      // The dropdown always shows the real entry at the position, with no placeholder
      // substitution.
      listItem.setContents(items[position]);
      listItem.setTextColor(this.dropDownTextColor);
    }

    return listItem;
  }

  public boolean isInitializeSpinner() {
    return this.initializeSpinner;
  }

  public void setInitializeSpinner(boolean initializeSpinner) {
    this.initializeSpinner = initializeSpinner;
  }
}
