package com.mm.android.mobilecommon.entity;

/**
 * A contact that a web page asks the app to save, as the page sends it in JSON.
 */
public class AddContact extends DataInfo {
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
