/*
 * Picks the row handler for a show type.
 */
package kd.fi.ict.business.opservice.manualrelverigy.factory;

import kd.fi.ict.business.opservice.manualrelverigy.VchDataHandle;
import kd.fi.ict.enums.TransactionType;

/**
 * 按展示类型取勾选行处理器
 */
public class GetVchDataHandleFactory {

    public static VchDataHandle getHandle(String showType) {
        // "acct_type" gives CASH_FLOW and any other value gives BOND_DEBT. Calling equals on the
        // literal keeps null from throwing.
        return new VchDataHandle("acct_type".equals(showType) ? TransactionType.CASH_FLOW : TransactionType.BOND_DEBT);
    }
}
