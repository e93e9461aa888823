package com.mm.android.mobilecommon.entity;

/**
 * A family member to create from an uploaded face picture: the upload token, the name and the
 * repository type.
 */
public class FamilyMemberRequest extends DataInfo {
    private String token;
    private String name;
    private int repositoryType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(int repositoryType) {
        this.repositoryType = repositoryType;
    }
}
