import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in white with the phone's small system font, broken at spaces into lines no wider
 * than width. The lines are placed as one block: with TOP (20, 24) they hang from y, aligned left
 * or right on x; with VCENTER (3) the block is centred on (x, y) by hand, since drawString refuses
 * VCENTER for text.
 */
public final class TextRenderer {

    public static void drawText(Graphics g, String text, int x, int y, int width, int anchor, int flags) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.length();
            // Cuts the line back to its last space until it fits; a single word wider than width
            // stays whole.
            while (font.stringWidth(text.substring(start, end)) > width) {
                int space = text.lastIndexOf(' ', end - 1);
                if (space <= start) {
                    break;
                }
                end = space;
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = y - lines.size() * font.getHeight() / 2;
        }
        g.setColor(0xFFFFFF);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, top + i * font.getHeight(), Graphics.TOP | (anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)));
        }
    }
}
