package com.rensatec.sl.ar.android.libkeymanagement.payment;

/**
 * ARQC: ISO 9797-1 algorithm 3 retail MAC. DCVC3: one block, DES encrypt-decrypt-encrypt.
 */
public enum PaymentAlgorithm {
    ARQC,
    DCVC3
}
