/*
 * Supplies a fixed user name and password to a JavaMail session whenever it asks for an SMTP
 * login; the no-argument constructor leaves both null.
 */
package com.mm.android.usermodule.verification.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {

    String username = null;

    String password = null;

    public MailAuthenticator() {
    }

    public MailAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
