package com.mm.android.lc.mine.presenter;

import com.mm.android.lc.mine.contract.MineContract;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The mine tab's presenter: MinePresenter, and whether no account is signed in.
 */
public class MinePresenterImpl<T extends MineContract.MineView> extends MinePresenter<T> implements MineContract.MinePresenter {

    public MinePresenterImpl(T view) {
        super(view);
    }

    @Override
    public boolean isNoLogin() {
        return !ProviderFactory.getAccountProvider().isLogin();
    }
}
