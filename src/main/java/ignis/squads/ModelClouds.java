/*
 * Binds one ModelCloudState to the client's current world; any change of world object, including
 * to or from null, resets it. receive feeds server bytes in and runs tick right away when they are
 * accepted. tick removes every retired id's entity of type class_1295 from the world. suppress
 * reports whether an id is active or retired.
 */
package ignis.squads;

import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class ModelClouds {
    private static final ModelCloudState state = new ModelCloudState();
    private static class_638 world;

    private ModelClouds() {
    }

    public static void reset() {
        state.reset();
        world = null;
    }

    private static void syncWorld(class_310 client) {
        // This is a reference comparison, so joining another world instance clears all tracked
        // ids.
        if (world != client.field_1687) {
            state.reset();
            world = client.field_1687;
        }
    }

    public static void receive(byte[] data) {
        class_310 client = class_310.method_1551();
        syncWorld(client);
        if (client.field_1687 != null && state.receive(data, System.nanoTime())) tick(client);
    }

    public static boolean suppress(int entityId) {
        return state.managed(entityId, System.nanoTime());
    }

    public static void tick(class_310 client) {
        syncWorld(client);
        if (client.field_1687 == null) return;
        for (int id : state.retired(System.nanoTime())) {
            class_1297 entity = client.field_1687.method_8469(id);
            // Only class_1295 entities are removed; other entities that hold a retired id are left
            // alone.
            if (entity instanceof class_1295) entity.method_31472();
        }
    }
}
