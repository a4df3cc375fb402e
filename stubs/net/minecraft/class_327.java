package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 pixels a character and 9 a line. */
public class class_327 {
    public final int field_2000 = 9; // fontHeight

    public int method_1727(String text) { // getWidth
        return text.codePointCount(0, text.length()) * 6;
    }

    public int method_27525(class_5348 text) { // getWidth
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest start of the text that fits. */
    public String method_27523(String text, int width) {
        int fit = Math.max(0, width / 6);
        return text.codePointCount(0, text.length()) <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** wrapLines: breaks at spaces (a word longer than a line is cut) and at line breaks. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        int fit = Math.max(1, width / 6);
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > fit) {
                int cut = rest.lastIndexOf(' ', fit);
                if (cut <= 0) cut = fit;
                lines.add(class_2561.method_43470(rest.substring(0, cut)).method_30937());
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(class_2561.method_43470(rest).method_30937());
        }
        return lines;
    }
}
