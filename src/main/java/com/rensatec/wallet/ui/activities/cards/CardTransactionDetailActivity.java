/*
 * Shows one card movement, taken from the session's selected transaction, in a single list-item
 * view. onCreate must call setup before initializeUI because initializeUI reads the movement field
 * that setup fills; when no transaction is selected the item is left without contents.
 */
package com.rensatec.wallet.ui.activities.cards;

import android.os.Build;
import android.os.Bundle;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.CardMovement;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.components.items.TransactionDetailListItem;

public class CardTransactionDetailActivity extends BaseActivity {

    public CardMovement movement;
    public TransactionDetailListItem transactionItem;

    @Override
    public void initializeUI() {
        this.transactionItem = findViewById(R.id.transactionsItem);

        if (this.movement != null) {
            this.transactionItem.setContents(movement);

            // Transition names exist from API 21; this string equals
            // NAME_DETAILS_ANIMATION_TRANSACTION_DETAILS in CardTransactionsActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.transactionItem.setTransitionName("cardTransactionsAnimation");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                R.layout.activity_detail_transaction,
                getString(R.string.transactions_details_title),
                Enums.HEADER_BAR_CONFIG_TYPE.TITLE_BACK);

        setup();
        initializeUI();
    }

    @Override
    public void setup() {
        this.movement = this.toolbox.getSession().getSelectedTransaction();
    }
}
