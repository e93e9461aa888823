/*
 * Builds a SAX content handler that maps the server configuration XML onto a new ServerConfig.
 * Each call creates a fresh config object and registers one end-text listener per known element
 * path. When an element closes, its listener converts the text and calls the matching setter. The
 * config is complete only once the whole document has been parsed through the returned handler.
 * Elements the handler does not know are ignored. If a known element repeats, the last one wins,
 * because each setter overwrites the field.
 */
package com.mm.android.oemconfigmodule.server;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

import com.mm.android.oemconfigmodule.base.ConfigParserBase;

public class ServerConfigParser extends ConfigParserBase {

    @Override
    public ContentHandler createContentHandler() {
        // Replaces the shared config field from the base class, so each handler writes into its
        // own object. Reusing a handler after another call to this method would write into the
        // newer object.
        config = new ServerConfig();

        // Listeners only fire beneath a root with exactly this name. A document with any other
        // root element leaves every field at its default.
        RootElement rootElement = new RootElement("oem_config_server");

        // Boolean.valueOf returns true only for the text true, ignoring case. Any other text,
        // including an empty element or a padded value, gives false.
        rootElement.getChild("log_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setLogEnabled(Boolean.valueOf(s));
            }
        });

        // getChild paths are relative, so this matches only an id element directly inside
        // facebook, not an id anywhere else.
        rootElement.getChild("facebook").getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setFacebookId(s);
            }
        });

        // The Element is kept in a local variable so its three children can be registered under
        // the same parent.
        Element google_push_e = rootElement.getChild("google_push");

        google_push_e.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setSenderId(s);
            }
        });

        google_push_e.getChild("api_key").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setApiKey(s);
            }
        });

        google_push_e.getChild("topic").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setTopic(s);
            }
        });

        // Text is passed through unchanged, with no trimming or null check.
        rootElement.getChild("SSL_file_name").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setSslFileName(s);
            }
        });

        rootElement.getChild("service_protocol_version").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setServiceProtocolVersion(s);
            }
        });

        rootElement.getChild("app_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setAppId(s);
            }
        });

        rootElement.getChild("project_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setProjectId(s);
            }
        });

        // The Java literal holds one backslash, so the text abc becomes default\abc. ServerConfig
        // never stores the bare value.
        rootElement.getChild("AK").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setAccessKey("default\\" + s);
            }
        });

        rootElement.getChild("SK").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setSecretKey(s);
            }
        });

        rootElement.getChild("fake_username").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setFakeUsername(s);
            }
        });

        rootElement.getChild("fake_password").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setFakePassword(s);
            }
        });

        rootElement.getChild("client_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setClientId(s);
            }
        });

        // Uses the same Boolean.valueOf rule as log_enable, so an unrecognized value silently
        // disables https.
        rootElement.getChild("https_enable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setHttpsEnabled(Boolean.valueOf(s));
            }
        });

        // Host and port names repeat across several sections. Scoping each lookup to its parent
        // Element keeps, for example, the entry host apart from the p2p host.
        Element entry_server_e = rootElement.getChild("entry_server");

        entry_server_e.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setEntryHost(s);
            }
        });

        // Integer.valueOf accepts only an optional sign followed by digits. The text 8080 gives
        // 8080, but a padded value such as a leading space, an empty element or a number beyond
        // int range throws NumberFormatException out of the parse.
        entry_server_e.getChild("http_port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setEntryHttpPort(Integer.valueOf(s));
            }
        });

        entry_server_e.getChild("https_port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setEntryHttpsPort(Integer.valueOf(s));
            }
        });

        Element share_web_server_e = rootElement.getChild("share_web_server");

        share_web_server_e.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setShareWebHost(s);
            }
        });

        // Uses the same parsing rule, so a malformed port aborts the whole document, not just this
        // field.
        share_web_server_e.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setShareWebPort(Integer.valueOf(s));
            }
        });

        Element p2p_server_e = rootElement.getChild("p2p_server");

        p2p_server_e.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setP2pHost(s);
            }
        });

        p2p_server_e.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setP2pPort(Integer.valueOf(s));
            }
        });

        // The p2p key is stored as text without conversion.
        p2p_server_e.getChild("key").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setP2pKey(s);
            }
        });

        Element push_server_e = rootElement.getChild("push_server");

        push_server_e.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setPushHost(s);
            }
        });

        // Each platform port is parsed separately, and either one can fail on its own.
        push_server_e.getChild("ios_port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setPushIosPort(Integer.valueOf(s));
            }
        });

        push_server_e.getChild("android_port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setPushAndroidPort(Integer.valueOf(s));
            }
        });

        // The security section is looked up by its own element name, and its host and port
        // children are registered below.
        Element security_server_e = rootElement.getChild("dahua_security_server");

        security_server_e.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setSecurityHost(s);
            }
        });

        security_server_e.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                ((ServerConfig) config).setSecurityPort(Integer.valueOf(s));
            }
        });


        // The listeners registered above are what fill the config as SAX events arrive; the
        // handler returned here has no other effect.
        return rootElement.getContentHandler();
    }

}
