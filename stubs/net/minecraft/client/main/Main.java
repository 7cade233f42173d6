/*
 * Stand-in for Minecraft's client main class, with the part of Fabric Loader that starts a client
 * mod. It builds a small client (a window of 480x270 GUI pixels, a flat world with its ground at
 * y=64, the player standing on it, the connection to the server), loads the mod named by
 * fabric.mod.json, then plays a session: one action a line from standard input. After each action
 * it prints what went to the server ("> ...") and what changed on the client. As Fabric Loader
 * does, main runs the client inside KnotClassLoader, which applies the mod's mixins.
 */
package net.minecraft.client.main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.impl.launch.knot.KnotClassLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Main {
    private static final int GUI_SCALE = 2;

    public final class_310 client = new class_310(new class_1041(1L, 480, 270));
    public final class_638 world = new class_638(64);
    public final class_634 connection = new class_634();
    public final class_746 player = new class_746(world, 1, connection);
    private final class_309 keyboard = new class_309(client);
    private final List<class_1295> clouds = new ArrayList<>();
    private int shown;

    public Main() {
        player.method_5808(0, 64, 0, 0, 30);
        world.addEntity(player);
        client.field_1687 = world;
        client.field_1724 = player;
        camera().method_19321(world, player, false, false, 1f);
    }

    public static void main(String[] args) throws Exception {
        // No window ever opens; frames are only written as PNG files, where Minecraft shows them
        // in a GLFW window.
        System.setProperty("java.awt.headless", "true");
        if (!(Main.class.getClassLoader() instanceof KnotClassLoader)) {
            KnotClassLoader.get().loadClass(Main.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        Main host = new Main();
        host.load().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println(line);
                host.act(line).forEach(System.out::println);
            }
        }
    }

    /** Loads the mod as Fabric does: each client entrypoint that fabric.mod.json names is created and started. */
    public List<String> load() throws IOException, ReflectiveOperationException {
        JsonObject mod = KnotClassLoader.modJson();
        // Only client entrypoints run, each taken as a plain class name; Fabric also runs main
        // entrypoints first and accepts member references such as Class::field.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        return List.of("loaded " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
    }

    /** Runs one action; returns what it sent to the server and what changed on the client. */
    public List<String> act(String line) throws Exception {
        String[] a = line.split("\\s+");
        class_437 screenBefore = client.field_1755;
        int removedBefore = world.removed.size();
        List<String> out = new ArrayList<>();
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "channels" -> {
                for (int i = 1; i < a.length; i++) {
                    ClientPlayNetworking.SERVER_RECEIVES.add(class_2960.method_12829(a[i]));
                }
            }
            case "recv" -> receive(a[1], line.split("\\s+", 3)[2].getBytes(UTF_8), out);
            case "recvhex" -> receive(a[1], HexFormat.of().parseHex(a[2]), out);
            case "cloud" -> {
                class_1295 cloud = new class_1295(world, Integer.parseInt(a[1]));
                cloud.method_5808(number(a[2]), number(a[3]), number(a[4]), 0, 0);
                world.addEntity(cloud);
                clouds.add(cloud);
            }
            case "player" -> player.method_5808(number(a[1]), number(a[2]), number(a[3]), (float) number(a[4]), (float) number(a[5]));
            case "press" -> {
                if (screen != null) screen.method_25402(number(a[1]), number(a[2]), Integer.parseInt(a[3]));
            }
            case "release" -> {
                if (screen != null) screen.method_25406(number(a[1]), number(a[2]), Integer.parseInt(a[3]));
            }
            case "drag" -> {
                if (screen != null) screen.method_25403(number(a[1]), number(a[2]), Integer.parseInt(a[3]), number(a[4]), number(a[5]));
            }
            case "scroll" -> {
                if (screen != null) screen.method_25401(number(a[1]), number(a[2]), 0, number(a[3]));
            }
            case "key" -> keyboard.method_1466(client.method_22683().method_4490(), Integer.parseInt(a[1]), 0,
                    switch (a[2]) {
                        case "press" -> GLFW.GLFW_PRESS;
                        case "release" -> GLFW.GLFW_RELEASE;
                        case "repeat" -> GLFW.GLFW_REPEAT;
                        default -> throw new IllegalArgumentException("key action: press, release or repeat");
                    }, 0);
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    world.tickEntities();
                    // Only entity ticks and the end-of-tick event happen here; Fabric's client
                    // loop also fires START_CLIENT_TICK before each tick.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "frame" -> out.add(frame(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            // Only the disconnect event fires; the world, player and connection stay in place,
            // unlike Minecraft, which leaves the world on disconnect.
            case "disconnect" -> ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
            default -> throw new IllegalArgumentException("unknown action: " + a[0]);
        }
        // The render loop keeps the camera on the player between frames.
        camera().method_19321(world, player, false, false, 1f);
        while (shown < connection.sent.size()) {
            out.add("> " + connection.sent.get(shown++));
        }
        if (client.field_1755 != screenBefore) {
            out.add(client.field_1755 == null ? "screen closed" : "screen " + client.field_1755.getClass().getSimpleName() + " opened");
        }
        for (class_1297 entity : world.removed.subList(removedBefore, world.removed.size())) {
            out.add("entity " + entity.method_5628() + " left the world");
        }
        for (class_1295 cloud : clouds) {
            if (cloud.ticked) {
                out.add("cloud " + cloud.method_5628() + " ticked");
                cloud.ticked = false;
            }
        }
        return out;
    }

    private void receive(String channel, byte[] data, List<String> out) {
        if (!ClientPlayNetworking.receive(class_2960.method_12829(channel), data)) {
            out.add("nothing receives " + channel);
        }
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private class_4184 camera() {
        return client.field_1773.method_19418();
    }

    /** One frame: the world seen from the camera, the HUD, then the open screen; saved as PNG. */
    private String frame(String file, int mouseX, int mouseY) throws IOException {
        class_1041 window = client.method_22683();
        BufferedImage image = new BufferedImage(window.method_4486() * GUI_SCALE, window.method_4502() * GUI_SCALE,
                BufferedImage.TYPE_INT_RGB);
        WorldView view = new WorldView(image);
        // Only the AFTER_TRANSLUCENT stage fires, while Fabric fires its other world-render stages
        // around it each frame.
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(view);
        class_332 context = new class_332(image, GUI_SCALE);
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() {
        });
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 0f);
        }
        ImageIO.write(image, "png", new File(file));
        return "frame " + file + ": " + view.lines + " world lines drawn";
    }

    /** The world renderer's part: sky and flat ground, then the world-render event's lines, seen through the camera. */
    private final class WorldView implements WorldRenderContext, class_4597, class_4588 {
        private static final float NEAR = 0.05f;
        private final Graphics2D graphics;
        private final int width;
        private final int height;
        private final Matrix4f projection;
        private final class_4587 matrices = new class_4587();
        private Vector4f vertex;
        private Vector4f lineStart;
        private Color color;
        int lines;

        WorldView(BufferedImage image) {
            width = image.getWidth();
            height = image.getHeight();
            // The option's value is used as the vertical angle as it stands, without the FOV
            // changes Minecraft applies in play, such as when sprinting.
            double fov = Math.toRadians(client.field_1690.method_41808().method_41753());
            projection = new Matrix4f().perspective((float) fov, (float) width / height, NEAR, 1000f);
            matrices.method_23760().method_23761()
                    .rotateX((float) Math.toRadians(camera().method_19329()))
                    .rotateY((float) Math.toRadians(camera().method_19330() + 180));
            graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setStroke(new BasicStroke(GUI_SCALE));
            int horizon = (int) Math.round(height / 2.0
                    * (1 - Math.tan(Math.toRadians(camera().method_19329())) / Math.tan(fov / 2)));
            graphics.setColor(new Color(0x78A7FF));
            // The world is only sky above the horizon row and ground below it, with no terrain,
            // entities or particles drawn.
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(new Color(0x5D8C3A));
            graphics.fillRect(0, horizon, width, 2 * height);
        }

        @Override
        public class_4597 consumers() {
            return this;
        }

        @Override
        public class_4587 matrixStack() {
            return matrices;
        }

        @Override
        public class_4184 camera() {
            return Main.this.camera();
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return this;
        }

        @Override
        public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
            vertex = matrix.transform(new Vector4f(x, y, z, 1));
            return this;
        }

        @Override
        public class_4588 method_22915(float red, float green, float blue, float alpha) {
            color = new Color(red, green, blue, alpha);
            return this;
        }

        /** The normal is a line vertex's last element: every second vertex ends a line. */
        @Override
        public class_4588 method_60831(class_4587.class_4665 matrices, float x, float y, float z) {
            if (lineStart == null) {
                lineStart = vertex;
                return this;
            }
            draw(lineStart, vertex);
            lineStart = null;
            return this;
        }

        private void draw(Vector4f a, Vector4f b) {
            if (a.z > -NEAR && b.z > -NEAR) {
                return;
            }
            if (a.z > -NEAR) {
                a = new Vector4f(b).lerp(a, (-NEAR - b.z) / (a.z - b.z));
            } else if (b.z > -NEAR) {
                b = new Vector4f(a).lerp(b, (-NEAR - a.z) / (b.z - a.z));
            }
            float[] p = screen(a);
            float[] q = screen(b);
            graphics.setColor(color);
            graphics.draw(new Line2D.Float(p[0], p[1], q[0], q[1]));
            lines++;
        }

        private float[] screen(Vector4f view) {
            Vector4f clip = projection.transform(new Vector4f(view));
            return new float[]{(clip.x / clip.w + 1) / 2 * width, (1 - clip.y / clip.w) / 2 * height};
        }
    }
}
