// Stand-in for the MSA OAID SDK's Huawei provider (not served); the project only holds a reference to it.
package com.bun.miitmdid.provider.huawei;

public class HWProvider {
}
