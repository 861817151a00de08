package com.elnenor.map.listener;

/**
 * Every map listener extends this, so consent can be queried first.
 */
public interface PrivacyListener {

    /***
     * 判断隐私协议是否已同意
     * @return true 已同意
     */
    boolean isPrivacyAgree();
}
