/*
 * Turns an outgoing CsfMessage into the frame that CsfMessageDecoder reads. The 16-byte header is
 * built in an array, the same number of bytes is skipped in the output, and the body is serialized
 * directly behind them. The encoder then goes back and writes the header once the body length is
 * known. A body larger than the message's payload limit raises RecoverableException, and
 * LastEventHandler logs that without closing the channel.
 */
package com.ai.aif.csf.protocol.socket.codec;

import com.ai.aif.csf.common.serializer.ISerializer;
import com.ai.aif.csf.common.serializer.SerializerFactory;
import com.ai.aif.csf.protocol.socket.exception.RecoverableException;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.utils.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.IOException;

public class CsfMessageEncoder extends MessageToByteEncoder<CsfMessage> implements ICsfMessageConstants {

    /**
     * 写协议,编码
     */
    @Override
    protected void encode(final ChannelHandlerContext ctx, final CsfMessage msg, final ByteBuf out) throws Exception {
        byte[] headers = new byte[HEADER_LENGTH];
        // 写魔术头
        ByteUtils.short2byte(MAGIC, headers);
        // 写版本+序列化类型
        headers[2] = (byte) ((msg.getVersion() << 4) | msg.getSerializationType().id());
        // 写消息类型
        headers[3] = (byte) (msg.getMessageType().getByte() << 4);
        // 如果是请求
        if (msg.isRequest()) {
            headers[3] |= REQUEST_FLAG;
        }
        // 如果是单向
        if (msg.isOneWay()) {
            headers[3] |= ONE_WAY_FLAG;
        }
        // 写消息id
        ByteUtils.long2byte(msg.getId(), headers, 4);
        // 记录帧的起始位置
        int savedWriteIndex = out.writerIndex();
        // 预留16个字节的帧头位置
        out.writerIndex(savedWriteIndex + HEADER_LENGTH);
        // 将数据序列化到byteBuf中
        int writtenSize = encodeBody(out, msg);
        // 数据量超过允许的最大值时抛出异常
        checkPayload(writtenSize, msg);
        // 写数据体的长度
        ByteUtils.int2byte(writtenSize, headers, 12);
        // 回到之前留出来的位置
        out.writerIndex(savedWriteIndex);
        // 将头填充到预留的位置.
        out.writeBytes(headers);
        // 将写索引移到数据结束.
        out.writerIndex(savedWriteIndex + writtenSize + HEADER_LENGTH);
    }

    /**
     * 写协议,编码数据体
     *
     * @param out buff
     * @param req 要编码的消息
     * @return 写入的字节数
     * @throws IOException
     */
    private int encodeBody(final ByteBuf out, final CsfMessage req) throws IOException {
        // A message with no data writes no body bytes, which gives a zero length that the decoder
        // reads back as a null body.
        if (req.getData() == null) {
            return 0;
        }
        // 获取序列化器
        ISerializer serializer = SerializerFactory.getSerializer(req.getSerializationType());
        // 序列化输出
        ByteBufOutputStream streamOut = new ByteBufOutputStream(out);
        serializer.serialize(req.getData(), streamOut);
        streamOut.flush();
        streamOut.close();
        // writtenBytes counts only what this stream wrote, not bytes already in out before it.
        return streamOut.writtenBytes();
    }

    private void checkPayload(int len, CsfMessage req) throws RecoverableException {
        // The limit is taken from each message, so different messages can carry different limits.
        if (len > req.getPayload()) {
            throw new RecoverableException("CSF Protocol too big message:" + len + "bytes");
        }
    }
}
