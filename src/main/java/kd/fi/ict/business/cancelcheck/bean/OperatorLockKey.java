/*
 * Builds a lock key string by joining a LockKey name and four ids with hyphens. For example,
 * CASH_FLOW, org 10, oppoorg 20, currency 1 and scheme 2 give "CASH_FLOW-10-20-1-2".
 */
package kd.fi.ict.business.cancelcheck.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.enums.TransactionType;
import kd.fi.ict.lock.LockKey;

/**
 * 操作锁键：交易类型-组织-对方组织-币别-方案
 */
public class OperatorLockKey {

    private final String lockKey;

    public OperatorLockKey(LockKey lockKey, long org, long oppoorg, long currency, long scheme) {
        this.lockKey = lockKey.name() + "-" + org + "-" + oppoorg + "-" + currency + "-" + scheme;
    }

    /**
     * The prefix comes from the record's entity name through TransactionType and then LockKey. An
     * entity name that matches no TransactionType yields null and throws NullPointerException
     * here.
     */
    public OperatorLockKey(DynamicObject relRecord) {
        this(LockKey.getLockKeyByTransactionType(TransactionType.getTransactionTypeByDynamicObjectType(relRecord).getTransactionType()),
                relRecord.getLong("org_id"), relRecord.getLong("oporg_id"), relRecord.getLong("currency_id"), relRecord.getLong("reconscheme_id"));
    }

    public String getLockKey() {
        return lockKey;
    }
}
