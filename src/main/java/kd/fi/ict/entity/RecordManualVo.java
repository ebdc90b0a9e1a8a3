/*
 * One selected reconciliation row. Boxed types let fields be absent, so a row with only recordId
 * and taoriamount leaves tlocalcur and index null.
 */
package kd.fi.ict.entity;

import java.math.BigDecimal;

/**
 * 手工对账勾选行
 */
public class RecordManualVo {

    /**
     * Must not be null, since VchDataHandle calls equals on it.
     */
    private Long recordId;
    /**
     * Summed per side in ManualReconciliationLogService.total, where a null throws
     * NullPointerException.
     */
    private BigDecimal taoriamount;
    private BigDecimal tlocalcur;
    private Integer index;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public BigDecimal getTaoriamount() {
        return taoriamount;
    }

    public void setTaoriamount(BigDecimal taoriamount) {
        this.taoriamount = taoriamount;
    }

    public BigDecimal getTlocalcur() {
        return tlocalcur;
    }

    public void setTlocalcur(BigDecimal tlocalcur) {
        this.tlocalcur = tlocalcur;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
