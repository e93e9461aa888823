/*
 * Holds one upgrade request (device uuid, package url, upgrade flag, type) that is sent to the
 * upgrade service inside an intent's parcelable list. writeToParcel and the Parcel constructor use
 * the same field order, uuid, url, upgrade, then type; changing one without the other shifts every
 * value.
 */
package com.mm.android.devicemanagermodule.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeReqInfo implements Parcelable {
    public String uuid = "";
    public String url = "";
    public int upgrade = 0;
    public int type = 0;

    public UpgradeReqInfo() {
    }

    public UpgradeReqInfo(Parcel source) {
        this.uuid = source.readString();
        this.url = source.readString();
        this.upgrade = source.readInt();
        this.type = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.url);
        dest.writeInt(this.upgrade);
        dest.writeInt(this.type);
    }

    /**
     * Uses the raw Creator type, so both overrides return Object and delegate to the typed helpers
     * below.
     */
    public static final Parcelable.Creator<UpgradeReqInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return this.readInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newInfoArray(size);
        }

        public UpgradeReqInfo readInfo(Parcel source) {
            return new UpgradeReqInfo(source);
        }

        public UpgradeReqInfo[] newInfoArray(int size) {
            return new UpgradeReqInfo[size];
        }
    };
}
