/*
 * Holds one description paragraph: name is its title and content is its text. The plain accessors
 * set and read both fields with no checks, so null stays null.
 */
package com.android.business.entity;

/**
 * One titled paragraph of a live activity's description.
 */
public class DescriptionInfo {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
