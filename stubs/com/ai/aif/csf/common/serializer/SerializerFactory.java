/*
 * Stand-in for the framework's serializer factory (the framework is not part of this module):
 * BINARY_JAVA is plain Java object serialization.
 */
package com.ai.aif.csf.common.serializer;

import com.ai.aif.csf.common.category.Category;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializerFactory {

    private static final ISerializer JAVA = new JavaSerializer();

    private SerializerFactory() {
    }

    public static ISerializer getSerializer(Category.SerializeType type) {
        if (type == Category.SerializeType.BINARY_JAVA) {
            return JAVA;
        }
        throw new IllegalArgumentException("no serializer for " + type);
    }

    private static class JavaSerializer implements ISerializer {

        public void serialize(Object obj, OutputStream out) throws IOException {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.flush();
        }

        public Object deserialize(InputStream in, boolean close) throws IOException {
            try {
                return new ObjectInputStream(in).readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            } finally {
                if (close) {
                    in.close();
                }
            }
        }
    }
}
