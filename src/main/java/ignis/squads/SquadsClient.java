/*
 * Client entry point that registers the network payload types and their handlers. Each receiver
 * hands its work to the client thread with execute, so the static state in SquadState, ModelClouds
 * and WebEscapeHud changes only there. State payloads are UTF-8 JSON: parse either stores a
 * snapshot or asks for SquadScreen to open. Tick, HUD and world-render hooks drive the display,
 * and a disconnect clears the per-session state.
 */
package ignis.squads;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;

public final class SquadsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WebPayload.ID, WebPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VisualPayload.ID, VisualPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(VisualPayload.ID, (payload, ctx) ->
                ctx.client().execute(() -> ModelClouds.receive(payload.data())));
        ClientTickEvents.END_CLIENT_TICK.register(ModelClouds::tick);
        PayloadTypeRegistry.playC2S().register(WebInputPayload.ID, WebInputPayload.CODEC);

        /* Overlay HUD driven by WebPayload from the server. */
        ClientPlayNetworking.registerGlobalReceiver(WebPayload.ID, (payload, ctx) ->
                ctx.client().execute(() -> WebEscapeHud.receive(payload.data())));
        ClientTickEvents.END_CLIENT_TICK.register(WebEscapeHud::tick);
        HudRenderCallback.EVENT.register(WebEscapeHud::render);

        /* C2S: camera payload. */
        PayloadTypeRegistry.playC2S().register(CamPayload.ID, CamPayload.CODEC);

        /* Either a snapshot or an "open" request, which shows SquadScreen. */
        ClientPlayNetworking.registerGlobalReceiver(StatePayload.ID, (payload, ctx) -> {
            // The bytes become a string on the receiving thread; parsing waits for the client
            // thread.
            String json = new String(payload.data(), StandardCharsets.UTF_8);
            ctx.client().execute(() -> {
                try {
                    if (SquadState.parse(json)) {
                        // A true result from parse means "open", not a new snapshot; that message
                        // leaves the stored state unchanged.
                        class_310.method_1551().method_1507(new SquadScreen());
                    }
                } catch (RuntimeException ignored) {
                    /* malformed packet - ignore */
                }
            });
        });

        /* On disconnect drop the stale client state. */
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> {
                    WebEscapeHud.reset();
                    ModelClouds.reset();
                    SquadState.squads = List.of();
                    // A zero timestamp makes fresh() false, so Markers stops drawing at once.
                    SquadState.updatedAt = 0L;
                    Markers.preview = null;
                    TopCam.active = false;
                });

        // Markers runs after translucent geometry, so its lines draw on top of water and glass.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(Markers::render);
    }
}
