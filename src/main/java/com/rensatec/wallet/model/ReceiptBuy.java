package com.rensatec.wallet.model;

import android.text.TextUtils;

import com.rensatec.enpp.model.Currency;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.tools.Tools;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReceiptBuy extends Receipt implements Serializable{

    public int idRegistryControl;
    /**
     * Boxed types let these fields stay null when the builder never set them, unlike
     * idRegistryControl, which defaults to 0.
     */
    public Integer quotasNumber;
    public Double commission;
    public Integer points;
    public Double rate;
    public Double tax;
    public Double totalAmount;
    public Date dateLimit;
    public Double pointsBalanceAmount;

    /**
     * A mutable builder whose fields mirror the receipt's. Each setter stores its value and
     * returns this, so calls can be chained. Each call to build creates a new receipt, so one
     * builder can produce several receipts from the same values.
     */
    public static class ReceiptBuyBuilder{

        public String receiptId;
        public int codeResponse;
        public Enums.RECEIPT_TYPE typeReceipt;
        public double balance;
        public boolean isRead;
        public Currency currency;
        public Date dateReceipt;
        public String descriptionReceipt;
        public int idRegistryControl;
        public Integer quotasNumber;
        public Double commission;
        public String numberCardObfuscated;
        public Integer points;
        public Double rate;
        public Double tax;
        public Double totalAmount;
        /**
         * Named limitDate here, but it ends up in the receipt's dateLimit field.
         */
        public Date limitDate;
        public Double pointsBalanceAmount;

        /**
         * receiptId and typeReceipt can be given only here, since no setter exists for them,
         * though the public fields can still be assigned directly.
         */
        public ReceiptBuyBuilder(final String receiptId, final Enums.RECEIPT_TYPE typeReceipt){
            this.receiptId = receiptId;
            this.typeReceipt = typeReceipt;
        }

        public ReceiptBuy build(){
            // The argument order must match the private constructor exactly. Several neighbouring
            // parameters share a type: commission, rate, tax and totalAmount are all Double, and
            // quotasNumber and points are Integer. A swap would compile and silently put values
            // into the wrong fields.
            return new ReceiptBuy(this.receiptId,
                        this.typeReceipt,
                        this.numberCardObfuscated,
                        this.dateReceipt,
                        this.balance,
                        this.currency,
                        this.descriptionReceipt,
                        this.isRead,
                        this.codeResponse,
                        this.quotasNumber,
                        this.commission,
                        this.rate,
                        this.tax,
                        this.totalAmount,
                        this.points,
                        this.pointsBalanceAmount,
                        this.limitDate,
                        this.idRegistryControl);
        }

        public ReceiptBuyBuilder setBalance(final double balance){
            this.balance = balance;
            return this;
        }

        public ReceiptBuyBuilder setCodeResponse(final int codeResponse){
            this.codeResponse = codeResponse;
            return this;
        }

        public ReceiptBuyBuilder setCommission(final Double commission){
            this.commission = commission;
            return this;
        }

        public ReceiptBuyBuilder setCurrency(final Currency currency){
            this.currency = currency;
            return this;
        }

        public ReceiptBuyBuilder setDateReceipt(final Date dateReceipt){
            this.dateReceipt = dateReceipt;
            return this;
        }

        public ReceiptBuyBuilder setDescriptionReceipt(final String descriptionReceipt){
            this.descriptionReceipt = descriptionReceipt;
            return this;
        }

        public ReceiptBuyBuilder setIdRegistryControl(final int idRegistryControl){
            this.idRegistryControl = idRegistryControl;
            return this;
        }

        public ReceiptBuyBuilder setLimitDate(final Date limitDate){
            this.limitDate = limitDate;
            return this;
        }

        public ReceiptBuyBuilder setNumberCardObfuscated(final String numberCardObfuscated){
            this.numberCardObfuscated = numberCardObfuscated;
            return this;
        }

        public ReceiptBuyBuilder setPoints(final Integer points){
            this.points = points;
            return this;
        }

        public ReceiptBuyBuilder setPointsBalanceAmount(final Double pointsBalanceAmount){
            this.pointsBalanceAmount = pointsBalanceAmount;
            return this;
        }

        public ReceiptBuyBuilder setQuotasNumber(final Integer quotasNumber){
            this.quotasNumber = quotasNumber;
            return this;
        }

        public ReceiptBuyBuilder setRate(final Double rate){
            this.rate = rate;
            return this;
        }

        public ReceiptBuyBuilder setRead(final boolean isRead){
            this.isRead = isRead;
            return this;
        }

        public ReceiptBuyBuilder setTax(final Double tax){
            this.tax = tax;
            return this;
        }

        public ReceiptBuyBuilder setTotalAmount(final Double totalAmount){
            this.totalAmount = totalAmount;
            return this;
        }
    }

    private ReceiptBuy(final String receiptId,
                      final Enums.RECEIPT_TYPE typeReceipt,
                      final String numberCardObfuscated,
                      final Date dateReceipt,
                      final double balance,
                      final Currency currency,
                      final String descriptionReceipt,
                      final boolean isRead,
                      final int codeResponse,
                      final Integer quotasNumber,
                      final Double commission,
                      final Double rate,
                      final Double tax,
                      final Double totalAmount,
                      final Integer points,
                      final Double pointsBalanceAmount,
                      final Date dateLimit,
                      final int idRegistryControl){

        this.receiptId = receiptId;
        // Calendar.getTime returns an instant, so the GMT zone does not change the value. The
        // result is simply the current moment, used only when no date was supplied.
        final Calendar greenwichCalendarReceipt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // A non-null dateReceipt matters because Receipt.compareTo calls compareTo on both
        // receipts' dates. With this default, sorting ReceiptBuy objects orders them newest first
        // without failing on a missing date.
        this.dateReceipt = (dateReceipt != null) ? dateReceipt : greenwichCalendarReceipt.getTime();
        this.typeReceipt = typeReceipt;
        this.numberCardObfuscated = numberCardObfuscated;
        // Both derived values depend on the card number. A null or empty number gives empty
        // strings, and Tools is called only when there is text to parse.
        this.binNumber = (!TextUtils.isEmpty(numberCardObfuscated)) ? Tools.getBinFromNumberCard(numberCardObfuscated) : "";
        this.numberPan4 = (!TextUtils.isEmpty(numberCardObfuscated)) ? Tools.getPan4FromNumberCard(numberCardObfuscated) : "";
        this.balance = balance;
        this.currency = currency;
        // A null or empty description becomes an empty string, so getDescriptionReceipt never
        // returns null for a built receipt.
        this.descriptionReceipt = !TextUtils.isEmpty(descriptionReceipt) ? descriptionReceipt : "";
        this.isRead = isRead;
        this.codeResponse = codeResponse;
        this.quotasNumber = quotasNumber;
        this.commission = commission;
        this.points = points;
        this.rate = rate;
        this.tax = tax;
        this.totalAmount = totalAmount;
        this.dateLimit = dateLimit;
        this.pointsBalanceAmount = pointsBalanceAmount;
        this.idRegistryControl = idRegistryControl;
    }

    /**
     * These overrides only delegate to Receipt, so they behave exactly like the inherited getters.
     */
    @Override
    public double getBalance(){
        return super.getBalance();
    }

    @Override
    public String getBinNumber(){
        return super.getBinNumber();
    }

    @Override
    public int getCodeResponse() {
        return super.getCodeResponse();
    }

    public Double getCommission(){
        return this.commission;
    }

    @Override
    public Currency getCurrency(){
        return super.getCurrency();
    }

    public Date getDateLimit(){
        return this.dateLimit;
    }

    @Override
    public Date getDateReceipt(){
        return super.getDateReceipt();
    }

    @Override
    public String getDescriptionReceipt(){
        return super.getDescriptionReceipt();
    }

    public int getIdRegistryControl(){
        return this.idRegistryControl;
    }

    @Override
    public String getNumberCardObfuscated(){
        // Uses the same null-to-empty rule as Receipt's version, so callers can use the result
        // without a null check.
        return (numberCardObfuscated == null) ? "" : numberCardObfuscated;
    }

    @Override
    public String getNumberPan4(){
        return super.getNumberPan4();
    }

    public Integer getPoints(){
        return this.points;
    }

    public Double getPointsBalanceAmount(){
        return this.pointsBalanceAmount;
    }

    public Integer getQuotasNumber(){
        return this.quotasNumber;
    }

    public Double getRate(){
        return this.rate;
    }

    public Double getTax(){
        return this.tax;
    }

    public Double getTotalAmount(){
        return this.totalAmount;
    }

    @Override
    public Enums.RECEIPT_TYPE getTypeReceipt(){
        // A receipt built with a null type reports ACCEPT, while the stored field itself stays
        // null.
        return (typeReceipt == null) ? Enums.RECEIPT_TYPE.ACCEPT : typeReceipt;
    }

    @Override
    public boolean isRead(){
        return super.isRead();
    }
}
