package net.minecraft;

import java.util.concurrent.Executor;

/**
 * Stand-in for Minecraft's MinecraftClient: the client's world, player, screen, renderer, options,
 * text renderer and window. The host has one thread, so a task runs as soon as it is handed over.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    /** world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** gameRenderer */
    public final class_757 field_1773 = new class_757();
    /** options */
    public final class_315 field_1690 = new class_315();
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** Host side: whether the window has the focus. */
    public boolean windowFocused = true;
    private final class_1041 window;

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** isWindowFocused */
    public boolean method_1569() {
        return windowFocused;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window's size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        // Null stays null here; Minecraft swaps in the title or death screen in some states.
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
