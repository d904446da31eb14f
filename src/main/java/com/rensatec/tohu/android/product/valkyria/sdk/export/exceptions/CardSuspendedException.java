/*
 * Signals a suspended card by passing PaymentStatus.SUSPENDED and 3 to the TohuSdkException
 * constructor.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;

/**
 * The card is suspended for payments.
 */
public class CardSuspendedException extends TohuSdkException {

    public CardSuspendedException() {
        super(PaymentStatus.SUSPENDED, 3);
    }
}
