/*
 * Concrete location client; its body is empty, so all behavior comes from
 * TianDiLocationClientImpl.
 */
package com.elnenor.map;

import com.elnenor.map.tiandi.TianDiLocationClientImpl;

public class LocationClient extends TianDiLocationClientImpl {


}
