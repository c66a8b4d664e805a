/*
 * Wraps a Contract and the QuoteCache found for it, and turns the cached figures into getter
 * values and display strings. The cache is looked up only once, in the constructor, through the
 * QuoteData singleton. When the contract is null or has no cache, a fresh QuoteCache is used
 * instead. Quantities are returned as BigInteger. The price change, change percentage and limit
 * prices are returned as text, shown as "-" when a figure they need is 0 or below.
 */
package com.zenbenia.data.bean.quote;

import com.zenbenia.quote.QuoteData;
import com.zenbenia.quote.cache.QuoteCache;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A contract's quote as it stands in the cache when this object is made; all zero while the
 * contract has no quote yet.
 */
public class QuoteBetData {
    private final Contract contract;
    private final QuoteCache quote;

    public QuoteBetData(Contract contract) {
        this.contract = contract;
        // A null contract skips the lookup entirely, so no contract number is needed.
        QuoteCache cache = contract == null ? null : QuoteData.InstanceHolder.getInstance().getQuoteCache(contract.getContractNo());
        // The field always ends up set to a QuoteCache, so the getters below need no null check on
        // quote.
        this.quote = cache != null ? cache : new QuoteCache(contract == null ? null : contract.getContractNo());
    }

    public Contract getContract() {
        return contract;
    }

    public Long getTradeDay() {
        return quote.tradeDay;
    }

    public Long getDateTimeStamp() {
        return quote.dateTime;
    }

    public double getLastPrice() {
        return quote.lastPrice;
    }

    public double getPreClosingPrice() {
        return quote.preClosingPrice;
    }

    public double getPreSettlePrice() {
        return quote.preSettlePrice;
    }

    public double getOpenPrice() {
        return quote.openPrice;
    }

    public double getHighPrice() {
        return quote.highPrice;
    }

    public double getLowPrice() {
        return quote.lowPrice;
    }

    public double getBuyPrice() {
        return quote.buyPrice;
    }

    public double getSellPrice() {
        return quote.sellPrice;
    }

    public BigInteger getBuyQty() {
        return BigInteger.valueOf(quote.buyQty);
    }

    public BigInteger getSellQty() {
        return BigInteger.valueOf(quote.sellQty);
    }

    public BigInteger getLastQty() {
        return BigInteger.valueOf(quote.lastQty);
    }

    public BigInteger getTotalQty() {
        return BigInteger.valueOf(quote.totalQty);
    }

    public BigInteger getPosition() {
        return BigInteger.valueOf(quote.position);
    }

    public BigInteger getPrePositionQty() {
        return BigInteger.valueOf(quote.prePosition);
    }

    /** Open interest added today. */
    public BigInteger getAddPositionQty() {
        // For example, open interest of 1200 against 1000 the day before gives 200; a drop in open
        // interest gives a negative number.
        return BigInteger.valueOf(quote.position - quote.prePosition);
    }

    /** The price the change is measured from: the settlement, else the close, of the day before. */
    private double basePrice() {
        // Falls back to the previous close when the settlement is 0 or below; for example,
        // settlement 0 and close 5000 gives 5000.
        return quote.preSettlePrice > 0 ? quote.preSettlePrice : quote.preClosingPrice;
    }

    private boolean hasChange() {
        // Both the last price and the base price must be above 0, so a contract with no last price
        // yet shows "-".
        return quote.lastPrice > 0 && basePrice() > 0;
    }

    public String getPriceChangeString(short precision) {
        if (!hasChange()) {
            return "-";
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so the result has no binary
        // fraction noise. For example, 5012.0 minus 5000.0 at precision 0 gives "12", and 3.456
        // minus 3.4 at precision 2 gives 0.056, which rounds HALF_UP to "0.06".
        return BigDecimal.valueOf(quote.lastPrice).subtract(BigDecimal.valueOf(basePrice()))
                .setScale(precision, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPriceChangePercentageString(short precision) {
        if (!hasChange()) {
            return "-";
        }
        BigDecimal change = BigDecimal.valueOf(quote.lastPrice).subtract(BigDecimal.valueOf(basePrice()));
        // The rounding here is fixed at two places: a change of 12 on a base of 5000 gives
        // "0.24%", and a change of -10 gives "-0.20%".
        return change.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(basePrice()), 2, RoundingMode.HALF_UP)
                .toPlainString() + "%";
    }

    private String formatPrice(double price) {
        // Limit prices of 0 or below are shown as "-".
        if (price <= 0) {
            return "-";
        }
        // Uses the commodity's decimal places, or 2 when the contract or its commodity is missing;
        // for example, 5123.5 with 0 places rounds HALF_UP to "5124".
        short precision = contract != null && contract.getCommodity() != null ? contract.getCommodity().getPricePrec() : 2;
        return BigDecimal.valueOf(price).setScale(precision, RoundingMode.HALF_UP).toPlainString();
    }

    public String getLimitUpPriceString() {
        return formatPrice(quote.limitUpPrice);
    }

    public String getLimitDownPriceString() {
        return formatPrice(quote.limitDownPrice);
    }
}
