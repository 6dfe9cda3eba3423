// Stand-in for HMS push's token request result (see HuaweiPush); the token itself comes to PushReceiver.onToken.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
