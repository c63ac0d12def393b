/*
 * Cuts the inbound byte stream into frames using the 4-byte length at offset 12, then parses each
 * frame's 16-byte header and deserializes its body into a Request or a Response. Header problems
 * throw and fail the frame: a short frame, a bad magic value, or an unknown serialization or
 * message type. Body problems are caught and attached to the message as its cause, so the message
 * is still delivered with its id. Java-serialized bodies may only contain classes from four
 * packages, and each class is checked before it is created. The size limit comes from the property
 * csf.netty.frameMaxLength, because the decoder's own constant hides the inherited one.
 */
package com.ai.aif.csf.protocol.socket.codec;

import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.serializer.ISerializer;
import com.ai.aif.csf.common.serializer.SerializerFactory;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.RequestData;
import com.ai.aif.csf.protocol.socket.object.Response;
import com.ai.aif.csf.protocol.socket.object.ResponseData;
import com.ai.aif.csf.protocol.socket.utils.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CsfMessageDecoder extends LengthFieldBasedFrameDecoder implements ICsfMessageConstants {

    /**
     * 帧的最大长度
     */
    private static final int FRAME_MAX_LENGTH = Integer.parseInt(System.getProperty(
            "csf.netty.frameMaxLength",
            "16777216"));

    /**
     * Java序列化的数据体只能含有这些包中的类: 请求与响应数据, 以及其参数和结果所用的基本值与集合
     */
    private static final Set<String> BODY_PACKAGES = new HashSet<String>(Arrays.asList(
            RequestData.class.getPackage().getName(), "java.lang", "java.util", "java.math"));

    public CsfMessageDecoder() {
        // The length field sits at offset 12 and is 4 bytes long, with no adjustment and nothing
        // stripped. Each frame therefore spans 12 + 4 + body length bytes and keeps its header: a
        // 100-byte body yields a 116-byte frame. The superclass rejects frames larger than the
        // maximum.
        super(FRAME_MAX_LENGTH, 12, 4);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // The superclass returns null until a whole frame has accumulated; only then is it parsed.
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null) {
            return null;
        }
        return decode(frame);
    }

    /**
     * 读协议,解码一个完整的帧.
     * <p>
     * 16字节帧头: [0-1]魔术值, [2]高4位版本/低4位序列化类型, [3]高4位消息类型/请求与单向标志,
     * [4-11]消息id, [12-15]数据体长度; 之后为数据体.
     */
    private CsfMessage decode(final ByteBuf in) throws IOException {
        int readable = in.readableBytes();
        // A frame shorter than the header cannot be parsed at all. This check, like the magic and
        // type checks below, throws instead of building a message.
        if (readable < HEADER_LENGTH) {
            throw new IOException("error frame");
        }
        byte[] headers = new byte[HEADER_LENGTH];
        // 读帧头
        in.readBytes(headers);
        // 魔术不匹配,不是自己的帧头
        if ((headers[0] != MAGIC_HIGH) || (headers[1] != MAGIC_LOW)) {
            throw new IOException("unknown protocol");
        }
        // 读序列化类型(低4位)
        byte serializationType = (byte) (headers[2] & 0x0f);
        Category.SerializeType enumSerializationType = Category.SerializeType.getSerializeType(serializationType);
        if (enumSerializationType == Category.SerializeType.UNKNOWN) {
            throw new IOException("unknown serialization type" + serializationType);
        }
        // 版本号
        byte version = (byte) (headers[2] >>> 4);
        // 读消息类型
        byte messageType = (byte) (headers[3] >>> 4);
        CsfMessage.MessageType enumMessageType = CsfMessage.MessageType.fromByte(messageType);
        if (enumMessageType == CsfMessage.MessageType.UNKNOWN) {
            throw new IOException("unknown message type:" + messageType);
        }
        // 判断请求/响应
        boolean isRequest = false;
        // The request and one-way flags share byte 3 with the message type, which sits in the high
        // nibble. For example, message type 1 sent as a one-way request gives 0x1C.
        byte requestFlag = (byte) (headers[3] & REQUEST_FLAG);
        if (requestFlag != 0) {
            isRequest = true;
        }
        // 判断是否是单向的
        boolean isOneWay = false;
        byte oneWayFlag = (byte) (headers[3] & ONE_WAY_FLAG);
        if (oneWayFlag != 0) {
            isOneWay = true;
        }
        // The eight bytes from offset 4 are read before the body, so the id is known even when the
        // body fails.
        long id = ByteUtils.byte2long(headers, 4);
        Object body = null;
        Throwable cause = null;
        // From here on, failures are recorded as the message's cause instead of being thrown, so a
        // Request or Response with the right id is still passed on. RequestEventHandler answers
        // such a request with an exception response.
        try {
            int bodyLength = ByteUtils.byte2int(headers, 12);
            readable = in.readableBytes();
            // After the header, only the body should remain in the slice. The frame decoder sized
            // the slice from this same field, so any difference means the frame is malformed.
            if (readable != bodyLength) {
                throw new IOException(
                        "error frame,body length:"
                                + bodyLength
                                + ",readable length:"
                                + readable);
            }
            // A zero length leaves the body null, which validateBody accepts.
            if (bodyLength > 0) {
                body = decodeBody(in, enumSerializationType);
            }
            validateBody(isRequest, body);
        } catch (Throwable t) {
            cause = t;
        }
        CsfMessage message = null;
        if (isRequest) {
            message = new Request(id);
        } else {
            message = new Response(id);
        }
        message.setCause(cause);
        // A body that decoded but failed validation is dropped, so data is non-null only when
        // decoding and validation both succeeded.
        message.setData(cause == null ? body : null);
        message.setMessageType(enumMessageType);
        message.setOneWay(isOneWay);
        message.setSerializationType(enumSerializationType);
        message.setVersion(version);
        return message;
    }

    /**
     * Null passes. Otherwise the body type must match the direction given by the request flag,
     * which the casts to RequestData or ResponseData further along depend on.
     */
    private void validateBody(boolean isRequest, Object body) throws IOException {
        if (body == null) {
            return;
        }
        if (isRequest && !(body instanceof RequestData)) {
            throw new IOException("request body is not RequestData");
        }
        if (!isRequest && !(body instanceof ResponseData)) {
            throw new IOException("response body is not ResponseData");
        }
    }

    /**
     * Java binary bodies are read here through a class-checking ObjectInputStream. Every other
     * serialization type goes to the serializer from SerializerFactory. Both read straight from
     * the frame slice.
     */
    private Object decodeBody(ByteBuf in, Category.SerializeType enumType) throws IOException {
        if (enumType == Category.SerializeType.BINARY_JAVA) {
            // 在实例化之前检查每个类, 数据体来自网络
            ObjectInputStream ois = new ObjectInputStream(new ByteBufInputStream(in)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // A rejected class stops deserialization with InvalidClassException, which
                    // decode records as the message's cause.
                    if (!isBodyClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not allowed in a message body");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                return ois.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            } finally {
                ois.close();
            }
        }
        ISerializer serializer = SerializerFactory.getSerializer(enumType);
        return serializer.deserialize(new ByteBufInputStream(in), true);
    }

    private static boolean isBodyClass(String name) {
        // 数组只是容器, 其中每个元素的类各自检查
        if (name.startsWith("[")) {
            return true;
        }
        // The package part is compared exactly, so java.util.HashMap passes but
        // java.util.concurrent.ConcurrentHashMap does not, because subpackages are not in the set.
        return BODY_PACKAGES.contains(name.substring(0, Math.max(name.lastIndexOf('.'), 0)));
    }

    @Override
    protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
        // A slice shares the accumulated bytes instead of copying them. decode reads the slice
        // completely within the same call.
        return buffer.slice(index, length);
    }
}
