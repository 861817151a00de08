/*
 * Three int result codes, OK, CANCEL and FAIL, numbered 1 to 3.
 */
package com.elnenor.sharelib.info;

public interface ResultCode {

    int OK     = 1;
    int CANCEL = 2;
    int FAIL   = 3;
}
