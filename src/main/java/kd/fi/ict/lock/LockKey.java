package kd.fi.ict.lock;

/**
 * 锁键前缀，与交易类型同名
 */
public enum LockKey {

    BOND_DEBT, CASH_FLOW;

    /**
     * valueOf throws IllegalArgumentException for a name that is not a constant here.
     */
    public static LockKey getLockKeyByTransactionType(String transactionType) {
        return valueOf(transactionType);
    }
}
