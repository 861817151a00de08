/*
 * Common contract for response envelopes; NOT_VALUE marks a code that was never received.
 */
package com.elnenor.httpprotocol.response;

public interface IHttpResponseData<RET_DATA> {

    int NOT_VALUE = -10000;
    
    int getCode();

    RET_DATA getData();

    boolean isCache();

    void setCache(boolean cache);
}
