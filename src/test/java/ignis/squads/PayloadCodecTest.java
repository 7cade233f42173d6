/*
 * Decodes zero-filled buffers of chosen sizes through each payload codec. The data is kept only at
 * the accepted sizes, and other sizes come out as an empty array. Even then the codec has to
 * consume the whole buffer.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /** Decodes the bytes; the buffer must be read through whatever the codec made of them. */
    private static <T> byte[] decode(class_9139<class_9129, T> codec, Function<T, byte[]> data, int size) {
        // The bytes are all zero, so only the size is being tested here, not the content.
        ByteBuf buf = Unpooled.wrappedBuffer(new byte[size]);
        byte[] out = data.apply(codec.decode(new class_9129(buf)));
        // Even a discarded payload must be fully read, otherwise leftover bytes would remain in
        // the buffer.
        assertEquals(0, buf.readableBytes());
        return out;
    }

    @Test
    void webPayloadsOfAnyOtherSizeThanTenAreDiscarded() {
        // Ten bytes is the one accepted size. Nine or eleven decode to an empty array.
        assertEquals(10, decode(WebPayload.CODEC, WebPayload::data, 10).length);
        assertEquals(0, decode(WebPayload.CODEC, WebPayload::data, 9).length);
        assertEquals(0, decode(WebPayload.CODEC, WebPayload::data, 11).length);
        assertEquals(10, decode(WebInputPayload.CODEC, WebInputPayload::data, 10).length);
        assertEquals(0, decode(WebInputPayload.CODEC, WebInputPayload::data, 11).length);
    }

    @Test
    void visualFramesOutsideFiveTo16389BytesAreDiscarded() {
        // The bounds are inclusive: 5 and 16389 pass, while 4 and 16390 decode empty.
        assertEquals(0, decode(VisualPayload.CODEC, VisualPayload::data, 4).length);
        assertEquals(5, decode(VisualPayload.CODEC, VisualPayload::data, 5).length);
        assertEquals(16389, decode(VisualPayload.CODEC, VisualPayload::data, 16389).length);
        assertEquals(0, decode(VisualPayload.CODEC, VisualPayload::data, 16390).length);
    }
}
