/*
 * Mutable holder for a name and its description, each set on its own; only the name has a getter.
 */
package com.android.business.entity;

public class NameInfo {

    private String name;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
