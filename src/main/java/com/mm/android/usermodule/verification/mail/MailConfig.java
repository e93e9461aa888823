/*
 * Holds the settings for one outgoing mail. Only host, port and the auth flag go into the session
 * Properties; sender, recipient, subject, attachment path and credentials are read through getters
 * by MailSender.
 */
package com.mm.android.usermodule.verification.mail;

import java.util.Properties;

public class MailConfig {

    private String host;

    /**
     * Port 25 unless setPort is called.
     */
    private String port = "25";

    private String from;

    private String to;

    private String username;

    private String password;

    private String subject;

    private String attachment;

    /**
     * Set through setValidate; when true, the sender also attaches a MailAuthenticator with the
     * stored credentials.
     */
    private boolean auth = false;

    public Properties toProperties() {
        Properties properties = new Properties();
        // Properties is a Hashtable, so host must be set first, because a null value throws
        // NullPointerException.
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", port);
        // Stored as the string "true" or "false".
        properties.put("mail.smtp.auth", auth ? "true" : "false");
        return properties;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setValidate(boolean auth) {
        this.auth = auth;
    }

    public String getFrom() {
        return from;
    }

    public void setFromAddress(String from) {
        this.from = from;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTo() {
        return to;
    }

    public void setToAddress(String to) {
        this.to = to;
    }

    public String getUsername() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
