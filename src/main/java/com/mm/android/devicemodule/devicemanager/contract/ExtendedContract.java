package com.mm.android.devicemodule.devicemanager.contract;

public interface ExtendedContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
        void showExtendedIndex(int index);

        void setOptionChecked(boolean enabled);

        void setOptionVisible(boolean enabled);
    }
}
