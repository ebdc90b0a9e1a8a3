/*
 * Maps each related-transaction type to the entity that holds its records.
 */
package kd.fi.ict.enums;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 关联交易类型及其记录实体
 */
public enum TransactionType {

    /**
     * Constant names must match those of LockKey and CacheModule, which are found by valueOf of
     * name().
     */
    BOND_DEBT("ict_bonddebtrecord"), CASH_FLOW("ict_cashflowrecord");

    private final String entityName;

    TransactionType(String entityName) {
        this.entityName = entityName;
    }

    public String getTransactionType() {
        return name();
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Matches on entity name, so ict_cashflowrecord gives CASH_FLOW. Any other name gives null
     * rather than an exception.
     */
    public static TransactionType getTransactionTypeByDynamicObjectType(DynamicObject entity) {
        String name = entity.getDataEntityType().getName();
        return Arrays.stream(values()).filter(type -> type.entityName.equals(name)).findFirst().orElse(null);
    }
}
