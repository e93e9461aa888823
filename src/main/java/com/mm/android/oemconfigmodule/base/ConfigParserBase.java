package com.mm.android.oemconfigmodule.base;

import android.util.Xml;

import org.xml.sax.ContentHandler;

import java.io.InputStream;

/**
 * Parses one OEM config XML with the SAX handler of a subclass, whose listeners fill config.
 */
public abstract class ConfigParserBase {

    protected ConfigBase config;

    public abstract ContentHandler createContentHandler();

    public ConfigBase parse(InputStream in) throws Exception {
        Xml.parse(in, Xml.Encoding.UTF_8, createContentHandler());
        return config;
    }
}
