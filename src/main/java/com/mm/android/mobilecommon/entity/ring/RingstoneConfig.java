package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * The alarm sounds of a device: the sounds it has and the index of the one in use (-1 for none).
 */
public class RingstoneConfig extends DataInfo {
    /**
     * One alarm sound: its index, name and whether it is built in or the user's own (RingType
     * names).
     */
    public static class RingBean extends DataInfo {
        private int index;
        private String name;
        private String ringMode;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRingMode() {
            return ringMode;
        }

        public void setRingMode(String ringMode) {
            this.ringMode = ringMode;
        }
    }

    public static enum RingType {
        custom
    }

    private List<RingBean> list;
    private int ringIndex;

    public List<RingBean> getList() {
        return list;
    }

    public void setList(List<RingBean> list) {
        this.list = list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }
}
