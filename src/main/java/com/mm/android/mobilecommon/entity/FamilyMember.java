/*
 * Holds a list of family members, each with a member id, name, local path, download URL and a list
 * of integer repository types. The member type overrides clone so that a copy gets its own
 * repository list rather than sharing the original's, while its other fields are copied as they
 * stand.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

public class FamilyMember extends DataInfo {

    private List<MembersBean> memberList;

    public static class MembersBean extends DataInfo {
        private String localPath;
        private long memberId;
        private String name;
        private String downloadUrl;
        private List<Integer> repositoryTypeList;

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public long getMemberId() {
            return memberId;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public List<Integer> getRepositoryTypeList() {
            return repositoryTypeList;
        }

        public void setRepositoryTypeList(List<Integer> repositoryTypeList) {
            this.repositoryTypeList = repositoryTypeList;
        }

        /**
         * Copies the object through super.clone, then gives the copy a new ArrayList holding the
         * same integers, so adding to or removing from the copy's list leaves the original's list
         * alone; when the original list is null the copy keeps null. If cloning throws
         * CloneNotSupportedException, the trace is printed and null is returned.
         */
        @Override
        public MembersBean clone() {
            MembersBean bean = null;
            try {
                bean = (MembersBean) super.clone();
                List<Integer> list = new ArrayList<>();
                if (repositoryTypeList != null) {
                    list.addAll(repositoryTypeList);
                    bean.setRepositoryTypeList(list);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    public List<MembersBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MembersBean> memberList) {
        this.memberList = memberList;
    }
}
