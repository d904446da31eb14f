/*
 * Reads the result code and message from a server reply and turns them into the operation's error
 * state, for operations run through XmlHttpClient. The calls run in a fixed order. endDocument
 * first copies resultado and mensaje from respuesta/respuesta-error into responseCode and
 * responseMessage. Then processFinishedOperation runs checkResponseError, which maps the code to a
 * localized string resource and decides whether the reply counts as a failure. Next it records
 * that outcome through setError. Last, it decodes the raw reply body and ends the session if a
 * logon tag appears. State lives in the public toolbox, responseCode and responseMessage fields
 * and in the inherited hasError, error and errorMessage fields.
 */
package com.rensatec.wallet.model.parsing.operations;

import android.annotation.SuppressLint;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.XmlHttpOperation;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.SAXResponse;
import com.cybenor.blocks.xhclient.parsing.DocumentDescription;
import com.cybenor.blocks.xhclient.parsing.Element;
import com.cybenor.blocks.xhclient.parsing.ElementDescription;

import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

/**
 * Base operation that reads the server's error block and maps its result code to a message.
 */
@SuppressLint("DefaultLocale")
public class BaseOperation extends XmlHttpOperation {

    /**
     * Result codes that checkResponseError compares, as exact strings, against the text read from
     * resultado. Each code has three or four digits with leading zeros kept, so 000 is not the
     * same value as 0. Every constant is at least three characters long, so each one passes the
     * length guard at the top of checkResponseError.
     */
    public static final String RESPONSE_CODE_000 = "000";
    public static final String RESPONSE_CODE_001 = "001";
    public static final String RESPONSE_CODE_002 = "002";
    public static final String RESPONSE_CODE_003 = "003";
    public static final String RESPONSE_CODE_004 = "004";
    public static final String RESPONSE_CODE_005 = "005";
    public static final String RESPONSE_CODE_006 = "006";
    public static final String RESPONSE_CODE_007 = "007";
    /**
     * The list jumps from 007 to 100, so codes 008 to 099 have no constant. A reply carrying one
     * of them reaches the final else branch, gets the generic message, and is flagged as an error.
     */
    public static final String RESPONSE_CODE_100 = "100";
    public static final String RESPONSE_CODE_101 = "101";
    /**
     * The 9xx range starts here. Within it, 901, 907, 908, 909, 958 and 962 only set the message
     * and return false. All the other 9xx constants fall through to the shared return true and are
     * flagged as errors.
     */
    public static final String RESPONSE_CODE_901 = "901";
    public static final String RESPONSE_CODE_902 = "902";
    public static final String RESPONSE_CODE_903 = "903";
    public static final String RESPONSE_CODE_904 = "904";
    public static final String RESPONSE_CODE_905 = "905";
    public static final String RESPONSE_CODE_906 = "906";
    public static final String RESPONSE_CODE_907 = "907";
    public static final String RESPONSE_CODE_908 = "908";
    public static final String RESPONSE_CODE_909 = "909";
    public static final String RESPONSE_CODE_910 = "910";
    public static final String RESPONSE_CODE_911 = "911";
    public static final String RESPONSE_CODE_912 = "912";
    public static final String RESPONSE_CODE_913 = "913";
    public static final String RESPONSE_CODE_914 = "914";
    public static final String RESPONSE_CODE_915 = "915";
    public static final String RESPONSE_CODE_916 = "916";
    public static final String RESPONSE_CODE_917 = "917";
    public static final String RESPONSE_CODE_918 = "918";
    public static final String RESPONSE_CODE_919 = "919";
    public static final String RESPONSE_CODE_920 = "920";
    public static final String RESPONSE_CODE_921 = "921";
    public static final String RESPONSE_CODE_922 = "922";
    public static final String RESPONSE_CODE_923 = "923";
    public static final String RESPONSE_CODE_924 = "924";
    public static final String RESPONSE_CODE_925 = "925";
    public static final String RESPONSE_CODE_926 = "926";
    public static final String RESPONSE_CODE_927 = "927";
    public static final String RESPONSE_CODE_928 = "928";
    public static final String RESPONSE_CODE_929 = "929";
    public static final String RESPONSE_CODE_930 = "930";
    public static final String RESPONSE_CODE_931 = "931";
    public static final String RESPONSE_CODE_932 = "932";
    public static final String RESPONSE_CODE_933 = "933";
    public static final String RESPONSE_CODE_934 = "934";
    public static final String RESPONSE_CODE_935 = "935";
    public static final String RESPONSE_CODE_936 = "936";
    public static final String RESPONSE_CODE_937 = "937";
    public static final String RESPONSE_CODE_938 = "938";
    public static final String RESPONSE_CODE_939 = "939";
    public static final String RESPONSE_CODE_940 = "940";
    public static final String RESPONSE_CODE_941 = "941";
    public static final String RESPONSE_CODE_942 = "942";
    public static final String RESPONSE_CODE_943 = "943";
    public static final String RESPONSE_CODE_944 = "944";
    public static final String RESPONSE_CODE_945 = "945";
    public static final String RESPONSE_CODE_946 = "946";
    public static final String RESPONSE_CODE_947 = "947";
    public static final String RESPONSE_CODE_948 = "948";
    public static final String RESPONSE_CODE_949 = "949";
    public static final String RESPONSE_CODE_950 = "950";
    public static final String RESPONSE_CODE_951 = "951";
    public static final String RESPONSE_CODE_952 = "952";
    public static final String RESPONSE_CODE_953 = "953";
    public static final String RESPONSE_CODE_954 = "954";
    public static final String RESPONSE_CODE_955 = "955";
    public static final String RESPONSE_CODE_956 = "956";
    public static final String RESPONSE_CODE_957 = "957";
    public static final String RESPONSE_CODE_958 = "958";
    public static final String RESPONSE_CODE_959 = "959";
    public static final String RESPONSE_CODE_960 = "960";
    public static final String RESPONSE_CODE_961 = "961";
    public static final String RESPONSE_CODE_962 = "962";
    public static final String RESPONSE_CODE_963 = "963";
    public static final String RESPONSE_CODE_964 = "964";
    public static final String RESPONSE_CODE_965 = "965";
    public static final String RESPONSE_CODE_966 = "966";
    public static final String RESPONSE_CODE_967 = "967";
    public static final String RESPONSE_CODE_968 = "968";
    public static final String RESPONSE_CODE_969 = "969";
    /**
     * The list skips 970 to 980, 982 to 985, 993 to 995 and 998 to 1000. A reply with one of those
     * codes gets the SEROTHER message and is flagged as an error, the same as any unknown code.
     */
    public static final String RESPONSE_CODE_981 = "981";
    public static final String RESPONSE_CODE_986 = "986";
    public static final String RESPONSE_CODE_987 = "987";
    public static final String RESPONSE_CODE_988 = "988";
    public static final String RESPONSE_CODE_989 = "989";
    public static final String RESPONSE_CODE_990 = "990";
    public static final String RESPONSE_CODE_991 = "991";
    public static final String RESPONSE_CODE_992 = "992";
    public static final String RESPONSE_CODE_996 = "996";
    public static final String RESPONSE_CODE_997 = "997";
    /**
     * Four-digit codes begin here. Their resource keys keep the same SER0000 prefix, so 1001 maps
     * to SER00001001, one character longer than a three-digit key such as SER0000901.
     */
    public static final String RESPONSE_CODE_1001 = "1001";
    public static final String RESPONSE_CODE_1002 = "1002";
    public static final String RESPONSE_CODE_1003 = "1003";
    public static final String RESPONSE_CODE_1004 = "1004";
    public static final String RESPONSE_CODE_1005 = "1005";
    public static final String RESPONSE_CODE_1006 = "1006";
    public static final String RESPONSE_CODE_1007 = "1007";
    public static final String RESPONSE_CODE_1008 = "1008";
    public static final String RESPONSE_CODE_1009 = "1009";
    public static final String RESPONSE_CODE_1010 = "1010";
    /**
     * 1011 starts a block of twelve codes, 1011 through 1022, each of which returns false in
     * checkResponseError. The four-digit codes on either side, 1001 to 1010 and 1023 to 1051, are
     * flagged as errors.
     */
    public static final String RESPONSE_CODE_1011 = "1011";
    public static final String RESPONSE_CODE_1012 = "1012";
    public static final String RESPONSE_CODE_1013 = "1013";
    public static final String RESPONSE_CODE_1014 = "1014";
    public static final String RESPONSE_CODE_1015 = "1015";
    public static final String RESPONSE_CODE_1016 = "1016";
    public static final String RESPONSE_CODE_1017 = "1017";
    public static final String RESPONSE_CODE_1018 = "1018";
    public static final String RESPONSE_CODE_1019 = "1019";
    public static final String RESPONSE_CODE_1020 = "1020";
    public static final String RESPONSE_CODE_1021 = "1021";
    public static final String RESPONSE_CODE_1022 = "1022";
    public static final String RESPONSE_CODE_1023 = "1023";
    public static final String RESPONSE_CODE_1024 = "1024";
    public static final String RESPONSE_CODE_1025 = "1025";
    public static final String RESPONSE_CODE_1026 = "1026";
    public static final String RESPONSE_CODE_1027 = "1027";
    public static final String RESPONSE_CODE_1028 = "1028";
    public static final String RESPONSE_CODE_1029 = "1029";
    public static final String RESPONSE_CODE_1030 = "1030";
    public static final String RESPONSE_CODE_1031 = "1031";
    public static final String RESPONSE_CODE_1032 = "1032";
    public static final String RESPONSE_CODE_1033 = "1033";
    public static final String RESPONSE_CODE_1034 = "1034";
    public static final String RESPONSE_CODE_1035 = "1035";
    public static final String RESPONSE_CODE_1036 = "1036";
    public static final String RESPONSE_CODE_1037 = "1037";
    public static final String RESPONSE_CODE_1038 = "1038";
    public static final String RESPONSE_CODE_1039 = "1039";
    public static final String RESPONSE_CODE_1040 = "1040";
    public static final String RESPONSE_CODE_1041 = "1041";
    public static final String RESPONSE_CODE_1042 = "1042";
    public static final String RESPONSE_CODE_1043 = "1043";
    public static final String RESPONSE_CODE_1044 = "1044";
    public static final String RESPONSE_CODE_1045 = "1045";
    public static final String RESPONSE_CODE_1046 = "1046";
    public static final String RESPONSE_CODE_1047 = "1047";
    public static final String RESPONSE_CODE_1048 = "1048";
    public static final String RESPONSE_CODE_1049 = "1049";
    public static final String RESPONSE_CODE_1050 = "1050";
    public static final String RESPONSE_CODE_1051 = "1051";
    /**
     * Describes a respuesta-error element with resultado and mensaje children, the same names
     * endDocument reads by hand. It is static but not final, so every operation shares one
     * instance and the reference can be reassigned.
     */
    public static ElementDescription ERROR_DECLARATION = new ElementDescription(
            "respuesta-error", new ElementDescription[]{
            new ElementDescription("resultado"),
            new ElementDescription("mensaje")});
    /**
     * Gives access to the application, used for string lookups and session expiry, and to the
     * logger. checkResponseError calls through it with no null check whenever a code passes the
     * length guard, so it must be set before a reply with a code is processed.
     */
    public ToolBox toolbox;
    /**
     * Holds the raw resultado text that endDocument sets. On a fresh operation it stays null when
     * the reply has no respuesta-error block, which makes checkResponseError return false.
     */
    public String responseCode;
    /**
     * Starts as the server's mensaje text. checkResponseError overwrites it with a localized
     * string whenever the code passes the length guard, so from then on it holds the local text,
     * not the server's.
     */
    public String responseMessage;

    /**
     * Passes the document description to XmlHttpOperation and stores the toolbox without checking
     * it for null.
     */
    public BaseOperation(DocumentDescription documentDescription, ToolBox toolbox) {
        super(documentDescription);
        this.toolbox = toolbox;
    }

    /**
     * Maps the response code to a message.
     * Some codes only set the message and are not reported as errors.
     *
     * @return if the response code is treated as an error.
     */
    public boolean checkResponseError() {
        // Guard: a null code, or one shorter than three characters after trimming, skips every
        // lookup, returns false and keeps the server's message. The trim applies only to this
        // length test, while the equals calls below compare the untrimmed value. So a code that
        // arrives as " 902" passes the guard, matches no constant, and ends in the else branch as
        // a flagged error.
        if (responseCode != null && responseCode.trim().length() >= 3) {
            // The comparisons run from top to bottom and stop at the first match. Each constant is
            // a distinct string, so the order changes only how many comparisons a code costs,
            // never which branch it selects.
            if (RESPONSE_CODE_000.equals(responseCode)) {
                // Each resource key is SER0000 followed by the code, so 000 reads SER0000000 and
                // 902 reads SER0000902. The string is resolved through the application's
                // resources.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000000);
                // Returning false means processFinishedOperation makes no setError call for this
                // code. The operation keeps whatever error state it already had, and
                // responseMessage still holds the mapped text.
                return false;
            } else if (RESPONSE_CODE_001.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000001);
                return false;
            } else if (RESPONSE_CODE_002.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000002);
                return false;
            } else if (RESPONSE_CODE_003.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000003);
                return false;
            } else if (RESPONSE_CODE_004.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000004);
                return false;
            } else if (RESPONSE_CODE_005.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000005);
                return false;
            } else if (RESPONSE_CODE_006.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000006);
                return false;
            } else if (RESPONSE_CODE_007.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000007);
                return false;
            } else if (RESPONSE_CODE_100.equals(responseCode)) {
                // 100 and 101 also only set the message. Together with 000 to 007, this makes
                // every listed code below 900 a non-error.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000100);
                return false;
            } else if (RESPONSE_CODE_101.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000101);
                return false;
            } else if (RESPONSE_CODE_901.equals(responseCode)) {
                // 901 is the first 9xx code that returns early. Compare 902 just below, whose
                // branch has no return and so ends up at the shared return true.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000901);
                return false;
            } else if (RESPONSE_CODE_902.equals(responseCode)) {
                // This branch has no return. After the message is set, control leaves the if-else
                // chain and reaches the return true at the end, which flags 902 as an error. Every
                // branch without its own return works the same way.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000902);
            } else if (RESPONSE_CODE_903.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000903);
            } else if (RESPONSE_CODE_904.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000904);
            } else if (RESPONSE_CODE_905.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000905);
            } else if (RESPONSE_CODE_906.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000906);
            } else if (RESPONSE_CODE_907.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000907);
                // 907, 908 and 909 form a run of non-error codes in the middle of the 9xx range.
                // 906 before it and 910 after it are both flagged.
                return false;
            } else if (RESPONSE_CODE_908.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000908);
                return false;
            } else if (RESPONSE_CODE_909.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000909);
                return false;
            } else if (RESPONSE_CODE_910.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000910);
            } else if (RESPONSE_CODE_911.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000911);
            } else if (RESPONSE_CODE_912.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000912);
            } else if (RESPONSE_CODE_913.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000913);
            } else if (RESPONSE_CODE_914.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000914);
            } else if (RESPONSE_CODE_915.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000915);
            } else if (RESPONSE_CODE_916.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000916);
            } else if (RESPONSE_CODE_917.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000917);
            } else if (RESPONSE_CODE_918.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000918);
            } else if (RESPONSE_CODE_919.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000919);
            } else if (RESPONSE_CODE_920.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000920);
            } else if (RESPONSE_CODE_921.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000921);
            } else if (RESPONSE_CODE_922.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000922);
            } else if (RESPONSE_CODE_923.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000923);
            } else if (RESPONSE_CODE_924.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000924);
            } else if (RESPONSE_CODE_925.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000925);
            } else if (RESPONSE_CODE_926.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000926);
            } else if (RESPONSE_CODE_927.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000927);
            } else if (RESPONSE_CODE_928.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000928);
            } else if (RESPONSE_CODE_929.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000929);
            } else if (RESPONSE_CODE_930.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000930);
            } else if (RESPONSE_CODE_931.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000931);
            } else if (RESPONSE_CODE_932.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000932);
            } else if (RESPONSE_CODE_933.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000933);
            } else if (RESPONSE_CODE_934.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000934);
            } else if (RESPONSE_CODE_935.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000935);
            } else if (RESPONSE_CODE_936.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000936);
            } else if (RESPONSE_CODE_937.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000937);
            } else if (RESPONSE_CODE_938.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000938);
            } else if (RESPONSE_CODE_939.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000939);
            } else if (RESPONSE_CODE_940.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000940);
            } else if (RESPONSE_CODE_941.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000941);
            } else if (RESPONSE_CODE_942.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000942);
            } else if (RESPONSE_CODE_943.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000943);
            } else if (RESPONSE_CODE_944.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000944);
            } else if (RESPONSE_CODE_945.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000945);
            } else if (RESPONSE_CODE_946.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000946);
            } else if (RESPONSE_CODE_947.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000947);
            } else if (RESPONSE_CODE_948.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000948);
            } else if (RESPONSE_CODE_949.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000949);
            } else if (RESPONSE_CODE_950.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000950);
            } else if (RESPONSE_CODE_951.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000951);
            } else if (RESPONSE_CODE_952.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000952);
            } else if (RESPONSE_CODE_953.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000953);
            } else if (RESPONSE_CODE_954.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000954);
            } else if (RESPONSE_CODE_955.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000955);
            } else if (RESPONSE_CODE_956.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000956);
            } else if (RESPONSE_CODE_957.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000957);
            } else if (RESPONSE_CODE_958.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000958);
                // 958 is one of only two codes between 910 and 997 that return false. 957 above
                // and 959 below are flagged.
                return false;
            } else if (RESPONSE_CODE_959.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000959);
            } else if (RESPONSE_CODE_960.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000960);
            } else if (RESPONSE_CODE_961.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000961);
            } else if (RESPONSE_CODE_962.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000962);
                // 962 also returns false, even though 961 and 963 on either side are flagged.
                return false;
            } else if (RESPONSE_CODE_963.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000963);
            } else if (RESPONSE_CODE_964.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000964);
            } else if (RESPONSE_CODE_965.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000965);
            } else if (RESPONSE_CODE_966.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000966);
            } else if (RESPONSE_CODE_967.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000967);
            } else if (RESPONSE_CODE_968.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000968);
            } else if (RESPONSE_CODE_969.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000969);
            } else if (RESPONSE_CODE_981.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000981);
            } else if (RESPONSE_CODE_986.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000986);
            } else if (RESPONSE_CODE_987.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000987);
            } else if (RESPONSE_CODE_988.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000988);
            } else if (RESPONSE_CODE_989.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000989);
            } else if (RESPONSE_CODE_990.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000990);
            } else if (RESPONSE_CODE_991.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000991);
            } else if (RESPONSE_CODE_992.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000992);
            } else if (RESPONSE_CODE_996.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000996);
            } else if (RESPONSE_CODE_997.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER0000997);
            } else if (RESPONSE_CODE_1001.equals(responseCode)) {
                // From 1001 on, the keys gain a digit: SER0000 plus 1001 gives SER00001001. Codes
                // 1001 to 1010 have no return, so they are flagged.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001001);
            } else if (RESPONSE_CODE_1002.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001002);
            } else if (RESPONSE_CODE_1003.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001003);
            } else if (RESPONSE_CODE_1004.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001004);
            } else if (RESPONSE_CODE_1005.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001005);
            } else if (RESPONSE_CODE_1006.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001006);
            } else if (RESPONSE_CODE_1007.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001007);
            } else if (RESPONSE_CODE_1008.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001008);
            } else if (RESPONSE_CODE_1009.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001009);
            } else if (RESPONSE_CODE_1010.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001010);
            } else if (RESPONSE_CODE_1011.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001011);
                // This is the first return false of the 1011 to 1022 block. None of these codes
                // sets the operation's error flag in processFinishedOperation.
                return false;
            } else if (RESPONSE_CODE_1012.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001012);
                return false;
            } else if (RESPONSE_CODE_1013.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001013);
                return false;
            } else if (RESPONSE_CODE_1014.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001014);
                return false;
            } else if (RESPONSE_CODE_1015.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001015);
                return false;
            } else if (RESPONSE_CODE_1016.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001016);
                return false;
            } else if (RESPONSE_CODE_1017.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001017);
                return false;
            } else if (RESPONSE_CODE_1018.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001018);
                return false;
            } else if (RESPONSE_CODE_1019.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001019);
                return false;
            } else if (RESPONSE_CODE_1020.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001020);
                return false;
            } else if (RESPONSE_CODE_1021.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001021);
                return false;
            } else if (RESPONSE_CODE_1022.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001022);
                // 1022 is the last code in the chain that returns false. From 1023 on, every
                // branch falls through to the shared return true again.
                return false;
            } else if (RESPONSE_CODE_1023.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001023);
            } else if (RESPONSE_CODE_1024.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001024);
            } else if (RESPONSE_CODE_1025.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001025);
            } else if (RESPONSE_CODE_1026.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001026);
            } else if (RESPONSE_CODE_1027.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001027);
            } else if (RESPONSE_CODE_1028.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001028);
            } else if (RESPONSE_CODE_1029.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001029);
            } else if (RESPONSE_CODE_1030.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001030);
            } else if (RESPONSE_CODE_1031.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001031);
            } else if (RESPONSE_CODE_1032.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001032);
            } else if (RESPONSE_CODE_1033.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001033);
            } else if (RESPONSE_CODE_1034.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001034);
            } else if (RESPONSE_CODE_1035.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001035);
            } else if (RESPONSE_CODE_1036.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001036);
            } else if (RESPONSE_CODE_1037.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001037);
            } else if (RESPONSE_CODE_1038.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001038);
            } else if (RESPONSE_CODE_1039.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001039);
            } else if (RESPONSE_CODE_1040.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001040);
            } else if (RESPONSE_CODE_1041.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001041);
            } else if (RESPONSE_CODE_1042.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001042);
            } else if (RESPONSE_CODE_1043.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001043);
            } else if (RESPONSE_CODE_1044.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001044);
            } else if (RESPONSE_CODE_1045.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001045);
            } else if (RESPONSE_CODE_1046.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001046);
            } else if (RESPONSE_CODE_1047.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001047);
            } else if (RESPONSE_CODE_1048.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001048);
            } else if (RESPONSE_CODE_1049.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001049);
            } else if (RESPONSE_CODE_1050.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001050);
            } else if (RESPONSE_CODE_1051.equals(responseCode)) {
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SER00001051);
            } else {
                // Any code of three or more characters that matches no constant gets the generic
                // SEROTHER text. That includes an unlisted number and a value padded with spaces.
                // The return below then flags it as an error.
                responseMessage = toolbox.getApplication()
                        .getString(R.string.SEROTHER);
            }
            // The shared exit for every matched branch without its own return, and for the else.
            // It is reached only after the length guard has passed.
            return true;
        }
        // Reached only when the guard fails. A missing or too-short code never marks the operation
        // as failed and never replaces the server's message.
        return false;
    }

    /**
     * Reads the error code and message once the xml document ends
     */
    @Override
    public void endDocument() throws SAXException {
        // Calls the superclass first, so the inherited end-of-document handling runs before this
        // method reads rootElement.
        super.endDocument();
        Element respuestaElement;
        Element respuestaErrorElement;
        // Each level is tested for null. A reply without respuesta, or without respuesta-error
        // inside it, leaves responseCode and responseMessage as they were. On a fresh operation
        // both are null, and checkResponseError then returns false.
        if (rootElement != null) {
            // Each lookup is assigned and tested in the same expression, so respuestaElement and
            // respuestaErrorElement are used only once they are known to be non-null.
            if ((respuestaElement = rootElement.getElement("respuesta")) != null) {
                if ((respuestaErrorElement = respuestaElement.getElement("respuesta-error")) != null) {
                    // Reads the resultado and mensaje children by name, the same names declared in
                    // ERROR_DECLARATION. checkResponseError later reads the code and may replace
                    // the message.
                    responseCode = respuestaErrorElement.getText("resultado");
                    responseMessage = respuestaErrorElement.getText("mensaje");
                }
            }
        }
    }

    /**
     * Ends the user's session through the application's sessionExpired. processFinishedOperation
     * calls it when the reply body contains a logon tag. Because it is public, other code can call
     * it directly as well.
     */
    public void logOut() {
        // The log line is written before any session change, so every call to this method is
        // recorded, including calls where the application turns out to be missing.
        toolbox.getLogger().logLine("BaseOperation",
                "log out");
        // sessionExpired is reached only when both the toolbox and its application are non-null.
        // Otherwise the method ends after logging.
        if (toolbox != null) {
            WalletApplication application = toolbox.getApplication();
            if (application != null)
                application.sessionExpired();
        }
    }

    /**
     * Runs after the request completes, and the order of its steps matters. First the result code
     * is checked, so a mapped error is recorded. Then the raw body is scanned for a logon tag. If
     * one is found, a second setError replaces the first one before the session is ended.
     */
    @Override
    public void processFinishedOperation(
            XmlHttpClient.RequestInformation request, boolean isDataBroadcasted) {
        // Only a true result records an error here. For non-error codes, or for a missing code, no
        // setError call happens at this step, so any earlier error state stays.
        if (checkResponseError()) {
            setError(true, responseCode, responseMessage);
        }

        // The reply is used in two forms. getResponse supplies the bytes. The inherited response
        // field, seen as a SAXResponse, supplies the charset and decides whether the scan happens
        // at all.
        HttpResponse response = getResponse();
        SAXResponse saxResponse = this.response;
        if (saxResponse != null) {
            String charset = saxResponse.getCharset();
            // Falls back to UTF-8 when the reply did not state a charset.
            if (charset == null)
                charset = "UTF-8";
            // Stays null if decoding fails, and a null value skips the logon scan below.
            String responseString = null;
            byte[] content = response.getContent();
            try {
                // A null body becomes an empty string, which contains no logon tag, so the logout
                // branch is not taken.
                if (content != null)
                    responseString = new String(content, charset);
                else
                    responseString = "";
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name is logged here, and responseString stays null. The
                // logon check is then skipped, and the error state from the first step is kept.
                Tools.logThrowable("BaseOperation", e);
            }

            // A logon tag in the response means the session is no longer valid
            if (responseString != null && (responseString.toLowerCase().contains("</logon>") || responseString.toLowerCase().contains("<\\logon>") || responseString.toLowerCase().contains("<logon/>"))) {
                // The body is lowercased before matching, so </LOGON> or <Logon/> also count.
                // Three forms are accepted: a closing tag, a backslash form and a self-closing
                // tag. The lowercasing uses the default locale, which is the lint check that the
                // class-level DefaultLocale suppression silences. The general_error string takes
                // the place of the mapped message.
                String errorMessage = toolbox.getApplication().getString(R.string.general_error);
                // hasError is set to false here even if the first step set it to true.
                // responseCode is passed through unchanged, so error still holds the server's
                // resultado, or null if none was read.
                setError(false, responseCode, errorMessage);
                // logOut comes after setError, so the stored message is already the general error
                // by the time sessionExpired runs.
                logOut();
            }
        }
    }

    /**
     * Replaces all three inherited error fields together, and the last call wins. That is how the
     * logon branch in processFinishedOperation overrides an error mapped earlier.
     */
    public void setError(boolean hasError, String errorCode,
                         String errorMessage) {
        this.hasError = hasError;
        // error holds the code string, not a flag. It can be null when the reply had no
        // respuesta-error block and the logon branch makes the call.
        this.error = errorCode;
        // errorMessage comes either from the mapped resource text or from general_error, depending
        // on which call in processFinishedOperation ran last.
        this.errorMessage = errorMessage;
    }

}
