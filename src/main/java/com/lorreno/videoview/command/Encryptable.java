/*
 * Holds a password and an encrypted flag for a playable source.
 */
package com.lorreno.videoview.command;

public interface Encryptable {

    void setPassword(String password);


    void setEncrypted(boolean encrypted);

    String getPassword();


    boolean isEncrypted();
}
