package com.mm.android.oemconfigmodule.base;

/**
 * Base of the values read from one OEM config file; ConfigParser hands one back per parse.
 */
public class ConfigBase {
}
