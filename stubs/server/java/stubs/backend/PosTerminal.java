package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for a contactless POS terminal (an NFC reader), a device that can't be had here. It runs
 * a contactless payment's command sequence against whatever answers command APDUs (the payment
 * kernel, or the app's HCE service): SELECT PPSE, SELECT of the AID the PPSE names, GET PROCESSING
 * OPTIONS with the values the card's PDOL asks for, READ RECORD of every record the AFL names, then
 * GENERATE AC asking for an ARQC with the CDOL1 values when the AIP shows M/Chip support and the
 * records give a CDOL1, or else COMPUTE CRYPTOGRAPHIC CHECKSUM with the UDOL values. It stops at the
 * first answer that is not 90 00, parses the BER-TLV of the answers and returns what it sent and
 * got.
 */
public final class PosTerminal {

    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DEFAULT_UDOL = {(byte) 0x9F, 0x6A, 0x04};

    private final Function<byte[], byte[]> card;
    private final Map<Integer, byte[]> configuredData;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param card         answers a command APDU with a response APDU (data and status word)
     * @param terminalData the terminal's data objects by tag: amount (9F02), currency (5F2A),
     *                     country (9F1A), capabilities (9F33), type (9F35), mobile support
     *                     indicator (9F7E)... A tag the card asks for and this map lacks is sent as
     *                     zeros. The date (9A) and the unpredictable numbers (9F37, 9F6A) are made
     *                     for each payment unless given.
     */
    public PosTerminal(Function<byte[], byte[]> card, Map<Integer, byte[]> terminalData) {
        this.card = card;
        this.configuredData = terminalData;
    }

    /** What one payment sent and got. */
    public static final class Transaction {
        /** The terminal data of this payment, with its date and unpredictable numbers. */
        public final Map<Integer, byte[]> terminalData;
        /** Every primitive data object the card answered, by tag (the first one seen). */
        public final Map<Integer, byte[]> cardData = new HashMap<>();
        public final List<byte[]> commands = new ArrayList<>();
        public final List<byte[]> responses = new ArrayList<>();
        /** The status word of the last answer. */
        public int statusWord;
        /** True when the terminal ran M/Chip (GENERATE AC), false for magstripe. */
        public boolean mchip;
        public byte[] aip;
        public byte[] pdolData;
        public byte[] cdolData;
        public byte[] udolData;

        Transaction(Map<Integer, byte[]> terminalData) {
            this.terminalData = terminalData;
        }

        public byte[] get(int tag) {
            return cardData.get(tag);
        }
    }

    /** Runs one payment. */
    public Transaction pay() {
        final Map<Integer, byte[]> data = new HashMap<>(configuredData);
        data.putIfAbsent(0x9A, today());
        data.putIfAbsent(0x9F37, randomBytes(4));
        data.putIfAbsent(0x9F6A, randomNumeric(4));
        final Transaction t = new Transaction(data);

        Map<Integer, byte[]> answer = send(t, apdu(0x00, 0xA4, 0x04, 0x00, PPSE));
        if (answer == null || answer.get(0x4F) == null) {
            return t;
        }
        answer = send(t, apdu(0x00, 0xA4, 0x04, 0x00, answer.get(0x4F)));
        if (answer == null) {
            return t;
        }
        t.pdolData = dolData(answer.get(0x9F38), data);
        final byte[] gpoResponse = body(t, exchange(t, apdu(0x80, 0xA8, 0x00, 0x00, tlv(0x83, t.pdolData))));
        if (gpoResponse == null) {
            return t;
        }
        final byte[] afl;
        if (gpoResponse[0] == (byte) 0x80) {
            // Format 1: AIP and AFL side by side in one data object.
            final byte[] value = parse(gpoResponse).get(0x80);
            t.aip = Arrays.copyOfRange(value, 0, 2);
            afl = Arrays.copyOfRange(value, 2, value.length);
        } else {
            final Map<Integer, byte[]> objects = parse(gpoResponse);
            t.aip = objects.get(0x82);
            afl = objects.getOrDefault(0x94, new byte[0]);
        }
        t.cardData.putIfAbsent(0x82, t.aip);

        for (int i = 0; i + 4 <= afl.length; i += 4) {
            final int sfi = (afl[i] & 0xFF) >> 3;
            for (int record = afl[i + 1] & 0xFF; record <= (afl[i + 2] & 0xFF); record++) {
                if (send(t, new byte[]{0x00, (byte) 0xB2, (byte) record, (byte) (sfi << 3 | 4), 0x00}) == null) {
                    return t;
                }
            }
        }

        final byte[] cdol1 = t.get(0x8C);
        t.mchip = t.aip != null && (t.aip[1] & 0x80) != 0 && cdol1 != null;
        if (t.mchip) {
            t.cdolData = dolData(cdol1, data);
            send(t, apdu(0x80, 0xAE, 0x80, 0x00, t.cdolData));
        } else {
            final byte[] udol = t.get(0x9F69);
            t.udolData = dolData(udol != null ? udol : DEFAULT_UDOL, data);
            send(t, apdu(0x80, 0x2A, 0x8E, 0x80, t.udolData));
        }
        return t;
    }

    /** Sends a command and parses its answer into the transaction; null when it failed. */
    private Map<Integer, byte[]> send(Transaction t, byte[] command) {
        final byte[] body = body(t, exchange(t, command));
        return body == null ? null : parse(body);
    }

    private byte[] exchange(Transaction t, byte[] command) {
        final byte[] response = card.apply(command);
        t.commands.add(command);
        t.responses.add(response);
        return response;
    }

    /** The data of a 90 00 answer (also kept in the transaction's card data), else null. */
    private static byte[] body(Transaction t, byte[] response) {
        if (response == null || response.length < 2) {
            t.statusWord = -1;
            return null;
        }
        t.statusWord = ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
        if (t.statusWord != 0x9000) {
            return null;
        }
        final byte[] body = Arrays.copyOf(response, response.length - 2);
        for (Map.Entry<Integer, byte[]> e : parse(body).entrySet()) {
            t.cardData.putIfAbsent(e.getKey(), e.getValue());
        }
        return body;
    }

    /** The values a data object list asks for, from the terminal data (zeros when missing). */
    private static byte[] dolData(byte[] dol, Map<Integer, byte[]> data) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (dol == null) {
            return out.toByteArray();
        }
        int i = 0;
        while (i < dol.length) {
            int tag = dol[i] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    i++;
                    tag = (tag << 8) | (dol[i] & 0xFF);
                } while ((dol[i] & 0x80) != 0);
            }
            i++;
            final int length = dol[i++] & 0xFF;
            final byte[] value = data.get(tag);
            final byte[] field = new byte[length];
            if (value != null) {
                // Numeric values are right aligned, others left aligned, cut to the length asked.
                final boolean numeric = tag == 0x9F02 || tag == 0x9F03 || tag == 0x9F1A || tag == 0x5F2A || tag == 0x9A
                        || tag == 0x9C || tag == 0x9F6A;
                final int n = Math.min(length, value.length);
                if (numeric) {
                    System.arraycopy(value, value.length - n, field, length - n, n);
                } else {
                    System.arraycopy(value, 0, field, 0, n);
                }
            }
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }

    /** Every primitive data object in BER-TLV data, looking inside templates; first one wins. */
    public static Map<Integer, byte[]> parse(byte[] data) {
        final Map<Integer, byte[]> objects = new HashMap<>();
        parse(data, 0, data.length, objects);
        return objects;
    }

    private static void parse(byte[] data, int offset, int end, Map<Integer, byte[]> objects) {
        while (offset < end) {
            if (data[offset] == 0x00 || data[offset] == (byte) 0xFF) {
                offset++;
                continue;
            }
            final boolean constructed = (data[offset] & 0x20) != 0;
            int tag = data[offset] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    offset++;
                    tag = (tag << 8) | (data[offset] & 0xFF);
                } while ((data[offset] & 0x80) != 0);
            }
            offset++;
            int length = data[offset++] & 0xFF;
            if ((length & 0x80) != 0) {
                final int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | (data[offset++] & 0xFF);
                }
            }
            if (offset + length > end) {
                throw new IllegalArgumentException("Malformed TLV data");
            }
            if (constructed) {
                parse(data, offset, offset + length, objects);
            } else {
                objects.putIfAbsent(tag, Arrays.copyOfRange(data, offset, offset + length));
            }
            offset += length;
        }
    }

    /** A case 4 command APDU with Le 00. */
    public static byte[] apdu(int cla, int ins, int p1, int p2, byte[] data) {
        final byte[] apdu = new byte[6 + data.length];
        apdu[0] = (byte) cla;
        apdu[1] = (byte) ins;
        apdu[2] = (byte) p1;
        apdu[3] = (byte) p2;
        apdu[4] = (byte) data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);
        return apdu;
    }

    public static byte[] tlv(int tag, byte[] value) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    /** Today as YYMMDD in BCD. */
    private static byte[] today() {
        final Calendar now = Calendar.getInstance();
        return new byte[]{bcd(now.get(Calendar.YEAR) % 100), bcd(now.get(Calendar.MONTH) + 1), bcd(now.get(Calendar.DAY_OF_MONTH))};
    }

    private static byte bcd(int twoDigits) {
        return (byte) ((twoDigits / 10) << 4 | twoDigits % 10);
    }

    private byte[] randomBytes(int length) {
        final byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private byte[] randomNumeric(int length) {
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = bcd(random.nextInt(100));
        }
        return bytes;
    }
}
