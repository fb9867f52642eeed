/*
 * Checks how ReconDiffSummeryModel sums amounts by amount type, by side and by whether they
 * balanced, and that add merges one model's totals into another's.
 */
package kd.fi.frm.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ReconDiffSummeryModelTest {

    private static ReconDiffSummeryModel sample() {
        ReconDiffSummeryModel model = new ReconDiffSummeryModel();
        // The numbers show that a balanced amount counts in both sides' totals, while an
        // unbalanced one counts only in its own side's total and diff. The business debit total of
        // 130 is 100 balanced plus 30 unbalanced; the GL credit total of 54 is 50 plus 4.
        model.incrAmount(2, true, false, new BigDecimal("100"));
        model.incrAmount(2, false, true, new BigDecimal("30"));
        model.incrAmount(2, false, false, new BigDecimal("7"));
        model.incrAmount(3, true, true, new BigDecimal("50"));
        model.incrAmount(3, false, true, new BigDecimal("30"));
        model.incrAmount(3, false, false, new BigDecimal("4"));
        // Type 1's 999 appears in none of the debit or credit figures checked below.
        model.incrAmount(1, false, true, new BigDecimal("999"));
        return model;
    }

    @Test
    void diffsAreTheUnbalancedPartOfEachSide() {
        ReconDiffSummeryModel model = sample();
        assertEquals(new BigDecimal("30"), model.bizDebitDiffAmount());
        assertEquals(new BigDecimal("7"), model.glDebitDiffAmount());
        assertEquals(new BigDecimal("30"), model.bizCreditDiffAmount());
        assertEquals(new BigDecimal("4"), model.glCreditDiffAmount());
        assertEquals(new BigDecimal("130"), model.getBizDebitTotalAmount());
        assertEquals(new BigDecimal("54"), model.getGlCreditTotalAmount());
    }

    @Test
    void addMergesEveryTotal() {
        ReconDiffSummeryModel model = sample();
        model.add(sample());
        // Adding an identical model doubles each figure: 30 becomes 60, 7 becomes 14 and 4 becomes
        // 8.
        assertEquals(new BigDecimal("60"), model.bizDebitDiffAmount());
        assertEquals(new BigDecimal("14"), model.glDebitDiffAmount());
        assertEquals(new BigDecimal("60"), model.bizCreditDiffAmount());
        assertEquals(new BigDecimal("8"), model.glCreditDiffAmount());
    }
}
