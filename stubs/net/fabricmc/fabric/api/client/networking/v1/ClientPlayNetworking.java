package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: receivers of server payloads, decoded with the
 * registered S2C codec, and payloads sent to the server, encoded with the registered C2S codec and
 * kept by the connection as "channel hex".
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Host side: the channels the server announced it receives. */
    public static final Set<class_2960> SERVER_RECEIVES = new HashSet<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().codec(type.id()) == null) {
            throw new IllegalArgumentException("No S2C payload type registered for " + type.id());
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True when the type is registered C2S and the server announced that it receives it. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return PayloadTypeRegistry.playC2S().codec(type.id()) != null && SERVER_RECEIVES.contains(type.id());
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_2960 id = payload.method_56479().id();
        var codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("No C2S payload type registered for " + id);
        }
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), payload);
        client.field_1724.field_3944.sent.add(id + " " + ByteBufUtil.hexDump(bytes));
    }

    /** Host side: bytes the server sent on a channel go to its receiver; false when it has none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_2960 channel, byte[] data) {
        var codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(channel);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(channel);
        if (codec == null || handler == null) {
            return false;
        }
        handler.receive(codec.decode(new class_9129(Unpooled.wrappedBuffer(data))), class_310::method_1551);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
