/*
 * Stand-in for the part of Fabric Loader that applies the mods' mixins (its Knot class loader). It
 * sets up sponge-mixin with the mixin configs that fabric.mod.json names, on the client side, and
 * loads the game's and the mod's classes (the stand-ins of Minecraft and Fabric API, and ignis.*)
 * through Mixin's transformer. Everything else (Mixin, ASM, gson, JOML, LWJGL, netty, the JDK,
 * this loader) comes from its parent.
 */
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class KnotClassLoader extends ClassLoader {
    private static final List<String> TRANSFORMED = List.of("net.minecraft.", "net.fabricmc.api.", "net.fabricmc.fabric.", "ignis.");
    static KnotClassLoader instance;
    private IMixinTransformer transformer;

    private KnotClassLoader() {
        super("knot", KnotClassLoader.class.getClassLoader());
    }

    /** The mod's fabric.mod.json. */
    public static JsonObject modJson() throws IOException {
        try (Reader reader = new InputStreamReader(KnotClassLoader.class.getResourceAsStream("/fabric.mod.json"), UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The loader, made once a JVM: Mixin set up with the configs that fabric.mod.json names, then its transformer. */
    public static synchronized KnotClassLoader get() throws IOException, ReflectiveOperationException {
        if (instance == null) {
            instance = new KnotClassLoader();
            System.setProperty("mixin.service", MixinServiceKnot.class.getName());
            MixinBootstrap.init();
            for (JsonElement config : modJson().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            instance.transformer = ((MixinServiceKnot) MixinService.getService()).transformerFactory().createTransformer();
        }
        return instance;
    }

    /** A class file's bytes, as the parent holds them; the name with dots or slashes. */
    static byte[] classBytes(String name) throws ClassNotFoundException, IOException {
        try (InputStream in = KnotClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (TRANSFORMED.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = transformer.transformClassBytes(name, name, classBytes(name));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
