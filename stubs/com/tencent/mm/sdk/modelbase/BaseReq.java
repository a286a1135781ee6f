/* Stand-in for WeChat's request type (com.tencent.mm.sdk.modelbase): WeChat is not rebuilt here. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
