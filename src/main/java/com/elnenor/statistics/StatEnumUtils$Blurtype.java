package com.elnenor.statistics;

/**
 * Two plain constants; their names are the only strings they carry.
 */
public enum StatEnumUtils$Blurtype {
    辐射,
    线状
}
