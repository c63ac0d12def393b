/*
 * Stand-in for the framework's call settings (the framework is not part of this module): which
 * service, on which host, serialized how, waited for how long.
 */
package com.ai.aif.csf.api.client.service.protocol.invoker;

public class RequestControlBean {

    private String serviceCode;
    private byte serializeType;
    private Host chosenHost;
    private int frontendTimeout;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * The id of a Category.SerializeType.
     */
    public byte getSerializeType() {
        return serializeType;
    }

    public void setSerializeType(byte serializeType) {
        this.serializeType = serializeType;
    }

    public Host getChosenHost() {
        return chosenHost;
    }

    public void setChosenHost(Host chosenHost) {
        this.chosenHost = chosenHost;
    }

    /**
     * Milliseconds to wait for the reply.
     */
    public int getFrontendTimeout() {
        return frontendTimeout;
    }

    public void setFrontendTimeout(int frontendTimeout) {
        this.frontendTimeout = frontendTimeout;
    }

    public static class Host {

        private final String host;
        private final int port;

        public Host(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
