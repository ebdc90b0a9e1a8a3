/*
 * Statement service in two steps. validate reads the row lists that the converter kept in convert,
 * so convert must run first; process then stores the built statement.
 */
package kd.fi.ict.business.opservice.manualrelverigy;

import java.util.Map;

import kd.fi.ict.business.opservice.manualrelverigy.converttomanual.ManualReconciliationConvertToManualReconciliation;
import kd.fi.ict.common.manualrelverigy.ManualReconciliationInfo;

/**
 * 对账单服务，结果含success，失败时含message
 */
public interface IManualReconciliationLogService {

    Map<String, Object> validate(ManualReconciliationConvertToManualReconciliation converter);

    Map<String, Object> process(ManualReconciliationInfo info);
}
