/*
 * Chooses the statement service for a show type.
 */
package kd.fi.ict.business.opservice.manualrelverigy.factory;

import kd.fi.ict.business.opservice.manualrelverigy.IManualReconciliationLogService;
import kd.fi.ict.business.opservice.manualrelverigy.ManualReconciliationLogService;

/**
 * 按展示类型取对账单服务
 */
public class GetManualReconciliationLogServiceFactory {

    /**
     * showType is not read, so every call, even with null, returns a new
     * ManualReconciliationLogService.
     */
    public static IManualReconciliationLogService getService(String showType) {
        return new ManualReconciliationLogService();
    }
}
