/*
 * Carries server-sent visual event bytes as an opaque block: decoding copies all readable bytes
 * and encoding writes the array back unchanged.
 */
package ignis.squads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → client: encoded visual events. */
public record VisualPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<VisualPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivesquads", "visuals"));
    public static final class_9139<class_9129, VisualPayload> CODEC = new class_9139<>() {
        @Override public VisualPayload decode(class_9129 buf) {
            int size = buf.readableBytes();
            // Frames shorter than 5 or longer than 16389 bytes are drained and replaced by an
            // empty array, so whoever handles the payload must expect length zero.
            if (size < 5 || size > 16389) {
                // Malformed frame: skip it without copying and hand back an empty payload.
                buf.method_52994(size);
                return new VisualPayload(new byte[0]);
            }
            byte[] b = new byte[size];
            buf.method_52979(b);
            return new VisualPayload(b);
        }
        @Override public void encode(class_9129 buf, VisualPayload p) { buf.method_52983(p.data); }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
