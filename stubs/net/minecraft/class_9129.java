package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's RegistryByteBuf: the packet buffer, over a netty ByteBuf. */
public class class_9129 {
    private final ByteBuf buf;

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    /** readBytes */
    public class_9129 method_52979(byte[] target) {
        buf.readBytes(target);
        return this;
    }

    /** writeBytes */
    public class_9129 method_52983(byte[] source) {
        buf.writeBytes(source);
        return this;
    }

    /** skipBytes */
    public class_9129 method_52994(int length) {
        buf.skipBytes(length);
        return this;
    }
}
