/*
 * Carries an opaque byte array from client to server under the id "cam" in the "votivesquads"
 * namespace. The codec has no length prefix or field layout: decode takes every byte left in the
 * buffer and encode writes the array unchanged. The whole payload frame therefore is the data.
 */
package ignis.squads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S payload carrying raw camera bytes. */
public record CamPayload(byte[] data) implements class_8710 {

    public static final class_8710.class_9154<CamPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivesquads", "cam"));

    public static final class_9139<class_9129, CamPayload> CODEC =
            new class_9139<>() {
                @Override
                public CamPayload decode(class_9129 buf) {
                    // The array is sized to whatever is still readable, so the payload consumes
                    // the rest of the buffer; an empty frame yields a zero-length array.
                    byte[] out = new byte[buf.readableBytes()];
                    buf.method_52979(out);
                    return new CamPayload(out);
                }

                @Override
                public void encode(class_9129 buf, CamPayload value) {
                    // Raw bytes only, with no count in front, so decode relies on the frame ending
                    // where the data ends.
                    buf.method_52983(value.data);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
