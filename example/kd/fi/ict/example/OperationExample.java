/*
 * Runs both operation plugins on records saved in the process's data store. It saves cash-flow
 * records and sets the current user, then runs 对账 on two of them. It then fills the manual
 * reconciliation variables and runs 手工对账 on a form, and finally prints every saved statement. The
 * test imports record and row, so changing them changes the test too.
 */
package kd.fi.ict.example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperateOption;
import kd.bos.entity.operate.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.opplugin.AbstractRelRecordServicePlugin;
import kd.fi.ict.opplugin.manualrelverigy.ManualReconciliationOp;

/**
 * Does the host's part: saves records, sets the user and the variables, and runs both plugins.
 */
public class OperationExample {

    /**
     * The id is set before saving, so save keeps it and does not draw a new one. Saving the same
     * id again replaces the earlier record.
     */
    public static DynamicObject record(long id, long org, long oporg) {
        DynamicObject record = new DynamicObject("ict_cashflowrecord");
        record.set("id", id);
        record.set("org_id", org);
        record.set("oporg_id", oporg);
        return BusinessDataServiceHelper.save(record);
    }

    public static String row(long recordId, String amount) {
        // Saves a record with org 10 and oporg 20 as a side effect, then formats the row. %2$s
        // reuses the amount for tlocalcur, so row(5000000001L, "60.00") gives
        // {"recordId":5000000001,"taoriamount":60.00,"tlocalcur":60.00,"index":0}. Amounts go in
        // unquoted, so "null" becomes a JSON null.
        return String.format("{\"recordId\":%s,\"taoriamount\":%s,\"tlocalcur\":%2$s,\"index\":0}", record(recordId, 10, 20).getPkValue(), amount);
    }

    public static void main(String[] args) {
        RequestContext.set(new RequestContext("alice"));
        OperationResult result = new AbstractRelRecordServicePlugin().execute("对账", record(5000000001L, 10, 20), record(5000000002L, 10, 30));
        System.out.println("对账: " + result.isSuccess() + " " + result.getMessage());
        ManualReconciliationOp op = new ManualReconciliationOp();
        OperateOption option = op.getOption();
        // The own side sums 60.00 + 40.00 = 100.00, the same as the single opposite row below.
        option.setVariableValue("select_b_entryentity", "[" + row(5000000001L, "60.00") + "," + row(5000000002L, "40.00") + "]");
        option.setVariableValue("select_d_entryentity", "[" + row(5000000003L, "100.00") + "]");
        // For "acct_type", GetVchDataHandleFactory picks CASH_FLOW, the type whose entity record()
        // saves into.
        option.setVariableValue("showtype", "acct_type");
        option.setVariableValue("remark", "example");
        option.setVariableValue("current_time", "2026-12-12 10:00:00");
        DynamicObject form = new DynamicObject("ict_manualrelverify");
        form.set("org_id", 10L);
        form.set("oppoorg_id", 20L);
        result = op.execute("手工对账", form);
        System.out.println("手工对账: " + result.isSuccess() + " " + result.getMessage());
        // A filter that accepts every entity lists all statements saved under ict_manualrellog,
        // the entity ManualReconciliationInfo is created with.
        for (DynamicObject log : BusinessDataServiceHelper.load("ict_manualrellog", saved -> true)) {
            System.out.println(log);
        }
    }
}
