/*
 * Replaces the thread's context class loader with one that answers the socket settings file's name
 * with a chosen test resource, or with nothing, before reading values through AttributesUtils and
 * SocketClientConfigUtils, and puts the original loader back after each test. The last test builds
 * an Attributes directly to pin down its lookup rules: a default for a missing or unparsable
 * value, and a "not found:" error when no default is given.
 */
package com.ai.aif.csf.protocol.socket.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;
import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;
import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;

import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * The settings are read once per JVM, so each test reads them for other classes: the client's
 * from a test file, the server's from no file at all.
 */
public class SettingsTest {

    /**
     * Taken when JUnit builds the test instance, before the test swaps the loader, so restore gets
     * back the loader the thread had at the start.
     */
    private final ClassLoader original = Thread.currentThread().getContextClassLoader();

    /** Serves file, or nothing when it is null, in place of the socket settings file. */
    private void settingsFile(final String file) {
        Thread.currentThread().setContextClassLoader(new ClassLoader(original) {
            @Override
            public URL getResource(String name) {
                if (CsfConfigParserProxy.SOCKET_CONFIG.equals(name)) {
                    // A null URL makes the settings file look absent, which the server test uses
                    // to get every default.
                    return file == null ? null : super.getResource(file);
                }
                // Every other resource name goes to the original loader.
                return super.getResource(name);
            }
        });
    }

    @After
    public void restore() {
        // Without this, the changed loader would stay on the test thread for tests that run later.
        Thread.currentThread().setContextClassLoader(original);
    }

    @Test
    public void clientItemsOfTheFileBecomeTheClientAttributes() {
        settingsFile("settings-test.properties");
        Attributes client = AttributesUtils.clientAttributes("10.0.0.1", 4321);
        assertEquals(1234, client.getInt("heartBeatInternal"));
        // Read through SocketClientConfigUtils rather than the attributes; the pool tests size
        // their loops by the same call.
        assertEquals(7, SocketClientConfigUtils.maxTotalPerTarget());
        // unset or empty: the defaults
        assertEquals(60000, client.getInt("heartBeatTimeout"));
        assertEquals(65535, client.getInt("soSndBuf"));
        assertEquals(ProtocolConstants.DefaultValue.IO_THREAD_NUM, client.getInt("ioThreadNum"));
        assertEquals(3000, client.getInt("connectTimeoutInMillis"));
        // The ip and port come from the call's arguments, not from the file.
        assertEquals("10.0.0.1", client.getString("ip"));
        assertEquals(4321, client.getInt("port"));
    }

    @Test
    public void serverAttributesTakeTheDefaultsWhenTheFileCannotBeRead() {
        settingsFile(null);
        Attributes server = AttributesUtils.serverAttributes();
        assertEquals(39999, server.getInt("port"));
        assertEquals(70000, server.getInt("channelIdleTimeout"));
        assertEquals(1, server.getInt("acceptThreadNum"));
        assertEquals(ProtocolConstants.DefaultValue.IO_THREAD_NUM, server.getInt("ioThreadNum"));
        assertEquals(65535, server.getInt("soRcvBuf"));
    }

    @Test
    public void attributesGiveDefaultsAndRequireKeysWithoutOne() {
        Attributes attrs = new Attributes();
        attrs.put("text", "abc");
        attrs.put("number", "42");
        attrs.put("flag", "yes");
        attrs.put("gone", 1);
        // Putting null leaves gone with no usable value, so it counts as missing below.
        attrs.put("gone", null);
        assertEquals(42, attrs.getInt("number"));
        assertEquals("42", attrs.getString("number", "x"));
        // text that is no number takes the default
        assertEquals(5, attrs.getInt("text", 5));
        // The text yes does not read as true.
        assertFalse(attrs.getBoolean("flag"));
        assertTrue(attrs.getBoolean("gone", true));
        // A non-numeric value and a null one both fail getInt without a default, with the same not
        // found message.
        for (String key : new String[] { "text", "gone" }) {
            try {
                attrs.getInt(key);
                fail(key);
            } catch (RuntimeException e) {
                assertEquals("not found:" + key, e.getMessage());
            }
        }
        try {
            attrs.getString("gone");
            fail();
        } catch (RuntimeException e) {
            assertEquals("not found:gone", e.getMessage());
        }
    }
}
