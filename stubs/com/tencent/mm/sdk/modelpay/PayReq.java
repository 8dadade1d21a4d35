// Stand-in for WeChat's SDK (a sign-in and payment service, not rebuilt here): a payment request.
package com.tencent.mm.sdk.modelpay;

/**
 * Empty here; the SDK's PayReq carries payment fields.
 */
public class PayReq {
}
