/*
 * Carries the client's web-escape key packets as raw bytes: encoding writes the array as is, and
 * decoding accepts exactly 10 readable bytes.
 */
package ignis.squads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → server: web-escape key presses. */
public record WebInputPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<WebInputPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivesquads", "web"));
    public static final class_9139<class_9129, WebInputPayload> CODEC = new class_9139<>() {
        @Override public WebInputPayload decode(class_9129 buf) {
            // Any other length is drained and decoded as an empty array, so the receiving handler
            // can reject it by its length.
            if (buf.readableBytes() != 10) {
                buf.method_52994(buf.readableBytes());
                return new WebInputPayload(new byte[0]);
            }
            byte[] b = new byte[10]; buf.method_52979(b); return new WebInputPayload(b);
        }
        @Override public void encode(class_9129 buf, WebInputPayload p) { buf.method_52983(p.data); }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
