/*
 * Lets OutputStream writers append to a Netty ByteBuf at its writer index. writtenBytes counts
 * what was added since construction; a writer index of 10 at creation and 14 now gives 4.
 */
package com.ai.aif.csf.protocol.socket.stream;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.OutputStream;

@Deprecated
public class ByteBufOutputStream extends OutputStream
{
  private final int startIndex;
  private final ByteBuf buf;

  public ByteBufOutputStream(ByteBuf buf)
  {
    if (buf == null) {
      throw new NullPointerException("ByteBuf");
    }
    this.buf = buf;
    this.startIndex = buf.writerIndex();
  }

  public int writtenBytes() {
    return this.buf.writerIndex() - this.startIndex;
  }

  public void write(int b)
    throws IOException
  {
    this.buf.writeByte(b);
  }

  public void write(byte[] b)
    throws IOException
  {
    this.buf.writeBytes(b);
  }

  public void write(byte[] b, int off, int len)
    throws IOException
  {
    // A zero or negative length returns without touching the buffer, so no bounds check is done
    // for it.
    if (len <= 0) {
      return;
    }
    this.buf.writeBytes(b, off, len);
  }
}
