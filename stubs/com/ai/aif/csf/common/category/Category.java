/*
 * Stand-in for the framework's category constants (the framework is not part of this module):
 * only the serialization and protocol types that the socket protocol uses.
 */
package com.ai.aif.csf.common.category;

public class Category {

    private Category() {
    }

    /**
     * Serialization of a message body; id() fills the low 4 bits of the header's third byte.
     */
    public static enum SerializeType {
        BINARY_JAVA((byte) 1), UNKNOWN((byte) 0);

        private final byte id;

        private SerializeType(byte id) {
            this.id = id;
        }

        public byte id() {
            return this.id;
        }

        /**
         * An id that no known type has gives UNKNOWN.
         */
        public static SerializeType getSerializeType(byte id) {
            for (SerializeType type : values()) {
                if (type != UNKNOWN && type.id == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public static enum ProtocolType {
        SOCKET
    }
}
