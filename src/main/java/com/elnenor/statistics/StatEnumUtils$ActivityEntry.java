package com.elnenor.statistics;

/**
 * Constants carry no label, so name() is the only text each one gives.
 */
public enum StatEnumUtils$ActivityEntry{
    侧栏页,
    分享页
}
