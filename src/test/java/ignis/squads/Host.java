package ignis.squads;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.launch.knot.KnotClassLoader;
import net.minecraft.client.main.Main;

/** The example host, the mod loaded once per test JVM, a fresh client and connection for each test. */
final class Host {
    /**
     * Squad 3 on its own, so tests can copy it or drop it from SNAPSHOT by string replacement.
     */
    static final String SQUAD_3 = "{\"id\":3,\"n\":\"Стража\",\"c\":12,\"st\":\"DEFEND\",\"or\":\"HOLD\",\"f\":\"line\",\"w\":6,"
            + "\"pw\":1.5,\"wd\":\"minecraft:overworld\",\"x\":-6,\"y\":64,\"z\":6,\"ax\":-6,\"ay\":64,\"az\":6,\"yaw\":0,"
            + "\"hp\":100,\"t\":{\"medium\":8,\"archer\":4}}";
    /**
     * Two squads, one template, one army and three tiles; "cnt" and "max" become SquadState.total
     * and max.
     */
    static final String SNAPSHOT = "{\"sq\":[" + SQUAD_3 + ",{\"id\":7,\"n\":\"Лучники\",\"c\":9,\"st\":\"ATTACK\",\"or\":\"MOVE\","
            + "\"f\":\"loose\",\"w\":5,\"pw\":1,\"wd\":\"minecraft:overworld\",\"x\":7,\"y\":64,\"z\":4,\"ax\":8,\"ay\":64,\"az\":16,"
            + "\"yaw\":0,\"hp\":90,\"t\":{\"archer\":9}}],"
            + "\"tp\":[{\"k\":\"pikemen\",\"t\":\"Пикинёры\",\"c\":10,\"ty\":\"medium\",\"a\":\"human\",\"us\":{\"d\":4,\"dx\":6,\"h\":20,\"hx\":24}}],"
            + "\"ar\":[{\"k\":\"human\",\"t\":\"Люди\"}],"
            + "\"ti\":[{\"id\":\"fly\",\"ic\":\"minecraft:feather\",\"cmd\":0,\"t\":\"Полёт\",\"a\":\"@fly\",\"nd\":0,\"ac\":\"fly\"},"
            + "{\"id\":\"form\",\"ic\":\"minecraft:white_banner\",\"cmd\":0,\"t\":\"Строй\",\"a\":\"@formation\",\"nd\":1,\"ac\":\"\"},"
            + "{\"id\":\"defend\",\"ic\":\"minecraft:shield\",\"cmd\":3,\"t\":\"Оборона\",\"a\":\"squad stance DEFEND {id}\",\"nd\":1,"
            + "\"ac\":\"stance:DEFEND\"}],\"cnt\":21,\"max\":200}";

    /**
     * Only the first mixed() call loads the mod inside the loader.
     */
    private static boolean mixedLoaded;

    private Host() {
    }

    /** A client's actions, for one run inside the loader that applies the mod's mixins. */
    interface Mixed {
        List<String> act(String line) throws Exception;
    }

    /** A fresh client inside KnotClassLoader, the mixins applied, the mod loaded once per test JVM. */
    @SuppressWarnings("unchecked")
    static Mixed mixed() throws Exception {
        // The copy of Main from KnotClassLoader is driven by reflection, not cast to Main.
        Class<?> main = KnotClassLoader.get().loadClass(Main.class.getName());
        Object host = main.getConstructor().newInstance();
        if (!mixedLoaded) {
            main.getMethod("load").invoke(host);
            mixedLoaded = true;
        }
        Method act = main.getMethod("act", String.class);
        return line -> (List<String>) act.invoke(host, line);
    }

    static Main start() throws Exception {
        Main host = new Main();
        // The registry outlives each Main, so a known state codec means the mod already loaded in
        // this JVM.
        if (PayloadTypeRegistry.playS2C().codec(StatePayload.ID.id()) == null) {
            host.load();
        }
        // Forget channels the last test's server accepted. A test that sends no "channels" line
        // then has none.
        ClientPlayNetworking.SERVER_RECEIVES.clear();
        host.act("disconnect");
        SquadState.clearSel();
        return host;
    }

    /** A fresh client looking down on the field, the snapshot taken and the squad screen opened. */
    static Main opened(boolean serverTakesCamera) throws Exception {
        Main host = start();
        if (serverTakesCamera) {
            // With the cam channel, opening takes the camera. Without it the screen shows a flight
            // hint.
            host.act("channels votivesquads:cam");
        }
        host.act("player 0 80 -12 0 50");
        host.act("recv votivesquads:state " + SNAPSHOT);
        host.act("recv votivesquads:state {\"open\":1}");
        File frame = File.createTempFile("frame", ".png"); // the screen lays itself out when first drawn
        frame.deleteOnExit();
        host.act("frame " + frame + " 0 0");
        return host;
    }

    /** Where a world point shows on the screen, in GUI pixels: "X Y". */
    static String at(double x, double y, double z) {
        // Cast truncates toward zero to whole GUI pixels.
        double[] p = View.project(x, y, z);
        return (int) p[0] + " " + (int) p[1];
    }
}
