package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/** Stand-in for Minecraft's TextRenderer: text measured in GUI pixels with the AWT font the stand-in DrawContext draws with. */
public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    /** getWidth */
    public int method_1727(String text) {
        return (int) Math.ceil(FONT.getStringBounds(text, CONTEXT).getWidth());
    }

    /** trimToWidth: the longest start of the text that fits. */
    public String method_27523(String text, int width) {
        int end = 0;
        while (end < text.length() && method_1727(text.substring(0, end + 1)) <= width) {
            end++;
        }
        return text.substring(0, end);
    }
}
