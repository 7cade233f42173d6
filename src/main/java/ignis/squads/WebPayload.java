/*
 * Carries a fixed ten-byte payload under the "votivesquads"/"web" identifier. CODEC reads exactly
 * ten bytes into the record and writes the array back unchanged, and method_56479 returns ID so
 * the payload is tied to that identifier.
 */
package ignis.squads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WebPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<WebPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivesquads", "web"));

    public static final class_9139<class_9129, WebPayload> CODEC = new class_9139<>() {
        @Override
        public WebPayload decode(class_9129 buf) {
            // Anything other than exactly 10 bytes is discarded as an empty payload
            if (buf.readableBytes() != 10) {
                buf.method_52994(buf.readableBytes());
                return new WebPayload(new byte[0]);
            }

            // The length check above guarantees this array matches the readable byte count
            // exactly.
            byte[] data = new byte[10];
            buf.method_52979(data);
            return new WebPayload(data);
        }

        @Override
        public void encode(class_9129 buf, WebPayload payload) {
            // The array is written at whatever length it has, and only a 10-byte array survives a
            // later decode; any other length comes back empty.
            buf.method_52983(payload.data);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
