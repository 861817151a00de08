package com.elnenor.statistics;

/**
 * Has no constants, so values() is empty and no instance can ever exist.
 */
public enum  StatEnumUtils$SharePage{
    ;
}
