package com.mm.android.mobilecommon.base;

/**
 * The type presenters keep their pending result handlers under (see BusinessCallback); it
 * handles messages as BusinessHandler does.
 */
public class BaseHandler extends BusinessHandler {
}
