package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.contract.KeyListPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class KeysActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // After recreation the fragment manager restores the fragment itself; reuse it so it
        // gets a presenter too.
        KeysFragment1 fragment = (KeysFragment1) getSupportFragmentManager().findFragmentById(R.id.comment);
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = new KeysFragment1();
        }

        // setPresenter must run before the commit, because the fragment calls
        // presenter.start() from onViewCreated.
        KeyListPresenter presenter = new KeyListPresenter(
                this,
                getIntent().getStringExtra("ap_uuid"),
                fragment
        );
        fragment.setPresenter(presenter);

        // Only add a new fragment; adding another to a restored one would stack a duplicate.
        if (isNew) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
