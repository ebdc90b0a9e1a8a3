package kd.fi.ict.cache;

/**
 * 缓存模块，与交易类型同名
 */
public enum CacheModule {

    BOND_DEBT, CASH_FLOW;

    /**
     * valueOf throws IllegalArgumentException for any other name and NullPointerException for
     * null.
     */
    public static CacheModule getCacheModule(String transactionType) {
        return valueOf(transactionType);
    }
}
