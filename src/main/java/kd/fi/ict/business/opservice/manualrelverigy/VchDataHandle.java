/*
 * Keeps only the selected rows whose record still exists in the entity of the handler's
 * transaction type. Each kept row becomes an ordered map with recordId, taoriamount, tlocalcur and
 * index; missing records are dropped without notice.
 */
package kd.fi.ict.business.opservice.manualrelverigy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.entity.RecordManualVo;
import kd.fi.ict.enums.TransactionType;

/**
 * 取勾选行中记录仍存在的行
 */
public class VchDataHandle {

    private final TransactionType transactionType;

    public VchDataHandle(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public List<Map<String, Object>> compileSelectRows(List<RecordManualVo> selectRows) {
        List<Map<String, Object>> rows = new ArrayList<>(selectRows.size());
        for (RecordManualVo vo : selectRows) {
            // equals compares the boxed Long id with the primary key object, so a key stored as
            // another number type would not match. A null recordId throws NullPointerException.
            if (BusinessDataServiceHelper.load(transactionType.getEntityName(), record -> vo.getRecordId().equals(record.getPkValue())).length > 0) {
                // LinkedHashMap keeps the key order and accepts null values, such as a row with no
                // tlocalcur or index.
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("recordId", vo.getRecordId());
                row.put("taoriamount", vo.getTaoriamount());
                row.put("tlocalcur", vo.getTlocalcur());
                row.put("index", vo.getIndex());
                rows.add(row);
            }
        }
        return rows;
    }
}
