/*
 * Stand-in for the framework's config access (the framework is not part of this module): reads
 * the socket settings file from the context class loader's classpath.
 */
package com.ai.aif.csf.common.config.proxy;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CsfConfigParserProxy {

    public static final String SOCKET_CONFIG = "csf-socket.properties";

    private CsfConfigParserProxy() {
    }

    public static CsfConfigParser getSocketConfig() throws CsfException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : CsfConfigParserProxy.class.getClassLoader())
                .getResourceAsStream(SOCKET_CONFIG)) {
            if (in == null) {
                throw new CsfException(CsfError.CONFIG_READ_ERROR, new Object[] { SOCKET_CONFIG });
            }
            Properties props = new Properties();
            props.load(in);
            return new CsfConfigParser(props);
        } catch (IOException e) {
            throw new CsfException(CsfError.CONFIG_READ_ERROR, new Object[] { SOCKET_CONFIG }, e);
        }
    }
}
