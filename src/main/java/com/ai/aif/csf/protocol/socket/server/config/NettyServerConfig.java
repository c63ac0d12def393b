/*
 * Declares no fields or methods, so it holds no server settings.
 */
package com.ai.aif.csf.protocol.socket.server.config;

public class NettyServerConfig
{
}
