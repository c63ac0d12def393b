/*
 * Wire constants of the CSF frame shared by the encoder and the decoder. MAGIC_HIGH and MAGIC_LOW
 * come from the same short2byte call the encoder writes with, so byte order matches. The decoder's
 * own FRAME_MAX_LENGTH hides this one.
 */
package com.ai.aif.csf.protocol.socket.codec;

import com.ai.aif.csf.protocol.socket.utils.ByteUtils;

public interface ICsfMessageConstants {

    public static final short MAGIC = (short) 0xC9AF;
    public static final byte MAGIC_HIGH = ByteUtils.short2byte(MAGIC)[0];
    public static final byte MAGIC_LOW = ByteUtils.short2byte(MAGIC)[1];
    public static final int HEADER_LENGTH = 16;
    public static final byte REQUEST_FLAG = (byte) 0x08;
    public static final byte ONE_WAY_FLAG = (byte) 0x04;

    public static final int FRAME_MAX_LENGTH = Integer.parseInt(
            System.getProperty(
                    "csf.protocol.frameMaxLength",
                    "16777216"));
}
