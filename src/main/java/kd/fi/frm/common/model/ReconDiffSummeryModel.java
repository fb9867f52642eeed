/*
 * Accumulates business system and general ledger totals for debit and credit, along with the
 * balanced (equal) amount on each side. incrAmount adds one amount at a time and add merges
 * another model into this one. The four diff methods subtract the equal amount from a total, so
 * each difference is the part of that total never recorded as balanced.
 */
package kd.fi.frm.common.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *
 * 差异汇总业务模型
 */
public class ReconDiffSummeryModel  implements Serializable {

    private static final long serialVersionUID = -3738187463736359016L;

    // 业务系统借方汇总
    private BigDecimal bizDebitTotalAmount;

    // 总账借方汇总
    private BigDecimal glDebitTotalAmount;

    // 借方平数
    private BigDecimal debitEqualAmount;

    // 业务系统贷方汇总
    private BigDecimal bizCreditTotalAmount;

    // 总账贷方汇总
    private BigDecimal glCreditTotalAmount;

    // 贷方平数
    private BigDecimal creditEqualAmount;


    /**
     * Every field starts at BigDecimal.ZERO so that incrAmount, add and the diff methods can call
     * add or subtract directly; a setter given null makes those later calls throw
     * NullPointerException.
     */
    public ReconDiffSummeryModel() {
        super();
        bizDebitTotalAmount = BigDecimal.ZERO;
        glDebitTotalAmount =  BigDecimal.ZERO;
        debitEqualAmount =  BigDecimal.ZERO;

        bizCreditTotalAmount =  BigDecimal.ZERO;
        glCreditTotalAmount =  BigDecimal.ZERO;
        creditEqualAmount =  BigDecimal.ZERO;
    }


    /**
     * Adds the other model field by field and only reads the argument; a null model, or any null
     * field in it, throws NullPointerException.
     */
    public void add(final ReconDiffSummeryModel model) {
        this.bizDebitTotalAmount = this.bizDebitTotalAmount.add(model.getBizDebitTotalAmount());
        this.glDebitTotalAmount = this.glDebitTotalAmount.add(model.getGlDebitTotalAmount());
        this.debitEqualAmount = this.debitEqualAmount.add(model.getDebitEqualAmount());

        this.bizCreditTotalAmount = this.bizCreditTotalAmount.add(model.getBizCreditTotalAmount());
        this.glCreditTotalAmount = this.glCreditTotalAmount.add(model.getGlCreditTotalAmount());
        this.creditEqualAmount = this.creditEqualAmount.add(model.getCreditEqualAmount());
    }


    /**
     * A dc of 2 means debit and 3 means credit; any other dc is ignored. A balanced amount raises
     * the equal amount and both the business and ledger totals, so it counts on both sides. An
     * unbalanced amount goes to the business total when isBiz is true and to the ledger total
     * otherwise.
     */
    public void incrAmount(final int dc,
                           final boolean balance,
                           final boolean isBiz,
                           final BigDecimal incrAmt) {
        if(2 == dc) {
            // 借方
            if(balance) {
                // 平数
                this.debitEqualAmount = debitEqualAmount.add(incrAmt);
                // Example: incrAmount(2, true, x, 100) followed by incrAmount(2, false, true, 30)
                // leaves business debit 130, ledger debit 100 and debit equal 100.
                // bizDebitDiffAmount then gives 30 and glDebitDiffAmount gives 0.
                this.bizDebitTotalAmount = bizDebitTotalAmount.add(incrAmt);
                this.glDebitTotalAmount = glDebitTotalAmount.add(incrAmt);
            } else {
                // isBiz is read only for unbalanced amounts; a balanced one ignores it.
                if(isBiz) {
                    this.bizDebitTotalAmount = bizDebitTotalAmount.add(incrAmt);
                } else {
                    this.glDebitTotalAmount = glDebitTotalAmount.add(incrAmt);
                }
            }
        } else if(3 == dc) {
            // 贷方
            if(balance) {
                // 平数
                this.creditEqualAmount = creditEqualAmount.add(incrAmt);
                // Mirrors the debit branch: a balanced credit of 50 raises creditEqualAmount and
                // both credit totals by 50, which leaves both credit diffs unchanged.
                this.bizCreditTotalAmount = bizCreditTotalAmount.add(incrAmt);
                this.glCreditTotalAmount = glCreditTotalAmount.add(incrAmt);
            } else {
                if(isBiz) {
                    this.bizCreditTotalAmount = bizCreditTotalAmount.add(incrAmt);
                } else {
                    this.glCreditTotalAmount = glCreditTotalAmount.add(incrAmt);
                }
            }
        }
    }


    /**
     * 计算业务系统借方差异
     */
    public BigDecimal bizDebitDiffAmount() {
        // When only incrAmount feeds the model with non-negative amounts, this equals the sum of
        // unbalanced business debits, because every balanced increment raised the total and the
        // equal amount alike.
        return this.bizDebitTotalAmount.subtract(this.debitEqualAmount);
    }


    /**
     * 计算业务系统贷方差异
     */
    public BigDecimal bizCreditDiffAmount() {
        // Credit counterpart: a business credit total of 80 with a credit equal amount of 50 gives
        // 30.
        return this.bizCreditTotalAmount.subtract(this.creditEqualAmount);
    }


    /**
     * 计算总账借方差异
     */
    public BigDecimal glDebitDiffAmount() {
        // Same subtraction on the ledger side, using the debit equal amount shared with the
        // business figure.
        return this.glDebitTotalAmount.subtract(this.debitEqualAmount);
    }


    /**
     * 计算总账贷方差异
     */
    public BigDecimal glCreditDiffAmount() {
        return this.glCreditTotalAmount.subtract(this.creditEqualAmount);
    }

    public BigDecimal getBizDebitTotalAmount() {
        return bizDebitTotalAmount;
    }

    public void setBizDebitTotalAmount(final BigDecimal bizDebitTotalAmount) {
        this.bizDebitTotalAmount = bizDebitTotalAmount;
    }

    public BigDecimal getGlDebitTotalAmount() {
        return glDebitTotalAmount;
    }

    public void setGlDebitTotalAmount(final BigDecimal glDebitTotalAmount) {
        this.glDebitTotalAmount = glDebitTotalAmount;
    }

    public BigDecimal getDebitEqualAmount() {
        return debitEqualAmount;
    }

    public void setDebitEqualAmount(final BigDecimal debitEqualAmount) {
        this.debitEqualAmount = debitEqualAmount;
    }

    public BigDecimal getBizCreditTotalAmount() {
        return bizCreditTotalAmount;
    }

    public void setBizCreditTotalAmount(final BigDecimal bizCreditTotalAmount) {
        this.bizCreditTotalAmount = bizCreditTotalAmount;
    }

    public BigDecimal getGlCreditTotalAmount() {
        return glCreditTotalAmount;
    }

    public void setGlCreditTotalAmount(final BigDecimal glCreditTotalAmount) {
        this.glCreditTotalAmount = glCreditTotalAmount;
    }

    public BigDecimal getCreditEqualAmount() {
        return creditEqualAmount;
    }

    public void setCreditEqualAmount(final BigDecimal creditEqualAmount) {
        this.creditEqualAmount = creditEqualAmount;
    }

    @Override
    public String toString() {
        return "ReconDiffSummeryModel{" +
                "bizDebitTotalAmount=" + bizDebitTotalAmount +
                ", glDebitTotalAmount=" + glDebitTotalAmount +
                ", debitEqualAmount=" + debitEqualAmount +
                ", bizCreditTotalAmount=" + bizCreditTotalAmount +
                ", glCreditTotalAmount=" + glCreditTotalAmount +
                ", creditEqualAmount=" + creditEqualAmount +
                '}';
    }
}
