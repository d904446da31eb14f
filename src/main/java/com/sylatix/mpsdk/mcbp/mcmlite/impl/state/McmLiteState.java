/*
 * Defines the operations that every state of the payment engine must handle: initializing with a
 * profile, starting or cancelling contactless and remote payments, answering terminal APDUs,
 * building a remote cryptogram and stopping. McmLiteStateContext holds one current implementation
 * and replaces it, so each call is served by whichever state is current.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.state;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.cardprofile.DsrpIncompatibleProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;

public interface McmLiteState {

    void cancelPayment();

    TransactionOutput createRemoteCryptogram(CryptogramInput input) throws McmLiteInvalidInput;

    void initialize(McmLiteProfile profile) throws McmLiteInvalidInput;

    byte[] processApdu(final byte[] response);

    void startContactLessPayment(ContactlessTransactionListener listener, BusinessLogicTransactionInformation businessLogicTransactionInformation) throws McmLiteInvalidInput;

    void startRemotePayment() throws DsrpIncompatibleProfile;

    void stop();

}
