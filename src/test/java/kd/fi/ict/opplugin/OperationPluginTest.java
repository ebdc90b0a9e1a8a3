/*
 * Runs both plugins through execute and validate and switches users with RequestContext.set. Saved
 * data stays in a static store across tests, so each test uses its own record ids and org ids.
 */
package kd.fi.ict.opplugin;

import static kd.fi.ict.example.OperationExample.record;
import static kd.fi.ict.example.OperationExample.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperateOption;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ict.opplugin.manualrelverigy.ManualReconciliationOp;
import kd.fi.ict.util.IctDataMutexUtil;

/**
 * Both plugins as the host stand-in runs them.
 */
class OperationPluginTest {

    /**
     * validate runs the validators without reaching onReturnOperation, which execute calls in
     * finally. So whatever the first user's plugin holds stays held until onReturnOperation is
     * called by hand.
     */
    @Test
    void shareLockRefusesAnotherUserUntilTheHolderReturns() {
        DynamicObject held = record(7000000001L, 10, 20);
        RequestContext.set(new RequestContext("alice"));
        AbstractRelRecordServicePlugin alice = new AbstractRelRecordServicePlugin();
        assertTrue(alice.validate("对账", held).isEmpty());
        RequestContext.set(new RequestContext("bob"));
        // A second user on the same record is refused with the holder's name in the message.
        assertEquals("alice正在执行对账操作，请稍后再试。", new AbstractRelRecordServicePlugin().execute("对账", held).getMessage());
        // A record that differs only in opposite org (30) still succeeds while the first one is
        // held.
        assertTrue(new AbstractRelRecordServicePlugin().execute("对账", record(7000000002L, 10, 30)).isSuccess());
        // The release goes through the same plugin instance that validated.
        alice.onReturnOperation(new ReturnOperationArgs());
        assertTrue(new AbstractRelRecordServicePlugin().execute("对账", held).isSuccess());
    }

    @Test
    void balancedSelectionBecomesASavedStatement() {
        RequestContext.set(new RequestContext("alice"));
        // The own rows sum 60.00 + 40.00 = 100.00, which balances the single opposite row.
        OperationResult result = reconcile(11, row(8000000001L, "60.00") + "," + row(8000000002L, "40.00"), row(8000000003L, "100.00"));
        assertTrue(result.isSuccess(), result.getMessage());
        // Filtering on org 11 picks out this test's statement among those saved by other tests.
        DynamicObject[] saved = BusinessDataServiceHelper.load("ict_manualrellog", log -> log.getLong("org_id") == 11);
        assertEquals(1, saved.length);
        assertEquals("test", saved[0].getString("remark"));
        assertEquals(2, ((List<?>) saved[0].get("bentryentity")).size());
        assertEquals(1, ((List<?>) saved[0].get("dentryentity")).size());
    }

    @Test
    void refusesGoneRecordsUnbalancedSidesAndRecordsHeldByAnother() {
        RequestContext.set(new RequestContext("bob"));
        // This id was never saved through record(), so no record exists for it.
        String gone = "{\"recordId\":8000000099,\"taoriamount\":1.00}";
        assertEquals("您勾选的本方关联交易凭证已被删除，请刷新再重试。", reconcile(12, gone, row(8000000004L, "1.00")).getMessage());
        // 100.00 against 90.00 is refused, and the next line shows no statement was saved for org
        // 13.
        assertEquals("本方本次对账金额100.00与对方90.00不相等。", reconcile(13, row(8000000005L, "100.00"), row(8000000006L, "90.00")).getMessage());
        assertEquals(0, BusinessDataServiceHelper.load("ict_manualrellog", log -> log.getLong("org_id") == 13).length);

        String own = row(8000000007L, "5.00");
        RequestContext.set(new RequestContext("alice"));
        // The first user claims 8000000007 directly and does not release it.
        IctDataMutexUtil.requireMutex("ict_manualrelverify", Set.of(8000000007L));
        RequestContext.set(new RequestContext("bob"));
        assertEquals("记录8000000007正被alice处理，请稍后再试。", reconcile(14, own, row(8000000008L, "5.00")).getMessage());
        // The claim still holds after the second user's refused run.
        assertFalse(IctDataMutexUtil.requireMutex("ict_manualrelverify", Set.of(8000000007L)).isEmpty());
        // The "null" amount reaches the sum and throws NullPointerException, which escapes execute
        // because only KDBizException is caught there.
        assertThrows(NullPointerException.class, () -> reconcile(15, row(8000000009L, "null"), row(8000000010L, "1.00")));
        RequestContext.set(new RequestContext("alice"));
        // An empty result shows that no other context holds 8000000009 after the failed run.
        assertTrue(IctDataMutexUtil.requireMutex("ict_manualrelverify", Set.of(8000000009L)).isEmpty());
    }

    /**
     * Each side is wrapped in a JSON array, and callers join several rows with commas. Only org_id
     * is set on the form, and no current_time variable is given.
     */
    private static OperationResult reconcile(long org, String own, String opposite) {
        ManualReconciliationOp op = new ManualReconciliationOp();
        OperateOption option = op.getOption();
        option.setVariableValue("select_b_entryentity", "[" + own + "]");
        option.setVariableValue("select_d_entryentity", "[" + opposite + "]");
        option.setVariableValue("showtype", "acct_type");
        option.setVariableValue("remark", "test");
        DynamicObject form = new DynamicObject("ict_manualrelverify");
        form.set("org_id", org);
        return op.execute("手工对账", form);
    }
}
