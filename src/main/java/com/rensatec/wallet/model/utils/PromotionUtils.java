/*
 * Static helpers that turn a Promotion model into display values for promotion screens. They cover
 * descriptions and image URLs picked by id from the promotion's lists, a usage-type label, a
 * capitalised name, end-date text, a distance label from the farthest store, a benefit label with
 * a matching title resource, and text sizes chosen by label length. Each method is stateless and
 * reads only its arguments, string resources and ConfigurationUtils or DateUtils, so calls can
 * come in any order. Several methods return an empty string for a null promotion, while
 * getPromotionDistance requires a non-null one.
 */
package com.rensatec.wallet.model.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.model.Currency;
import com.rensatec.enpp.model.Description;
import com.rensatec.enpp.model.Discount;
import com.rensatec.enpp.model.Promotion;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.Tools;

import java.text.DecimalFormat;
import java.util.Locale;

@SuppressWarnings("unused")
public class PromotionUtils {

    public static final String TAG = "PromotionUtils";

    /**
     * Promotion type ids compared against getPromotionTypeDesc().getId() in the type switches.
     */
    public static final String RATE = "RATE";
    public static final String FIXED = "FIXED";
    /**
     * Image ids for the thumbnail and detail images, then the usage-type ids read by isOnLine and
     * isPhysical.
     */
    public static String LIST = "LIST";
    public static String DETAIL = "DETAIL";
    public static String ONLINE = "ONLINE";
    public static String PHYSICAL = "PHYSICAL";
    /**
     * Units appended by getPromotionDistance.
     */
    public static final String METERS_UNIT = "m";
    public static final String KILOMETERS_UNIT = "km";
    /**
     * Description ids that pick the long and short texts.
     */
    public static final String EXTENDED = "EXTENDED";
    public static final String SUMMARY = "SUMMARY";

    /**
     * Returns the value of the entry whose id is EXTENDED. The loop has no break, so when several
     * entries match the last one wins, and when none match an empty string is returned.
     */
    public static String getLongDescription(Promotion promotion) {
        String longDescription = "";
        if (promotion != null) {
            for (Description description : promotion.getListDescription()) {
                if (description.getId().equals(EXTENDED)) {
                    longDescription = description.getValue();
                }
            }
        }
        return longDescription;
    }

    /**
     * Same search as getLongDescription, but for the SUMMARY id.
     */
    public static String getShortDescription(Promotion promotion) {
        String shortDescription = "";
        if (promotion != null) {
            for (Description description : promotion.getListDescription()) {
                if (description.getId().equals(SUMMARY)) {
                    shortDescription = description.getValue();
                }
            }
        }
        return shortDescription;
    }

    /**
     * The combined case is checked first because isOnLine and isPhysical accept only single-entry
     * lists. Two entries give the combined label, a single ONLINE or PHYSICAL entry gives its own
     * label, and anything else gives an empty string.
     */
    public static String getUsageType(Context context, Promotion promotion) {
        if (isOnlineAndPhysical(promotion)) {
            return context.getString(R.string.promotions_online_and_physical);
        }
        if (isOnLine(promotion)) {
            return context.getString(R.string.promotions_online);
        }
        if (isPhysical(promotion)) {
            return context.getString(R.string.promotions_physical);
        }
        return "";
    }

    /**
     * Counts entries only, so any two usage-type entries count as online and physical whatever
     * their ids.
     */
    public static boolean isOnlineAndPhysical(Promotion promotion) {
        return promotion != null
                && !promotion.getUsageTypeListDescription().isEmpty()
                && promotion.getUsageTypeListDescription().size() == 2;
    }

    /**
     * True only for a single-entry list whose id is ONLINE; for example, [ONLINE, PHYSICAL] gives
     * false here.
     */
    public static boolean isOnLine(Promotion promotion) {
        return promotion != null
                && !promotion.getUsageTypeListDescription().isEmpty()
                && promotion.getUsageTypeListDescription().size() == 1
                && promotion.getUsageTypeListDescription().get(0).getId().equals(ONLINE);
    }

    public static boolean isPhysical(Promotion promotion) {
        return promotion != null
                && !promotion.getUsageTypeListDescription().isEmpty()
                && promotion.getUsageTypeListDescription().size() == 1
                && promotion.getUsageTypeListDescription().get(0).getId().equals(PHYSICAL);
    }

    public static String getPromotionName(Promotion promotion) {
        return promotion != null ? StringUtils.firstLetterUpperCase(promotion.getName()) : "";
    }

    /**
     * Returns the URL of the LIST image entry, used as the thumbnail. The last match wins, and a
     * null or empty image list yields an empty string.
     */
    public static String getPromotionImageThumbUrl(Promotion promotion) {
        String imageUrl = "";
        if (promotion != null
                && promotion.getListImgDescription() != null
                && !promotion.getListImgDescription().isEmpty()) {
            for (Description description : promotion.getListImgDescription()) {
                if (description.getId().equals(LIST)) {
                    imageUrl = description.getUrl();
                }
            }
        }
        return imageUrl;
    }

    /**
     * Same as getPromotionImageThumbUrl, but for the DETAIL image entry.
     */
    public static String getPromotionImageUrl(Promotion promotion) {
        String imageUrl = "";
        if (promotion != null
                && promotion.getListImgDescription() != null
                && !promotion.getListImgDescription().isEmpty()) {
            for (Description description : promotion.getListImgDescription()) {
                if (description.getId().equals(DETAIL)) {
                    imageUrl = description.getUrl();
                }
            }
        }
        return imageUrl;
    }

    public static String getLegalConditionsAndTerms(Promotion promotion) {
        return promotion != null ? promotion.getLegalConditions() : "";
    }

    public static String getHelpPhoneNumber() {
        return ConfigurationUtils.getLineBbvaPhone();
    }

    /**
     * DateUtils reformats the date only when one is present. Otherwise the template is still
     * filled, with an empty string, so the caller always gets the template text.
     */
    public static String getPromotionEndDate(Context context, Promotion promotion) {
        String endDate = promotion != null && !TextUtils.isEmpty(promotion.getEndDate())
                ? DateUtils.getStringDateDDMMYYYY(promotion.getEndDate())
                : "";
        return String.format(Locale.getDefault(),
                context.getString(R.string.promotions_date_end), endDate);
    }

    /**
     * Builds a label from the largest store distance, not the nearest. Stores at 300 and 1534 give
     * 1534, shown as "1.53km". Values of 1000 or less give whole metres, truncated, so 250.7
     * becomes "250m". No stores, or every store at 0, gives an empty string.
     */
    public static String getPromotionDistance(final Promotion promotion) {
        double distanceList = 0.0;
        if (promotion.getStores() != null) {
            for (int j = 0; j < promotion.getStores().size(); j++) {
                double distanceElement = promotion.getStores().get(j).getDistance();
                if (distanceList < distanceElement) {
                    distanceList = distanceElement;
                }
            }
        }
        if (distanceList > 1000) {
            // The "#.##" pattern prints at most two decimals and drops trailing zeros, so 2000
            // becomes "2km".
            final DecimalFormat df = new DecimalFormat("#.##");
            return df.format((distanceList / 1000)) + KILOMETERS_UNIT;
        } else if (distanceList == 0) {
            return "";
        } else {
            return ((int) distanceList) + METERS_UNIT;
        }
    }

    /**
     * Starts from the capitalised benefit text, then overrides it by type id. FIXED shows the
     * discount amount formatted in its currency, or an empty string if the discount, currency or
     * amount is missing. RATE shows the rate followed by the percentage string, trimmed. Any other
     * id keeps the benefit text.
     */
    public static String getPromotionTypeName(Context context, Promotion promotion) {
        String promotionTypeName = StringUtils.firstLetterUpperCase(
                promotion != null && promotion.getBenefit() != null
                        ? promotion.getBenefit()
                        : "");
        if (promotion != null
                && promotion.getPromotionTypeDesc() != null
                && !TextUtils.isEmpty(promotion.getPromotionTypeDesc().getId())) {
            switch (promotion.getPromotionTypeDesc().getId()) {
                case FIXED:
                    promotionTypeName = "";
                    Discount discount = promotion.getDiscount();
                    if (discount != null && discount.getCurrency() != null && discount.getAmount() != null) {
                        Double amount = Double.valueOf(discount.getAmount());
                        // The discount's currency key is looked up in the configured currency list
                        // to get the Currency passed to Tools.formatAmount.
                        Currency currency = ConfigurationUtils
                                .getCurrencyList()
                                .get(discount.getCurrency());
                        promotionTypeName = Tools.formatAmount(amount, currency);
                    }
                    break;
                case RATE:
                    promotionTypeName = (promotion.getRateDiscount()
                            + context.getString(R.string.promotion_percentage)).trim();
                    break;
            }
        }
        return promotionTypeName;
    }

    /**
     * Shrinks the font as the label grows: under 20 characters gives 25F, 21 to 30 gives 20F, 31
     * to 35 gives 18F, 36 to 40 gives 16F, and over 40 gives 14F. A length of exactly 20 matches
     * no range and reaches the final else, getting 25F like short text.
     */
    public static float calculateTextSizeDetailsTypeName(String text) {
        if (text.length() < 20) {
            return 25F;
        } else if (text.length() > 20 && text.length() <= 30) {
            return 20F;
        } else if (text.length() > 30 && text.length() <= 35) {
            return 18F;
        } else if (text.length() > 35 && text.length() <= 40) {
            return 16F;
        } else if (text.length() > 40) {
            return 14F;
        } else {
            return 25F;
        }
    }

    /**
     * Same thresholds as calculateTextSizeDetailsTypeName, but with a base of 22F both below 20
     * characters and at exactly 20.
     */
    public static float calculateTextSizeListTypeName(String text) {
        if (text.length() < 20) {
            return 22F;
        } else if (text.length() > 20 && text.length() <= 30) {
            return 20F;
        } else if (text.length() > 30 && text.length() <= 35) {
            return 18F;
        } else if (text.length() > 35 && text.length() <= 40) {
            return 16F;
        } else if (text.length() > 40) {
            return 14F;
        } else {
            return 22F;
        }
    }

    /**
     * Maps RATE and FIXED to their title resources. A null promotion, a missing type or any other
     * id returns -1, so callers must check for -1 before resolving it as a string.
     */
    @StringRes
    public static int getPromotionTypeTitle(Promotion promotion) {
        if (promotion != null
                && promotion.getPromotionTypeDesc() != null
                && !TextUtils.isEmpty(promotion.getPromotionTypeDesc().getId())) {
            switch (promotion.getPromotionTypeDesc().getId()) {
                case RATE:
                    return R.string.promotion_rate_name;
                case FIXED:
                    return R.string.promotion_fixed_name;
            }
        }
        return -1;
    }
}
