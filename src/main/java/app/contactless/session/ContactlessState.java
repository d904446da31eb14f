/*
 * Runs a contactless payment session inside the kernel. processApdu checks each command's length,
 * instruction byte and class byte. It answers SELECT itself by matching the name against the
 * profile's PPSE, payment AID and alternate AID. It passes GET PROCESSING OPTIONS, READ RECORD,
 * GENERATE AC and COMPUTE CRYPTOGRAPHIC CHECKSUM to the handler state held by the
 * ContactlessContext. The context field is the shared state: select and processApdu replace it
 * after wiping the old one, and the handlers parse with the DOL lists that select stored on its
 * transaction context. stop and cancelPayment move the owning state context out of this state.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.state.InvalidState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.ContactlessTransactionContext;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteStateContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.AlternateContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.ContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.Record;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A contactless session: the terminal's command APDUs are parsed here and SELECT is answered
 * here; every other command goes to the current handler of the context. A selection of the
 * payment application starts a new transaction with a fresh context. When a transaction is over
 * the listener is told, and the session waits for the next selection. stop and cancelPayment end
 * the session.
 */
public final class ContactlessState implements McmLiteState {

    /**
     * Compared byte for byte with the SELECT data; US_ASCII gives one byte per character.
     */
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);

    /**
     * The UDOL of a card whose records give none: the unpredictable number (numeric).
     */
    private static final byte[] DEFAULT_UDOL = {(byte) 0x9F, 0x6A, 0x04};

    /**
     * Instruction (second) bytes that dispatch accepts; any other INS gets
     * instruction-not-supported before the class byte is even looked at.
     */
    private static final byte INS_SELECT = (byte) 0xA4;
    private static final byte INS_GET_PROCESSING_OPTIONS = (byte) 0xA8;
    private static final byte INS_READ_RECORD = (byte) 0xB2;
    private static final byte INS_GENERATE_AC = (byte) 0xAE;
    private static final byte INS_COMPUTE_CRYPTOGRAPHIC_CHECKSUM = (byte) 0x2A;

    public final McmLiteCrypto crypto;
    public final McmLiteStateContext stateContext;
    public final ContactlessTransactionListener listener;
    public final BusinessLogicTransactionInformation businessLogicTransactionInformation;
    /**
     * Replaced on every payment-AID selection and after every completed transaction, so it must be
     * read afresh rather than cached.
     */
    public ContactlessContext context;

    public ContactlessState(final McmLiteCrypto crypto, final McmLiteStateContext stateContext,
                            final ContactlessTransactionListener listener,
                            final BusinessLogicTransactionInformation businessLogicTransactionInformation) throws McmLiteInvalidInput {
        // Rejects the session with McmLiteInvalidInput when the listener or business information
        // is null, the profile has no contactless data, or neither the primary AID's M/Chip data
        // nor the magstripe data is valid.
        final ContactlessPaymentData paymentData = stateContext.getProfile().getContactlessPaymentData();
        if (listener == null || businessLogicTransactionInformation == null || paymentData == null
                || !(paymentData.isPrimaryAidMchipDataValid() || paymentData.isMagstripeDataValid())) {
            throw new McmLiteInvalidInput("Invalid Input Data");
        }
        this.crypto = crypto;
        this.stateContext = stateContext;
        this.listener = listener;
        this.businessLogicTransactionInformation = businessLogicTransactionInformation;
        this.context = newContext();
    }

    /**
     * A context for a new transaction, waiting for a selection.
     */
    private ContactlessContext newContext() {
        // The collaborators are read from stateContext each time a context is built, together with
        // this session's listener and business information.
        final ContactlessContext newContext = new ContactlessContext(crypto, stateContext.getProfile(),
                stateContext.getTransactionCredentialsManager(), stateContext.getCdCvmValidatorInformation(),
                stateContext.getConsentManager(), stateContext.getAdviceManager(),
                stateContext.getAdditionalPdolList(), stateContext.getAdditionalUdolList(),
                stateContext.isMaskMchipInAipForUsTransactions(), listener, businessLogicTransactionInformation);
        // A fresh context is not selected, so any command other than SELECT that comes before a
        // selection is answered by that handler.
        newContext.setContactlessNotSelectedState();
        return newContext;
    }

    @Override
    public byte[] processApdu(final byte[] command) {
        // Fewer than four bytes cannot hold CLA, INS, P1 and P2, which dispatch and select read by
        // index, so such input gets wrong length instead.
        if (command == null || command.length < 4) {
            return ResponseApduFactory.wrongLength();
        }
        final byte[] response;
        try {
            response = dispatch(command);
        } catch (McmLiteInvalidInput e) {
            return ResponseApduFactory.wrongLength();
        }
        // Checked after each handled command. The summary is read before the wipe, and the fresh
        // context is in place before the listener is called; the terminal still gets this
        // command's response.
        if (context.isNotificationRequested()) {
            final TransactionSummary summary = context.getTransactionContext().getResult();
            context.wipe();
            context = newContext();
            listener.onContactlessTransactionCompleted(summary);
        }
        return response;
    }

    private byte[] dispatch(final byte[] command) throws McmLiteInvalidInput {
        // Class byte rule: GET PROCESSING OPTIONS, GENERATE AC and COMPUTE CRYPTOGRAPHIC CHECKSUM
        // need CLA 80, while SELECT and READ RECORD need 00. So 80 A8 passes, 00 A8 gets
        // class-not-supported, and 80 A4 is rejected too.
        final byte ins = command[1];
        final boolean proprietaryClass = ins == INS_GET_PROCESSING_OPTIONS || ins == INS_GENERATE_AC
                || ins == INS_COMPUTE_CRYPTOGRAPHIC_CHECKSUM;
        if (ins != INS_SELECT && ins != INS_READ_RECORD && !proprietaryClass) {
            return ResponseApduFactory.insNotSupported();
        }
        if (command[0] != (proprietaryClass ? (byte) 0x80 : 0x00)) {
            return ResponseApduFactory.claNotSupported();
        }
        // Taken from the context as it is before the command; SELECT does not use it, because
        // select may replace the context.
        final ContactlessTransactionContext transaction = context.getTransactionContext();
        switch (ins) {
            case INS_SELECT:
                return select(command);
            case INS_GET_PROCESSING_OPTIONS:
                return context.getState().getProcessingOptions(GetProcessingOptionsCommandApdu.of(command));
            case INS_READ_RECORD:
                return context.getState().readRecord(ReadRecordCommandApdu.of(command));
            case INS_GENERATE_AC:
                // GENERATE AC is parsed with the CDOL list and the checksum command with the UDOL
                // list, both stored by the last selection. The default branch is reached only by
                // COMPUTE CRYPTOGRAPHIC CHECKSUM, since the checks above filter out every other
                // instruction.
                return context.getState().generateAc(GenerateAcCommandApdu.of(command, transaction.cdolList));
            default:
                return context.getState().computeChecksum(ComputeCcCommandApdu.of(command, transaction.getUdolList()));
        }
    }

    /**
     * SELECT by name (P1 04): the PPSE, the payment AID or the alternate AID.
     */
    private byte[] select(final byte[] command) throws McmLiteInvalidInput {
        // P1 must be 04 (select by name), and P2 may use only its two low bits: 00 to 03 pass,
        // while 04 or 0C gives incorrect P1/P2.
        if (command[2] != 0x04 || (command[3] & 0xFC) != 0) {
            return ResponseApduFactory.incorrectP1P2();
        }
        final byte[] name = McmLiteUtils.commandData(command);
        final ContactlessPaymentData paymentData = stateContext.getProfile().getContactlessPaymentData();
        final AlternateContactlessPaymentData alternate = paymentData.getAlternateContactlessPaymentData();
        // Selecting the PPSE drops any selection but keeps the current context without wiping it.
        if (Arrays.equals(name, PPSE)) {
            context.setContactlessNotSelectedState();
            return ResponseApduFactory.success(paymentData.getPpseFci());
        }
        final boolean alternateAid;
        final byte[] fci;
        // The primary AID is tested first, so it wins if the alternate AID holds the same bytes.
        if (Arrays.equals(name, paymentData.getAid())) {
            alternateAid = false;
            fci = paymentData.getPaymentFci();
        } else if (alternate != null && Arrays.equals(name, alternate.getAid())) {
            alternateAid = true;
            fci = alternate.getPaymentFci();
        } else {
            // An unknown name deselects and gives file-not-found, again without a wipe.
            context.setContactlessNotSelectedState();
            return ResponseApduFactory.fileNotFound();
        }

        // Each selection starts a new transaction.
        context.wipe();
        context = newContext();
        final ContactlessTransactionContext transaction = context.getTransactionContext();
        transaction.setAlternateAid(alternateAid);
        // The PDOL comes from tag 9F38 in the chosen FCI. The CDOL (tag 8C) and UDOL (tag 9F69)
        // come from the card records, and DEFAULT_UDOL is used when no record holds 9F69.
        transaction.setPdolList(DolRequestList.of(McmLiteUtils.findTlvValue(fci, 0x9F38)));
        transaction.setCdolList(DolRequestList.of(findInRecords(paymentData, 0x8C)));
        final byte[] udol = findInRecords(paymentData, 0x9F69);
        transaction.setUdolList(DolRequestList.of(udol != null ? udol : DEFAULT_UDOL));
        // Set only after all three DOL lists are stored, so the selected handler finds them ready.
        context.setContactlessSelectedState();
        return ResponseApduFactory.success(fci);
    }

    /**
     * Scans the records in profile order and returns the first value found for the tag, or null
     * when no record holds it.
     */
    private static byte[] findInRecords(final ContactlessPaymentData paymentData, final int tag) {
        for (Record record : paymentData.getRecords()) {
            final byte[] value = McmLiteUtils.findTlvValue(record.getRecordValue(), tag);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * These entry points belong to other kernel states; during a session each of them throws the
     * unchecked InvalidState.
     */
    @Override
    public void initialize(McmLiteProfile profile) {
        throw new InvalidState("Invalid state to initialize the MCM Lite");
    }

    @Override
    public TransactionOutput createRemoteCryptogram(CryptogramInput cryptogramInput) {
        throw new InvalidState("Invalid state for createRemoteCryptogram");
    }

    @Override
    public void startContactLessPayment(ContactlessTransactionListener listener, BusinessLogicTransactionInformation businessLogicTransactionInformation) {
        throw new InvalidState("Invalid state for startContactLessPayment");
    }

    @Override
    public void startRemotePayment() {
        throw new InvalidState("Invalid state for startRemotePayment");
    }

    /**
     * Ends the session, wipes the profile and stops the kernel, as RemotePaymentState does.
     */
    @Override
    public void stop() {
        // cancelPayment sets IdleState first; the profile wipe and the stopped state that follow
        // replace it, so the kernel ends stopped.
        this.cancelPayment();
        final McmLiteProfile profile = stateContext.getProfile();
        if (profile != null) {
            profile.wipe();
        }
        stateContext.setStoppedState();
    }

    /**
     * Ends the session: the transaction data is wiped and the kernel is idle again.
     */
    @Override
    public void cancelPayment() {
        // The current handler cancels its transaction before the state context leaves this session
        // for a new IdleState.
        context.getState().cancelPayment();
        stateContext.setState(new IdleState(crypto, stateContext));
    }
}
