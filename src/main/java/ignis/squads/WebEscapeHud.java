/*
 * Connects the web-escape capture state to the client. Incoming packets feed WebCaptureState, and
 * each tick either clears everything or holds the player still. A and D key events pass through
 * WebEscapeKeys, and each new press is sent as a 10-byte packet tagged with the current session.
 * render draws the frame and three labels near the bottom of the screen, and all of this shares
 * one static state.
 */
package ignis.squads;

import java.nio.ByteBuffer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of the web-escape minigame: shows the capture progress reported
 * by the server and forwards fresh alternating A/D presses to it.
 */
public final class WebEscapeHud {
    private static final WebCaptureState state = new WebCaptureState();
    private static final WebEscapeKeys keys = new WebEscapeKeys();

    private WebEscapeHud() {}

    public static void receive(byte[] data) {
        long previous = state.session;
        // Key latches are cleared whenever the session changes, including when a packet ends it,
        // so a key still held does not count as a fresh press in the next session.
        if (state.receive(data, System.nanoTime()) && previous != state.session) keys.reset();
    }

    public static boolean active() {
        return state.active(System.nanoTime());
    }

    public static void reset() {
        state.reset();
        keys.reset();
    }

    public static void tick(class_310 client) {
        // Leaving the world, dying, or 3.5 s without a state packet drops all state so no stale
        // frame lingers.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1724.method_29504() || !active()) {
            reset();
            return;
        }
        // Hold the player still while caught in the web.
        client.field_1724.method_18800(0, 0, 0);
        client.field_1724.field_6017 = 0;
    }

    public static boolean key(long window, int key, int action) {
        class_310 client = class_310.method_1551();
        // Only A and D in the game window are handled; any other key returns false so normal
        // processing continues.
        if (window != client.method_22683().method_4490() || key != GLFW.GLFW_KEY_A && key != GLFW.GLFW_KEY_D) return false;
        // When the capture is inactive or either of the other two client conditions fails, both
        // latches are cleared and the key is passed on unhandled.
        if (!active() || client.field_1755 != null || !client.method_1569()) {
            keys.reset();
            return false;
        }

        int side = key == GLFW.GLFW_KEY_A ? 0 : 1;
        boolean press = keys.update(side, action);
        // Releases update the latch but are not consumed; presses and repeats are consumed even
        // when nothing is sent.
        if (action == GLFW.GLFW_RELEASE) return false;
        if (press && ClientPlayNetworking.canSend(WebInputPayload.ID)) {
            // Layout: version byte 1, the session long, then a side byte of 0 for A or 1 for D, 10
            // bytes in all, matching WebInputPayload's length check.
            byte[] data = ByteBuffer.allocate(10).put((byte) 1).putLong(state.session).put((byte) side).array();
            ClientPlayNetworking.send(new WebInputPayload(data));
        }
        return true;
    }

    public static void render(class_332 g, class_9779 delta) {
        class_310 client = class_310.method_1551();
        if (!active() || client.field_1724 == null || client.field_1687 == null) return;

        // Panel width is at most 216 and shrinks with the GUI width minus a 56-pixel margin; below
        // 100 nothing is drawn.
        int width = Math.min(216, g.method_51421() - 56);
        if (width < 100) return;
        // Divides the larger of the first two player values plus the third by 20, rounds up and
        // subtracts one; each such row, up to 5, lifts the panel 10 px, so a sum of 60 gives 2
        // rows and 20 px.
        int extraRows = Math.max(0, (int) Math.ceil((Math.max(client.field_1724.method_6032(), client.field_1724.method_6063())
                + client.field_1724.method_6067()) / 20.0) - 1);
        int x = (g.method_51421() - width) / 2;
        int bottom = g.method_51443() - 55 - Math.min(extraRows, 5) * 10;
        // On short screens the top is kept at least 8 pixels down.
        int y = Math.max(8, bottom - WebEscapeFrame.HEIGHT);

        WebEscapeFrame.draw(g::method_25294, x, y, width, state.displayedPercent(System.nanoTime()));
        label(g, client, "На вас паутина!", x + width / 2, y + 10, width - 48, WebEscapeFrame.TITLE);
        label(g, client, "Поочередно нажимайте A/D.", x + width / 2, y + 41, width - 40, WebEscapeFrame.TEXT);
        label(g, client, "с ножом в руках эффективнее", x + width / 2, y + 52, width - 40, WebEscapeFrame.TEXT);
    }

    private static void label(class_332 g,
                              class_310 client,
                              String text, int center, int top, int maxWidth, int color) {
        int measured = client.field_1772.method_1727(text);
        // Text wider than maxWidth is scaled down, never up, and an empty string keeps scale 1 to
        // avoid dividing by zero.
        float scale = measured == 0 ? 1 : Math.min(1f, (float) maxWidth / measured);
        g.method_51448().method_22903();
        g.method_51448().method_46416(center, top, 0f);
        g.method_51448().method_22905(scale, scale, 1f);
        // Drawing at -measured/2 after the translate keeps the label centred at any scale, and the
        // push/pop pair stops the scale from reaching later draws.
        g.method_25303(client.field_1772, text, -measured / 2, 0, color);
        g.method_51448().method_22909();
    }
}
