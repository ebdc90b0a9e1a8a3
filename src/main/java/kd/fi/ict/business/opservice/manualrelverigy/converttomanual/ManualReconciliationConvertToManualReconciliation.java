/*
 * Builds a statement from the operation's parameters, so init must run before convert. convert
 * copies four form fields and parameters 3 to 5 into a new ManualReconciliationInfo. It also keeps
 * the two row lists so that validation can read them afterwards.
 */
package kd.fi.ict.business.opservice.manualrelverigy.converttomanual;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.common.manualrelverigy.ManualReconciliationInfo;

/**
 * 将手工对账表单(表单、本方勾选、对方勾选、展示类型、备注、时间)转换成对账单
 */
public class ManualReconciliationConvertToManualReconciliation {

    /**
     * Layout as read here: index 0 is the form, 3 is the show type, 4 the remark and 5 the
     * creation time. Indexes 1 and 2 are not read.
     */
    private Object[] params;
    private List<Map<String, Object>> bentryList;
    private List<Map<String, Object>> dentryList;

    public void init(Object[] params) {
        this.params = params;
    }

    /**
     * Calling this before init throws NullPointerException on params[0]. An array shorter than six
     * throws ArrayIndexOutOfBoundsException.
     */
    public ManualReconciliationInfo convert(List<Map<String, Object>> bentryList, List<Map<String, Object>> dentryList) {
        this.bentryList = bentryList;
        this.dentryList = dentryList;
        DynamicObject dataEntity = (DynamicObject) params[0];
        ManualReconciliationInfo info = new ManualReconciliationInfo();
        for (String key : new String[]{"org_id", "oppoorg_id", "currency_id", "verifyscheme_id"}) {
            info.set(key, dataEntity.get(key));
        }
        info.set("showtype", params[3]);
        info.set("remark", params[4]);
        info.set("createtime", params[5]);
        // The same list arguments go into the statement and into the fields that getBentryList and
        // getDentryList return.
        info.set("bentryentity", bentryList);
        info.set("dentryentity", dentryList);
        return info;
    }

    /**
     * Null until convert has run.
     */
    public List<Map<String, Object>> getBentryList() {
        return bentryList;
    }

    public List<Map<String, Object>> getDentryList() {
        return dentryList;
    }
}
