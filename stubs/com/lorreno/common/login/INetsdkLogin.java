// Stand-in for the native login engine's NetSDK login hook (libnetsdk / libCommonSDK).
package com.lorreno.common.login;

public interface INetsdkLogin {
}
