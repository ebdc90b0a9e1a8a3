/*
 * Statement entity, created under ict_manualrellog, the name under which it is saved and loaded.
 */
package kd.fi.ict.common.manualrelverigy;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 手工对账单
 */
public class ManualReconciliationInfo extends DynamicObject {

    public ManualReconciliationInfo() {
        super("ict_manualrellog");
    }

    public String getShowType() {
        return getString("showtype");
    }
}
