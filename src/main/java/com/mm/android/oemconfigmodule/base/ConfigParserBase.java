package com.mm.android.oemconfigmodule.base;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses one OEM config XML with the SAX handler of a subclass, whose listeners fill config.
 */
public abstract class ConfigParserBase {

    protected ConfigBase config;

    public abstract ContentHandler createContentHandler();

    public ConfigBase parse(InputStream in) throws Exception {
        // android.sax matches elements by local name, which only a namespace-aware parser gives.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(createContentHandler());
        reader.parse(new InputSource(in));
        return config;
    }
}
