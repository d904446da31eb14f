/*
 * Assembles the lists of Rule checks used for card risk management on three payment paths:
 * contactless Magstripe, contactless M/Chip and remote payment. The two contactless builders start
 * from commonRules and then append a context match rule, a transaction condition rule and a POI
 * authentication rule. The remote payment builder makes its own list, reading its flags from a
 * RemotePaymentContext instead. Each list can be passed to CardRiskManager.getMasterCardAdvice,
 * where rule order changes only the order of the merged reasons, not the final assessment.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.riskmanager.CvmRiskManagerBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardVerificationResults;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.RemotePaymentContext;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ConditionOfUse;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

import app.mcm.rules.ConsentRule;
import app.mcm.rules.ContextMatchRule;
import app.mcm.rules.CredentialsAccessRule;
import app.mcm.rules.CredentialsAvailableRule;
import app.mcm.rules.PoiAuthenticationRule;
import app.mcm.rules.TransactionConditionRule;

import java.util.ArrayList;
import java.util.List;

public class RulesBuilder {

    /**
     * Builds the rules shared by the contactless Magstripe and M/Chip flows
     */
    public static List<Rule> commonRules(ContactlessContext context, TransactionInformation transactionInformation, boolean offlineSpendingExceeded) {
        // A new ArrayList is returned on each call because both contactless builders append
        // further rules to it.
        List<Rule> availableRules = new ArrayList<>();

        availableRules.add(new ConsentRule(context.isConsentGiven()));

        // The transaction range decides whether UMD credentials need CVM, with the scope fixed to
        // contactless.
        boolean areUmdCredentialsSubjectToCvmFor = context.getTransactionCredentialsManager().areUmdCredentialsSubjectToCvmFor(
                transactionInformation.getTransactionRange(), TransactionCredentialsManager.Scope.CONTACTLESS);
        // Only the ALWAYS validity lets credentials be used without user authentication; any other
        // validity gives false.
        boolean mayUmdCredentialsBeAccessedDuringContactlessTransactionRegardlessOfUserAuthentication =
                context.getUmdValidity() == CdCvmValidatorInformation.UmdValidity.ALWAYS;

        availableRules.add(new CredentialsAccessRule(
                context.isCdCvmEntered(),
                mayUmdCredentialsBeAccessedDuringContactlessTransactionRegardlessOfUserAuthentication,
                areUmdCredentialsSubjectToCvmFor));

        // The offline spending result is computed by the caller and passed through unchanged.
        availableRules.add(new CredentialsAvailableRule(offlineSpendingExceeded));
        return availableRules;
    }

    public static List<Rule> forMagstripe(ComputeCcCommandApdu computeCcCommandApdu, ContactlessContext context, TransactionInformation transactionInformation,
                                          byte[] iacDecline, boolean offlineSpendingExceeded) {
        // The Magstripe list extends the shared consent, credentials access and credentials
        // available rules.
        List<Rule> availableRules = commonRules(context, transactionInformation, offlineSpendingExceeded);

        // The amount and currency come from the COMPUTE CRYPTOGRAPHIC CHECKSUM command and are
        // compared against the context's Bl amount, Bl currency and exact-amount flag.
        availableRules.add(new ContextMatchRule(computeCcCommandApdu.getAuthorizedAmount(), computeCcCommandApdu.getTransactionCurrencyCode(),
                context.getBlAmount(), context.getBlCurrency(), context.isBlExactAmount()));

        // The flag is true when the tested bit of iacDecline[0] is clear, so iacDecline must hold
        // at least one byte.
        boolean iacDeclineFlag;
        // Domestic use tests bit 0x02 and any other condition tests 0x04. For example, 0x06 for a
        // domestic transaction gives 0x06 & 0x02 = 0x02, so the flag is false.
        if (transactionInformation.getConditionOfUse() == ConditionOfUse.DOMESTIC) {
            iacDeclineFlag = (iacDecline[0] & 0x02) != 0x02;
        } else {
            iacDeclineFlag = (iacDecline[0] & 0x04) != 0x04;
        }
        availableRules.add(new TransactionConditionRule(iacDeclineFlag));

        // Whether the user is authenticated recently enough is decided by the default CVM risk
        // manager. It uses the entered flag, the last successful authentication time and the
        // transaction information.
        availableRules.add(new PoiAuthenticationRule(context.isCdCvmEnabled(), context.isCdCvmEntered(), PoiAuthenticationRule.requiresCdCvm(transactionInformation),
                CvmRiskManagerBuilder.getDefault().isUserSufficientlyAuthenticated(context.isCdCvmEntered(), context.getLastSuccessfulAuthenticationTimeInMilliseconds(), transactionInformation),
                transactionInformation));
        return availableRules;
    }

    public static List<Rule> forMchip(GenerateAcCommandApdu generateAcCommandApdu, ContactlessContext context,
                                      TransactionInformation transactionInformation,
                                      CardVerificationResults cardVerificationResults,
                                      byte[] iacDecline, boolean offlineSpendingExceeded) {
        List<Rule> availableRules = commonRules(context, transactionInformation, offlineSpendingExceeded);

        // The same check as the Magstripe path, but the amount and currency come from the GENERATE
        // AC command.
        availableRules.add(new ContextMatchRule(generateAcCommandApdu.getAuthorizedAmount(), generateAcCommandApdu.getTransactionCurrencyCode(),
                context.getBlAmount(), context.getBlCurrency(), context.isBlExactAmount()));

        // M/Chip uses the card verification results against the decline mask instead of testing a
        // single bit, and a match found makes the flag false.
        availableRules.add(new TransactionConditionRule(!cardVerificationResults.isCiacDeclineMatchFound(iacDecline)));

        availableRules.add(new PoiAuthenticationRule(context.isCdCvmEnabled(), context.isCdCvmEntered(), PoiAuthenticationRule.requiresCdCvm(transactionInformation),
                CvmRiskManagerBuilder.getDefault().isUserSufficientlyAuthenticated(context.isCdCvmEntered(), context.getLastSuccessfulAuthenticationTimeInMilliseconds(), transactionInformation),
                transactionInformation));
        return availableRules;
    }

    public static List<Rule> forRemotePayment(RemotePaymentContext remotePaymentContext, TransactionInformation transactionInformation,
                                              CardVerificationResults cardVerificationResults, byte[] iacDecline, boolean offlineSpendingExceeded) {
        List<Rule> availableRules = new ArrayList<>();

        availableRules.add(new TransactionConditionRule(!cardVerificationResults.isCiacDeclineMatchFound(iacDecline)));
        availableRules.add(new ConsentRule(remotePaymentContext.isConsentGiven()));


        Rule poiAuthenticationRule;
        // For remote payment, CDCVM is required for every range except LOW_VALUE. The
        // sufficient-authentication argument is fixed to true, so no time-based check is made.
        poiAuthenticationRule = new
                PoiAuthenticationRule(remotePaymentContext.isCdCvmEnabled(),
                remotePaymentContext.isCdCvmEntered(),
                transactionInformation.getTransactionRange() != TransactionRange.LOW_VALUE,
                true,
                transactionInformation);
        availableRules.add(poiAuthenticationRule);

        // The same access check as the contactless flow, but with the remote payment credentials
        // scope.
        boolean areUmdCredentialsSubjectToCvmFor = remotePaymentContext.getTransactionCredentialsManager().areUmdCredentialsSubjectToCvmFor(
                transactionInformation.getTransactionRange(), TransactionCredentialsManager.Scope.REMOTE_PAYMENT);
        boolean credentialsAccessibleRegardlessUserAuthentication =
                remotePaymentContext.getUmdValidity() == CdCvmValidatorInformation.UmdValidity.ALWAYS;

        availableRules.add(new CredentialsAccessRule(remotePaymentContext.isCdCvmEntered(),
                credentialsAccessibleRegardlessUserAuthentication, areUmdCredentialsSubjectToCvmFor));

        // The offline spending flag is passed through just as in the contactless list.
        availableRules.add(new CredentialsAvailableRule(offlineSpendingExceeded));
        return availableRules;
    }
}
