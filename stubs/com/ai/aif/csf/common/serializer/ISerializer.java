/*
 * Stand-in for the framework's serializer interface (the framework is not part of this module).
 */
package com.ai.aif.csf.common.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ISerializer {

    /**
     * Writes obj to out; out stays open.
     */
    public void serialize(Object obj, OutputStream out) throws IOException;

    /**
     * Reads one object from in, closing in afterwards when close is true.
     */
    public Object deserialize(InputStream in, boolean close) throws IOException;
}
