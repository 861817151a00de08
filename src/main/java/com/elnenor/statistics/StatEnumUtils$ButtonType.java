package com.elnenor.statistics;

/**
 * Plain constants with no label; renaming one changes what name() returns.
 */
public enum  StatEnumUtils$ButtonType {
    朋友圈解锁,
    五星好评解锁,
    立即下载,
    立即使用;
}
