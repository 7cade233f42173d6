package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's ClientWorld: a flat world whose ground surface lies at a set height,
 * every chunk of it loaded, holding entities by id. A raycast meets the ground plane.
 */
public class class_638 extends class_1937 {
    private final int ground;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_631 chunks = new class_631();
    /** Host side: the entities that left the world, in order. */
    public final List<class_1297> removed = new ArrayList<>();

    public class_638(int ground) {
        super(true);
        this.ground = ground;
    }

    /** Host side: an entity enters the world. */
    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    /** Host side: each entity in the world ticks, as on every client tick. */
    public void tickEntities() {
        List.copyOf(entities.values()).forEach(class_1297::method_5773);
    }

    void remove(class_1297 entity) {
        if (entities.remove(entity.method_5628(), entity)) {
            removed.add(entity);
        }
    }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** getChunkManager */
    public class_631 method_2935() {
        return chunks;
    }

    /** getTopY: the first free block above the ground. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return ground;
    }

    /** raycast: where the segment enters the ground, or a miss at its end. */
    public class_3965 method_17742(class_3959 context) {
        double above = context.start.field_1351 - ground;
        double end = context.end.field_1351 - ground;
        if (above > 0 && end > 0) {
            return new class_3965(context.end, true);
        }
        double t = above <= 0 ? 0 : above / (above - end);
        return new class_3965(context.start.method_1019(context.end.method_1020(context.start).method_1021(t)), false);
    }
}
