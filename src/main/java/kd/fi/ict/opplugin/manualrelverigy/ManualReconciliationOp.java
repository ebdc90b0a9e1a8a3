/*
 * Runs a manual reconciliation of selected own-side and opposite-side rows while holding two kinds
 * of lock. The validator takes a shared lock keyed by transaction type, org, opposite org,
 * currency and scheme of the first data entity. That lock stays in shareLocks until
 * onReturnOperation releases it and clears its holder message from the distributed cache.
 * beginOperationTransaction reads the selections from operation variables and turns them into
 * reconciliation data. It then locks every involved record through IctDataMutexUtil and has the
 * service validate and process the data, releasing the record locks before it ends. A failed step
 * cancels the operation with the service's message.
 */
package kd.fi.ict.opplugin.manualrelverigy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.ext.fi.lock.IShareLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.cancelcheck.bean.OperatorLockKey;
import kd.fi.ict.business.opservice.manualrelverigy.IManualReconciliationLogService;
import kd.fi.ict.business.opservice.manualrelverigy.converttomanual.ManualReconciliationConvertToManualReconciliation;
import kd.fi.ict.business.opservice.manualrelverigy.factory.GetManualReconciliationLogServiceFactory;
import kd.fi.ict.business.opservice.manualrelverigy.factory.GetVchDataHandleFactory;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.common.manualrelverigy.ManualReconciliationInfo;
import kd.fi.ict.entity.RecordManualVo;
import kd.fi.ict.enums.TransactionType;
import kd.fi.ict.lock.LockKey;
import kd.fi.ict.util.IctDataMutexUtil;

/**
 * 手工对账操作插件
 */
public class ManualReconciliationOp extends AbstractOperationServicePlugIn {


    /**
     * 共享锁容器
     */
    protected Map<String, IShareLock> shareLocks = new HashMap<>(4);
    protected Log LOGGER = LogFactory.getLog(ManualReconciliationOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                ExtendedDataEntity[] entities = getDataEntities();
                if (entities.length > 0) {
                    // The holder message names the current user and operation; it is stored under
                    // the lock key when the lock is won and shown to requests that lose it.
                    String msg = ResManager.loadKDString("%1$s正在执行%2$s操作，请稍后再试。", "ManualReconciliationOp_1", "fi-ict-opplugin", new Object[]{RequestContext.get().getUserName(), this.getOperationName()});
                    DynamicObject entity = entities[0].getDataEntity();
                    // The showtype value picks the lock and cache family: "acct_type" maps to
                    // CASH_FLOW and any other value, null included, to BOND_DEBT.
                    TransactionType transactionType = "acct_type".equals(entity.getString("showtype")) ? TransactionType.CASH_FLOW : TransactionType.BOND_DEBT;
                    // Only the first entity is used, so the whole batch is checked against one
                    // lock key built from its org, opposite org, currency and scheme ids.
                    OperatorLockKey opLockKey = new OperatorLockKey(LockKey.getLockKeyByTransactionType(transactionType.name()), entity.getLong("org_id"), entity.getLong("oppoorg_id"), entity.getLong("currency_id"), entity.getLong("verifyscheme_id"));
                    DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.getCacheModule(transactionType.name()));
                    String lockKey = opLockKey.getLockKey();
                    IShareLock shareLock = shareLocks.get(lockKey);
                    if (Objects.isNull(shareLock)) {
                        shareLock = IShareLock.create();
                        if (shareLock.requireLock(lockKey, true, 0L)) {
                            shareLocks.put(lockKey, shareLock);
                            cache.put(lockKey, msg);
                        } else {
                            this.addMessage(entities[0], (String) cache.get(opLockKey.getLockKey()));
                        }
                    } else {
                        this.addMessage(entities[0], (String) cache.get(opLockKey.getLockKey()));
                    }
                }

            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        //获取接口参数
        ManualReconciliationConvertToManualReconciliation manualReconciliationConvert = new ManualReconciliationConvertToManualReconciliation();
        DynamicObject dataEntity = e.getDataEntities()[0];
        // The selected own-side (b) and opposite-side (d) rows come from operation variables as
        // JSON lists of maps. A missing variable, or a key whose value is not of the cast type,
        // fails in toRecordManualVos.
        List<LinkedHashMap> bselList = SerializationUtils.fromJsonString(operateOption.getVariableValue("select_b_entryentity"), List.class);
        List<LinkedHashMap> dselList = SerializationUtils.fromJsonString(operateOption.getVariableValue("select_d_entryentity"), List.class);
        List<RecordManualVo> bselectList = this.toRecordManualVos(bselList);
        List<RecordManualVo> dselectList = this.toRecordManualVos(dselList);
        String showType = operateOption.getVariableValue("showtype");
        String remark = operateOption.getVariableValue("remark");
        String currentTime = operateOption.getVariableValue("current_time");
        List<Map<String, Object>> bentryList = GetVchDataHandleFactory.getHandle(showType).compileSelectRows(bselectList);

        // An empty own-side list is taken to mean the selected vouchers were deleted, and the
        // operation fails before any record lock is taken.
        if (0 == bentryList.size()) {
            throw new KDBizException(ResManager.loadKDString("您勾选的本方关联交易凭证已被删除，请刷新再重试。", "ManualReconciliationOp_0", "fi-ict-opplugin", new Object[0]));
        }
        // The opposite side is not checked for emptiness, so an empty dentryList passes on to the
        // conversion.
        List<Map<String, Object>> dentryList = GetVchDataHandleFactory.getHandle(showType).compileSelectRows(dselectList);
        //转换成对账单的数据
        manualReconciliationConvert.init(new Object[]{dataEntity, bselList, dselList, showType, remark, currentTime});
        ManualReconciliationInfo manualReconciliationInfo = manualReconciliationConvert.convert(bentryList, dentryList);
        //服务层处理
        IManualReconciliationLogService service = GetManualReconciliationLogServiceFactory.getService(manualReconciliationInfo.getShowType());

        // Record ids from both sides are merged into one set, so a record picked on both sides is
        // locked once; e.g. own ids {1, 2} and opposite ids {2, 3} give {1, 2, 3}.
        Set<Long> recordIds = bselectList.stream().map(RecordManualVo::getRecordId).collect(Collectors.toSet());
        recordIds.addAll(dselectList.stream().map(RecordManualVo::getRecordId).collect(Collectors.toSet()));
        //加锁
        Map<Long, String> requireMutex = IctDataMutexUtil.requireMutex(dataEntity.getDataEntityType().getName(), recordIds);
        // A non-empty result means some records could not be locked. In that case the batch is
        // released and the operation fails with the messages that name their holders.
        if (requireMutex.size() > 0) {
            IctDataMutexUtil.batchRelease(dataEntity.getDataEntityType().getName(), recordIds);
            throw new KDBizException(String.join("\n", requireMutex.values()));
        } else {
            //校验、处理
            // cancelIfFailed returns true on failure. The finally block releases the record locks
            // on every exit, a throw included.
            try {
                // validate receives the converter itself, while process later gets the converted
                // info.
                Map<String, Object> validateResult = service.validate(manualReconciliationConvert);
                if (this.cancelIfFailed(e, validateResult)) {
                    return;
                }
                Map<String, Object> processResult = service.process(manualReconciliationInfo);

                if (this.cancelIfFailed(e, processResult)) {
                    return;
                }
            } finally {
                IctDataMutexUtil.batchRelease(dataEntity.getDataEntityType().getName(), recordIds);
            }
        }
        // These logs run only when both steps succeed; an early return or a throw skips them.
        LOGGER.info("- bselList:{}", SerializationUtils.toJsonString(bselectList));
        LOGGER.info("- dselList:{}", SerializationUtils.toJsonString(dselectList));
    }

    /**
     * Builds one RecordManualVo per map in input order, copying recordId, taoriamount, tlocalcur
     * and index.
     */
    private List<RecordManualVo> toRecordManualVos(List<LinkedHashMap> selList) {
        List<RecordManualVo> selectList = new ArrayList<>(10);
        for (LinkedHashMap obj : selList) {
            RecordManualVo vo = new RecordManualVo();
            vo.setRecordId((Long) obj.get("recordId"));
            vo.setTaoriamount((BigDecimal) obj.get("taoriamount"));
            vo.setTlocalcur((BigDecimal) obj.get("tlocalcur"));
            vo.setIndex((Integer) obj.get("index"));
            selectList.add(vo);
        }
        return selectList;
    }

    /**
     * 解析返回值，失败时取消操作并返回true
     */
    private boolean cancelIfFailed(BeginOperationTransactionArgs e, Map<String, Object> result) {
        // A missing "success" entry fails the unboxing with a NullPointerException. On failure the
        // service's message becomes the operation result's message and the operation is marked
        // cancelled.
        if (!(Boolean) result.get("success")) {
            operationResult.setSuccess(false);
            operationResult.setMessage((String) result.get("message"));
            e.setCancelOperation(true);
            return true;
        }
        return false;
    }


    @Override
    public void onReturnOperation(ReturnOperationArgs e) {
        super.onReturnOperation(e);
        if (shareLocks.size() > 0) {
            String transactionType = null;
            DistributeCache cache = null;
            for (Map.Entry<String, IShareLock> entry : shareLocks.entrySet()) {
                String key = entry.getKey();
                if (Objects.isNull(transactionType)) {
                    // The cache module comes from the text before the first "-" of the first key
                    // visited; each key's lock is released and its holder message removed from
                    // that one cache.
                    transactionType = key.split("-")[0];
                    cache = CacheHelper.getDistributeCache(CacheModule.getCacheModule(transactionType));
                }
                entry.getValue().release();
                if (Objects.nonNull(cache) && Objects.nonNull(key)) {
                    cache.remove(key);
                }
            }
        }
    }
}
