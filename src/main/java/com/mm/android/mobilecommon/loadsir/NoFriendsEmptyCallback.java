package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;

public class NoFriendsEmptyCallback extends Callback {
}
