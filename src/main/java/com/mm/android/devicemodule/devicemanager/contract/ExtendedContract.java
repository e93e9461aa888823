package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.exception.BusinessException;
public interface ExtendedContract {
    interface Presenter extends BaseContract.Presenter {

        ItemSelection clearRecords2() throws BusinessException;
    }

    interface View2 extends BaseContract.View2 {
        void showExtendedIndex(int index);

        void setOptionChecked(boolean enabled);

        void setOptionVisible(boolean enabled);
    }
}
