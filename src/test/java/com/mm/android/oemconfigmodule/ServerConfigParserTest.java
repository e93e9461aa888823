/*
 * Feeds XML strings to ServerConfigParser as UTF-8 byte streams and inspects the resulting
 * ServerConfig. One test checks that host and port tags count only inside their own entry_server
 * or p2p_server parent, and how the key and flag texts are turned into values. The other checks
 * that a port text that will not parse as an integer stops the parse with NumberFormatException.
 */
package com.mm.android.oemconfigmodule;

import com.mm.android.oemconfigmodule.server.ServerConfig;
import com.mm.android.oemconfigmodule.server.ServerConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigParserTest {

    private static ServerConfig parse(String xml) throws Exception {
        // The cast is what exposes ServerConfig's getters; if the parser built another type, the
        // test would fail here with ClassCastException.
        return (ServerConfig) new ServerConfigParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void elementsAreReadOnlyUnderTheirOwnParent() throws Exception {
        ServerConfig config = parse("<oem_config_server><AK>abc</AK><SK>s</SK><https_enable>TRUE</https_enable>"
                + "<log_enable>1</log_enable><host>bare</host>"
                + "<entry_server><host>entry.example.com</host><https_port>1443</https_port></entry_server>"
                + "<p2p_server><host>p2p.example.com</host><port>8800</port></p2p_server></oem_config_server>");
        // The AK text comes back prefixed, so abc reads as default, one backslash, then abc, while
        // SK is returned unchanged.
        assertEquals("default\\abc", config.getAccessKey());
        assertEquals("s", config.getSecretKey());
        // https_enable with TRUE reads as enabled, while log_enable with 1 does not, so a numeric
        // 1 is not taken as true.
        assertTrue(config.getHttpsEnabled());
        assertFalse(config.getLogEnabled());
        // The top-level host bare is ignored, and only the host nested in entry_server becomes the
        // entry host.
        assertEquals("entry.example.com", config.getEntryHost());
        assertEquals(1443, config.getEntryHttpsPort());
        // Absent tags keep defaults: the missing http_port reads 0 and the missing app id reads
        // null.
        assertEquals(0, config.getEntryHttpPort());
        assertEquals("p2p.example.com", config.getP2pHost());
        assertEquals(8800, config.getP2pPort());
        assertNull(config.getAppId());
    }

    @Test
    public void aBadPortStopsTheParse() throws Exception {
        try {
            // The leading space makes integer parsing throw, and the parser lets
            // NumberFormatException escape instead of skipping the tag.
            parse("<oem_config_server><entry_server><http_port> 80</http_port></entry_server></oem_config_server>");
            fail("a port with spaces parsed");
        } catch (NumberFormatException expected) {
        }
    }
}
