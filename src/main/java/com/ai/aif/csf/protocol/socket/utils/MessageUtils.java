/*
 * Builds a new heartbeat Request on each call, setting only its message type.
 */
package com.ai.aif.csf.protocol.socket.utils;

import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Request;

public class MessageUtils
{
  public static Request buildHeartBeat()
  {
    Request req = new Request();
    req.setMessageType(CsfMessage.MessageType.HEART_BEAT);
    return req;
  }
}
