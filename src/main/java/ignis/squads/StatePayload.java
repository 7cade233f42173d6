/*
 * Carries the server's squad snapshot or "open" request to the client as raw UTF-8 JSON bytes
 * under the id "state". The codec matches the camera payload's: decode takes every readable byte
 * and encode writes the array unchanged, with no length prefix. SquadsClient turns the bytes into
 * a string and passes it to SquadState.parse.
 */
package ignis.squads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** S2C snapshot of squads and unit templates (JSON in UTF-8 bytes). */
public record StatePayload(byte[] data) implements class_8710 {

    public static final class_8710.class_9154<StatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivesquads", "state"));

    public static final class_9139<class_9129, StatePayload> CODEC =
            new class_9139<>() {
                @Override
                public StatePayload decode(class_9129 buf) {
                    // The whole remaining buffer becomes the JSON text; the text is not decoded
                    // here.
                    byte[] out = new byte[buf.readableBytes()];
                    buf.method_52979(out);
                    return new StatePayload(out);
                }

                @Override
                public void encode(class_9129 buf, StatePayload value) {
                    // The array goes out as is, so the receiver must treat the entire frame as one
                    // JSON document.
                    buf.method_52983(value.data);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
