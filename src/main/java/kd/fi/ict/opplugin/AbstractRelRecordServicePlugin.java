/*
 * Guards a batch operation with one shared lock per lock key: the validator added in
 * onAddValidators acquires the locks, and onReturnOperation releases them. Acquired locks are kept
 * in shareLocks by lock key, so the validate and return phases of one plugin instance share them.
 * For each lock it acquires, the validator puts a message naming the current user and operation in
 * a distributed cache under the same key, so a request that cannot get the lock can report who
 * holds it.
 */
package kd.fi.ict.opplugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.ext.fi.lock.IShareLock;
import kd.fi.ict.business.cancelcheck.bean.OperatorLockKey;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.enums.TransactionType;

/**
 * 校验时获取共享锁，操作返回时释放共享锁
 */
public class AbstractRelRecordServicePlugin extends AbstractOperationServicePlugIn {

    /**
     * 共享锁容器
     */
    protected Map<String, IShareLock> shareLocks = new HashMap<>(4);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // These four fields are added to the loaded properties so they are present on the data
        // entities the validator builds lock keys from.
        fieldKeys.add("org");
        fieldKeys.add("oporg");
        fieldKeys.add("reconscheme");
        fieldKeys.add("currency");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                ExtendedDataEntity[] entities = getDataEntities();
                if (entities.length > 0) {
                    String msg = ResManager.loadKDString("%1$s正在执行%2$s操作，请稍后再试。", "AbstractRelRecordServicePlugin_0", "fi-ict-opplugin", new Object[]{RequestContext.get().getUserName(), this.getOperationName()});
                    // The transaction type, and so the cache module, comes from the first entity
                    // only, so every entity in the batch uses that one cache.
                    TransactionType transactionType = TransactionType.getTransactionTypeByDynamicObjectType(entities[0].getDataEntity());
                    DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.getCacheModule(transactionType.getTransactionType()));
                    for (ExtendedDataEntity entity: entities) {
                        OperatorLockKey opLockKey = new OperatorLockKey(entity.getDataEntity());
                        String lockKey = opLockKey.getLockKey();
                        IShareLock shareLock = shareLocks.get(lockKey);
                        // A key already in shareLocks was acquired earlier by this instance, so a
                        // later entity with the same key gets no new lock and no message.
                        if (Objects.isNull(shareLock)) {
                            shareLock = IShareLock.create();
                            if (shareLock.requireLock(lockKey, true, 0L)) {
                                shareLocks.put(lockKey, shareLock);
                                cache.put(lockKey, msg);
                            } else {
                                // On failure the entity gets the holder's message, read back from
                                // the cache under the same key.
                                this.addMessage(entity, (String) cache.get(lockKey));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReturnOperation(ReturnOperationArgs e) {
        super.onReturnOperation(e);
        if (shareLocks.size() > 0) {
            String transactionType = null; DistributeCache cache = null;
            for (Map.Entry<String, IShareLock> entry: shareLocks.entrySet()) {
                String key = entry.getKey();
                if (Objects.isNull(transactionType)) {
                    // The cache module is chosen from the text before the first "-" of the first
                    // key visited, and every key is removed from that one cache.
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
