/*
 * Accepts a selection only when the own rows and the opposite rows total the same taoriamount, and
 * saves the statement as given.
 */
package kd.fi.ict.business.opservice.manualrelverigy;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.business.opservice.manualrelverigy.converttomanual.ManualReconciliationConvertToManualReconciliation;
import kd.fi.ict.common.manualrelverigy.ManualReconciliationInfo;

/**
 * 校验双方金额相等并保存对账单
 */
public class ManualReconciliationLogService implements IManualReconciliationLogService {

    @Override
    public Map<String, Object> validate(ManualReconciliationConvertToManualReconciliation converter) {
        // Both lists are the ones stored by convert. Before convert they are null, and total
        // throws NullPointerException.
        BigDecimal own = total(converter.getBentryList());
        BigDecimal opposite = total(converter.getDentryList());
        // compareTo ignores scale, so 100.00 and 100 count as equal, which equals would not.
        if (own.compareTo(opposite) == 0) {
            return Map.of("success", true);
        }
        // Both totals go into the message: own 100.00 against opposite 90.00 gives
        // "本方本次对账金额100.00与对方90.00不相等。".
        return Map.of("success", false, "message", ResManager.loadKDString("本方本次对账金额%1$s与对方%2$s不相等。", "ManualReconciliationLogService_0", "fi-ict-business", own, opposite));
    }

    @Override
    public Map<String, Object> process(ManualReconciliationInfo info) {
        // Nothing is checked here, so the result is success unless save throws.
        BusinessDataServiceHelper.save(info);
        return Map.of("success", true);
    }

    private BigDecimal total(List<Map<String, Object>> rows) {
        // Each taoriamount must be a BigDecimal. A null amount makes BigDecimal.add throw
        // NullPointerException, and an empty list totals ZERO.
        return rows.stream().map(row -> (BigDecimal) row.get("taoriamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
