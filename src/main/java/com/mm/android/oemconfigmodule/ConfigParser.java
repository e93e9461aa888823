package com.mm.android.oemconfigmodule;

import android.content.Context;

import com.mm.android.oemconfigmodule.base.ConfigBase;
import com.mm.android.oemconfigmodule.base.ConfigParserBase;
import com.mm.android.oemconfigmodule.server.ServerConfigParser;

import java.io.InputStream;

/**
 * Reads an OEM config from a raw resource with the parser of its type.
 */
public class ConfigParser {

    public enum ConfigType {
        SERVER
    }

    /**
     * A file that cannot be read or parsed is a build fault, so it stops the caller.
     */
    public ConfigBase parse(Context context, ConfigType type, int rawResId) {
        ConfigParserBase parser = new ServerConfigParser();
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            return parser.parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("OEM config " + type + " unreadable", e);
        }
    }
}
