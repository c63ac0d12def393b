/*
 * Declares a class with no fields, constructors or methods.
 */
package com.ai.aif.csf.protocol.socket.client.config;

public class ClientPoolUtils {
}
