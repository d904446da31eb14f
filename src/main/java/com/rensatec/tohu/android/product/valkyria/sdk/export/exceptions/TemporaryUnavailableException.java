package com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions;

import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;

/**
 * The card has no payment keys left for now.
 */
public class TemporaryUnavailableException extends TohuSdkException {

    public TemporaryUnavailableException() {
        super(ResponseCodes.TOHU_TEMPORARILY_UNAVAILABLE, 2);
    }
}
