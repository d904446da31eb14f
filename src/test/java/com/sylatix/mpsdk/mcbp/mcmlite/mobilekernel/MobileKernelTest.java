package com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfileBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.contactless.session.IdleState;
import stubs.backend.PosTerminal;

/**
 * Contactless and remote payments with a profile built by McmLiteProfileBuilder, driven through
 * MobileKernel as the HCE service drives it; the terminal stand-in sends the commands. The
 * cryptograms are recomputed here with javax.crypto from the session key.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKernelTest {

    /**
     * The 16 bytes serve two ways: tripleDes extends them to the 24-byte DESede form, and
     * retailMac uses the first 8 as its single-DES key.
     */
    private static final byte[] SESSION_KEY = hex("0123456789ABCDEFFEDCBA9876543210");
    /**
     * This is the ATC of the only credential, so every answer is expected to carry it under
     * 0x9F36.
     */
    private static final byte[] ATC = hex("002A");
    private static final byte[] AID = hex("A0000000041010");
    /**
     * 0x0080 leads the kernel down the M/Chip path and 0x0000 down the magstripe path, as the
     * mchip flag asserted in the two contactless tests shows.
     */
    private static final byte[] MCHIP_AIP = hex("0080");
    private static final byte[] MAGSTRIPE_AIP = hex("0000");
    /**
     * Leading two bytes of the 8-byte block whose triple-DES encryption gives the CVC3; the
     * profile builder gets the same value.
     */
    private static final byte[] IV_CVC3_TRACK2 = hex("5A3C");
    private static final byte[] COLOMBIA = hex("0170");

    // --- the jobs ---------------------------------------------------------------------------

    @Test
    public void mchipPaymentGivesAnArqcComputedWithTheSessionKey() throws Exception {
        final Wallet wallet = new Wallet(MCHIP_AIP);
        // startContactlessPayment must come before any APDU; it arms the kernel and calls
        // onContactlessReady once, counted in wallet.ready.
        wallet.kernel.startContactlessPayment(wallet, new BusinessLogicTransactionInformation(50000, 170, true));
        assertEquals(1, wallet.ready);

        final PosTerminal.Transaction t = new PosTerminal(wallet.kernel::processApdu, terminal(COLOMBIA)).pay();

        assertEquals(0x9000, t.statusWord);
        assertTrue(t.mchip);
        // 0x80 in the first byte of 0x9F27 marks the ARQC; assertAac expects 0x00 for an AAC.
        assertEquals((byte) 0x80, t.get(0x9F27)[0]);
        assertArrayEquals(ATC, t.get(0x9F36));
        // The CVR is bytes 2 to 7 of the issuer application data; its first byte is 0xA0 for this
        // approval and 0x80 in the declined or aborted cases.
        final byte[] cvr = Arrays.copyOfRange(t.get(0x9F10), 2, 8);
        assertEquals((byte) 0xA0, cvr[0]);
        assertArrayEquals(mchipAc(t, SESSION_KEY), t.get(0x9F26));

        final TransactionSummary summary = wallet.summaries.get(0);
        assertEquals(Assessment.AGREE, summary.getAssessment());
        // The summary amount equals the six bytes terminal() puts under 0x9F02.
        assertArrayEquals(hex("000000050000"), summary.getAmount());
        // The ARQC used the only credential, so none is left.
        assertFalse(wallet.credentials.hasValidCredentials());
    }

    @Test
    public void magstripePaymentGivesTheCvc3OfTheSessionKey() throws Exception {
        final Wallet wallet = new Wallet(MAGSTRIPE_AIP);
        wallet.cdCvm.enabled = false;
        wallet.kernel.startContactlessPayment(wallet, new BusinessLogicTransactionInformation(-1, 0, false));
        final Map<Integer, byte[]> data = terminal(COLOMBIA);
        data.put(0x9F33, hex("E00808"));

        final PosTerminal.Transaction t = new PosTerminal(wallet.kernel::processApdu, data).pay();

        assertEquals(0x9000, t.statusWord);
        assertFalse(t.mchip);
        assertArrayEquals(ATC, t.get(0x9F36));
        // The CVC3 input is exactly one 8-byte block: 2 bytes of IV, the 4-byte value the UDOL
        // asks for under 0x9F6A, and the 2-byte ATC; only bytes 6 and 7 of the result are compared
        // with 0x9F61.
        final byte[] block = tripleDes(SESSION_KEY, concat(IV_CVC3_TRACK2, t.terminalData.get(0x9F6A), ATC));
        assertArrayEquals(Arrays.copyOfRange(block, 6, 8), t.get(0x9F61));
        assertEquals(Assessment.AGREE, wallet.summaries.get(0).getAssessment());
    }

    @Test
    public void remotePaymentCryptogramIsBuiltFromItsInput() throws Exception {
        final Wallet wallet = new Wallet(MCHIP_AIP);
        final byte[] un = hex("1A2B3C4D");
        // The amount 1234500 shows up in the MAC input as the six bytes 000001234500, and each 170
        // as the two bytes 0170.
        final CryptogramInput input = new CryptogramInput(1234500, 0, 170, 170, (byte) 0x00, hex("250611"), un);

        // No APDUs here: startRemotePayment changes the state, and createRemoteCryptogram goes to
        // the state that follows; afterwards the kernel is back in IdleState.
        wallet.kernel.stateContext.getState().startRemotePayment();
        final TransactionOutput output = wallet.kernel.stateContext.getState().createRemoteCryptogram(input);

        assertEquals((byte) 0x80, output.getCid());
        assertArrayEquals(ATC, output.getAtc());
        final byte[] cvr = Arrays.copyOfRange(output.getIssuerApplicationData(), 2, 8);
        // Laid out like the card path's CDOL1: amounts, country, five zero bytes in the 0x95 slot,
        // the 0x5F2A value, the 3-byte value, type, unpredictable number, then AIP, ATC and CVR.
        final byte[] data = concat(hex("000001234500"), hex("000000000000"), COLOMBIA, new byte[5], COLOMBIA,
                hex("250611"), new byte[]{0x00}, un, MCHIP_AIP, ATC, cvr);
        assertArrayEquals(retailMac(SESSION_KEY, data), output.getCryptogram());
        assertArrayEquals(hex("5413330089010012"), output.getPan());
        assertTrue(wallet.kernel.stateContext.getState() instanceof IdleState);
    }

    // --- the rules the cryptogram rests on ------------------------------------------------------

    @Test
    public void riskRulesAbortOrDeclineWithAnAacAndTheCvrBitsSet() throws Exception {
        // Missing consent: abort, CVM required not satisfied (CVR byte 4, bit 1).
        Wallet wallet = new Wallet(MCHIP_AIP);
        wallet.consent = false;
        PosTerminal.Transaction t = payMchip(wallet, COLOMBIA);
        assertAac(t, wallet, Assessment.ABORT, Reason.MISSING_CONSENT, 0x01 | 0x02);

        // Above the CVM limit, the terminal leaves the CVM to the device, and none was made.
        wallet = new Wallet(MCHIP_AIP);
        // With this cleared, the last authentication time reads as 0 and isAuthenticated as false.
        wallet.cdCvm.authenticated = false;
        t = payMchip(wallet, COLOMBIA);
        assertAac(t, wallet, Assessment.ABORT, Reason.MISSING_CD_CVM, 0x01 | 0x02);

        // An international transaction matches the CIAC - decline (04 00 00): declined.
        wallet = new Wallet(MCHIP_AIP);
        // 0x0840 differs from the country given to withCardRiskManagementData, so the card sees an
        // international transaction and sets 0x04 in CVR byte 4.
        t = payMchip(wallet, hex("0840"));
        assertAac(t, wallet, Assessment.DECLINE, Reason.TRANSACTION_CONDITIONS_NOT_ALLOWED, 0x04);
    }

    @Test
    public void commandsInTheWrongStateGet6985() throws Exception {
        final Wallet wallet = new Wallet(MCHIP_AIP);
        final byte[] selectAid = PosTerminal.apdu(0x00, 0xA4, 0x04, 0x00, AID);
        // The 7 bytes under tag 0x83 fill the PDOL in the payment FCI: 2 + 3 + 1 + 1.
        final byte[] gpo = PosTerminal.apdu(0x80, 0xA8, 0x00, 0x00, PosTerminal.tlv(0x83, new byte[7]));
        // READ RECORD for record 1 of SFI 1; P2 is (1 << 3) | 0x04 = 0x0C.
        final byte[] readRecord = {0x00, (byte) 0xB2, 0x01, 0x0C, 0x00};
        // 66 data bytes, the CDOL1 length the profile declares.
        final byte[] genAc = PosTerminal.apdu(0x80, 0xAE, 0x80, 0x00, new byte[66]);

        assertEquals(0x6985, sw(wallet.kernel.processApdu(selectAid))); // idle: no session
        wallet.kernel.startContactlessPayment(wallet, new BusinessLogicTransactionInformation(-1, 0, false));
        assertEquals(0x6985, sw(wallet.kernel.processApdu(gpo))); // nothing selected
        assertEquals(0x9000, sw(wallet.kernel.processApdu(selectAid)));
        assertEquals(0x6985, sw(wallet.kernel.processApdu(genAc))); // before GET PROCESSING OPTIONS
        assertEquals(0x9000, sw(wallet.kernel.processApdu(gpo)));
        assertEquals(0x6985, sw(wallet.kernel.processApdu(gpo))); // a second GET PROCESSING OPTIONS
        assertEquals(0x9000, sw(wallet.kernel.processApdu(genAc)));
        // Only the accepted GENERATE AC produced a summary; the refused commands added none.
        assertEquals(1, wallet.summaries.size());
        assertEquals(0x6985, sw(wallet.kernel.processApdu(readRecord))); // the transaction is over
        wallet.kernel.stop();
        assertEquals(0x6985, sw(wallet.kernel.processApdu(selectAid))); // stopped
    }

    // --- helpers --------------------------------------------------------------------------------

    private static PosTerminal.Transaction payMchip(Wallet wallet, byte[] terminalCountry) throws Exception {
        wallet.kernel.startContactlessPayment(wallet, new BusinessLogicTransactionInformation(-1, 0, false));
        return new PosTerminal(wallet.kernel::processApdu, terminal(terminalCountry)).pay();
    }

    private static void assertAac(PosTerminal.Transaction t, Wallet wallet, Assessment assessment, Reason reason,
                                  int cvrByte4) throws Exception {
        assertEquals(0x9000, t.statusWord);
        // An AAC gives 0x00 in 0x9F27 and 0x80 as first CVR byte, where the ARQC gives 0x80 and
        // 0xA0.
        assertEquals((byte) 0x00, t.get(0x9F27)[0]);
        final byte[] cvr = Arrays.copyOfRange(t.get(0x9F10), 2, 8);
        assertEquals((byte) 0x80, cvr[0]);
        assertEquals((byte) cvrByte4, cvr[3]);
        // Computed with random credentials: the issuer cannot verify it, and none are spent.
        assertFalse(Arrays.equals(mchipAc(t, SESSION_KEY), t.get(0x9F26)));
        assertTrue(wallet.credentials.hasValidCredentials());
        final TransactionSummary summary = wallet.summaries.get(0);
        assertEquals(assessment, summary.getAssessment());
        // The summary may list several reasons; only the expected one has to be among them.
        assertTrue(summary.getReasons().contains(reason));
    }

    /** The AC over the terminal's CDOL1 values, AIP, ATC and the CVR the card sent. */
    private static byte[] mchipAc(PosTerminal.Transaction t, byte[] key) throws Exception {
        // concat reads every entry, so terminalData must also hold 0x9A and 0x9F37, which
        // terminal() does not set; a missing one would throw NullPointerException.
        final Map<Integer, byte[]> d = t.terminalData;
        final byte[] cvr = Arrays.copyOfRange(t.get(0x9F10), 2, 8);
        return retailMac(key, concat(d.get(0x9F02), d.get(0x9F03), d.get(0x9F1A), d.get(0x95), d.get(0x5F2A),
                d.get(0x9A), d.get(0x9C), d.get(0x9F37), t.aip, t.get(0x9F36), cvr));
    }

    /** Above the CVM limit (online PIN), with mobile support. */
    private static Map<Integer, byte[]> terminal(byte[] country) {
        // Callers choose only the 0x9F1A country; 0x9F02 is the amount the M/Chip test finds in
        // its summary.
        final Map<Integer, byte[]> data = new HashMap<>();
        data.put(0x9F02, hex("000000050000"));
        data.put(0x9F03, hex("000000000000"));
        data.put(0x9F1A, country);
        data.put(0x95, hex("0000000000"));
        data.put(0x5F2A, COLOMBIA);
        data.put(0x9C, hex("00"));
        data.put(0x9F33, hex("E04008"));
        data.put(0x9F35, hex("22"));
        data.put(0x9F7E, hex("01"));
        return data;
    }

    private static McmLiteProfile profile(byte[] aip) {
        // The listed lengths add up to 66 (6+6+2+5+2+3+1+4+1+2+8+3+3+20, with 0x14 being 20), the
        // CDOL1 length passed to withContactlessPaymentData.
        final byte[] cdol1 = hex("9F02069F03069F1A0295055F2A029A039C019F37049F35019F45029F4C089F34039F21039F7C14");
        // The UDOL asks for 4 + 6 + 2 = 12 bytes; the first four, under 0x9F6A, go into the CVC3
        // block.
        final byte[] udol = hex("9F6A049F02065F2A02");
        final byte[] record = tlv(0x70, concat(tlv(0x57, hex("5413330089010012D2512201")), tlv(0x5A, hex("5413330089010012")),
                tlv(0x8C, cdol1), tlv(0x9F69, udol)));
        final byte[] ppseFci = tlv(0x6F, concat(tlv(0x84, "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII)),
                tlv(0xA5, tlv(0xBF0C, tlv(0x61, concat(tlv(0x4F, AID), tlv(0x87, hex("01"))))))));
        final byte[] paymentFci = tlv(0x6F, concat(tlv(0x84, AID),
                tlv(0xA5, concat(tlv(0x50, "DEBIT".getBytes(StandardCharsets.US_ASCII)),
                        tlv(0x9F38, hex("9F1A029F33039F35019F7E01"))))));
        // AFL 08 01 01 00 names SFI 1, records 1 to 1: the single record that withRecord adds.
        final byte[] gpoResponse = tlv(0x77, concat(tlv(0x82, aip), tlv(0x94, hex("08010100"))));
        final byte[] iad = hex("0110000000000000000000000000000000FF");
        // hex("040000") is the CIAC-decline value that the international case matches.
        return new McmLiteProfileBuilder()
                .withContactlessPaymentData(iad, gpoResponse, 66, hex("040000"), hex("0000"), paymentFci, ppseFci,
                        hex("FFFFFFFFFFFF"), AID, IV_CVC3_TRACK2)
                .withRecord((byte) 1, (byte) 1, record)
                .withIccPrivateKeyComponents(hex("0B"), hex("0D"), hex("07"), hex("05"), hex("06"))
                .withRemotePaymentData(hex("5413330089010012"), iad, hex("FFFFFFFFFFFF"), hex("251231"),
                        hex("5413330089010012D2512201"), hex("01"), hex("000000"), MCHIP_AIP)
                .withCardRiskManagementData(new byte[18], COLOMBIA)
                .build();
    }

    /** The wallet side: one set of credentials, CDCVM made just now, consent given. */
    private static final class Wallet implements ContactlessTransactionListener {
        final Credentials credentials = new Credentials();
        final CdCvm cdCvm = new CdCvm();
        boolean consent = true;
        /**
         * Counts onContactlessReady calls; one start gives 1.
         */
        int ready;
        /**
         * Each test runs one payment per Wallet and reads the summary at index 0.
         */
        final List<TransactionSummary> summaries = new ArrayList<>();
        final MobileKernel kernel;

        Wallet(byte[] aip) throws Exception {
            // The consent lambda reads the field whenever the kernel calls it, so clearing consent
            // after construction still takes effect.
            kernel = new MobileKernel(profile(aip), credentials, cdCvm, () -> consent);
        }

        @Override
        public void onContactlessReady() {
            ready++;
        }

        @Override
        public void onContactlessTransactionCompleted(TransactionSummary summary) {
            summaries.add(summary);
        }
    }

    /**
     * Gives out its single credential once: after getValidCredentials polls it, further calls
     * return null and hasValidCredentials is false.
     */
    private static final class Credentials implements TransactionCredentialsManager {
        final Deque<TransactionCredentials> left = new ArrayDeque<>();

        Credentials() {
            // Clones leave the shared ATC and SESSION_KEY arrays untouched, whatever the kernel
            // does with the credential it gets.
            left.add(new TransactionCredentials(ATC.clone(), SESSION_KEY.clone()));
        }

        @Override
        public boolean areUmdCredentialsSubjectToCvmFor(TransactionRange transactionRange, Scope scope) {
            // Every range except LOW_VALUE needs a CVM before the credential may be used.
            return transactionRange != TransactionRange.LOW_VALUE;
        }

        @Override
        public boolean hasValidCredentials() {
            return !left.isEmpty();
        }

        @Override
        public TransactionCredentials getValidCredentials() {
            return left.poll();
        }
    }

    private static final class CdCvm implements CdCvmValidatorInformation {
        boolean enabled = true;
        boolean authenticated = true;
        /**
         * Fixed when the Wallet is built, so the authentication counts as made just before the
         * payment.
         */
        final long time = System.currentTimeMillis();

        @Override
        public long getLastSuccessfulAuthenticationTimeInMilliseconds() {
            // 0 stands for no authentication at all; the MISSING_CD_CVM case depends on this.
            return authenticated ? time : 0;
        }

        @Override
        public UmdValidity getUmdValidity() {
            return UmdValidity.ONLY_WHEN_AUTHENTICATED;
        }

        @Override
        public boolean isOnDeviceCvmEnabled() {
            return enabled;
        }

        @Override
        public boolean isAuthenticated() {
            return authenticated;
        }
    }

    /**
     * ISO/IEC 9797-1 MAC algorithm 3, padding method 2: DES CBC with the left key over all blocks
     * but the last, then triple DES (left, right, left) of the last block chained in.
     */
    private static byte[] retailMac(byte[] key, byte[] data) throws Exception {
        // Padding always adds 0x80 and then the zeros copyOf fills in, up to a multiple of 8: 13
        // bytes become 16, and 16 bytes become 24, a whole extra block.
        final byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        byte[] chain = new byte[8];
        // With a single block the chain stays all zero, so that block goes to triple DES as
        // padded.
        if (padded.length > 8) {
            final Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(new byte[8]));
            final byte[] head = des.doFinal(padded, 0, padded.length - 8);
            // The last ciphertext block of the CBC run is chained into the final block.
            chain = Arrays.copyOfRange(head, head.length - 8, head.length);
        }
        final byte[] last = new byte[8];
        for (int i = 0; i < 8; i++) {
            last[i] = (byte) (chain[i] ^ padded[padded.length - 8 + i]);
        }
        return tripleDes(key, last);
    }

    private static byte[] tripleDes(byte[] key, byte[] block) throws Exception {
        final Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        // A 16-byte K1K2 becomes K1K2K1 by appending its first 8 bytes, the form DESede takes;
        // with NoPadding the block must be a multiple of 8 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"));
        return cipher.doFinal(block);
    }

    private static int sw(byte[] response) {
        // The status word is the last two bytes read unsigned: a response ending 90 00 gives
        // 0x9000.
        return ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
    }

    private static byte[] tlv(int tag, byte[] value) {
        return PosTerminal.tlv(tag, value);
    }

    private static byte[] concat(byte[]... parts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // Parts are joined in argument order, with no separators or length prefixes.
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] hex(String s) {
        // Two hex digits make one byte, so "002A" becomes {0x00, 0x2A}; an odd trailing digit is
        // dropped.
        final byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
