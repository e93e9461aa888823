/*
 * A saved login entry holding a user name and password. Two entries are equal only when both
 * fields match.
 */
package com.mm.android.usermodule.login;

import com.mm.android.mobilecommon.entity.DataInfo;

public class LoginAccountInfo extends DataInfo
{
    public String userName;
    public String password;
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof LoginAccountInfo) {
            LoginAccountInfo info = (LoginAccountInfo) o;
            // Throws NullPointerException if this entry's userName or password is null.
            return (userName.equals(info.userName) && password.equals(info.password));
        } else {
            return false;
        }
    }
}
