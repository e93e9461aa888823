/*
 * Holds the outcome of a verification-code check: a validity flag, false until set, and an access
 * token string, null until set.
 */
package com.android.business.entity;

// 验证码校验
public class CheckValidCodeInfo extends DataInfo
{
    private String mAccessToken;
    private boolean mIsvalid;

    public String getAccessToken()
    {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.mAccessToken = accessToken;
    }

    public boolean isValid()
    {
        return mIsvalid;
    }

    public void setValid(boolean isValid)
    {
        this.mIsvalid = isValid;
    }
}
