package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * The ICC RSA private key as Chinese remainder theorem components.
 */
public interface IccPrivateKeyCrtComponents {

    byte[] getP();

    byte[] getQ();

    byte[] getDp();

    byte[] getDq();

    byte[] getU();

    void wipe();
}
