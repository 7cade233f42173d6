package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler: the connection to the server. It keeps
 * everything that goes out, in order, for the host to show: a chat command as its text, a
 * payload as "channel hex".
 */
public class class_634 {
    /** Host side: what went to the server. */
    public final List<String> sent = new ArrayList<>();

    /** sendChatCommand */
    public void method_45730(String command) {
        sent.add(command);
    }
}
