/*
 * Carries a terminal view's search text, scroll row and visible row count for one container. The
 * compact constructor cleans every value, and read builds through it, so decoded payloads are
 * cleaned just like ones built locally. The search text is capped at MAX_SEARCH_LENGTH without
 * splitting a surrogate pair.
 */
package dev.ralnenex.network;

import dev.ralnenex.Ralnenex;
import dev.ralnenex.screenhandler.TerminalViewLogic;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TerminalViewPayload(
        int containerId,
        String searchText,
        int scrollRow,
        int visibleRows
) implements class_8710 {
    public static final int MAX_SEARCH_LENGTH = 64;

    public static final class_8710.class_9154<TerminalViewPayload> TYPE =
            new class_8710.class_9154<>(Ralnenex.id("terminal_view"));
    public static final class_9139<class_9129, TerminalViewPayload> CODEC =
            class_8710.method_56484(TerminalViewPayload::write, TerminalViewPayload::read);

    public TerminalViewPayload {
        // limitSearchText calls text.length(), so a null searchText throws here. A negative
        // scrollRow becomes 0.
        searchText = limitSearchText(searchText);
        scrollRow = Math.max(0, scrollRow);
        visibleRows = TerminalViewLogic.normalizeVisibleRows(visibleRows);
    }

    public static String limitSearchText(String text) {
        // Text at or under the limit is returned as the same string.
        if (text.length() <= MAX_SEARCH_LENGTH) return text;

        // For example, with 70 chars where index 63 is a high surrogate and index 64 is a low one,
        // end drops to 63 and the result is 63 chars.
        int end = MAX_SEARCH_LENGTH;
        // Avoid cutting a surrogate pair in half.
        if (Character.isHighSurrogate(text.charAt(end - 1)) && Character.isLowSurrogate(text.charAt(end))) {
            end--;
        }
        return text.substring(0, end);
    }

    @Override
    public class_8710.class_9154<TerminalViewPayload> method_56479() {
        return TYPE;
    }

    private void write(class_9129 buffer) {
        buffer.method_10804(containerId);
        // The same MAX_SEARCH_LENGTH limit is used on write and on read, so the two sides accept
        // the same length.
        buffer.method_10788(searchText, MAX_SEARCH_LENGTH);
        buffer.method_10804(scrollRow);
        buffer.method_10804(visibleRows);
    }

    private static TerminalViewPayload read(class_9129 buffer) {
        return new TerminalViewPayload(
                buffer.method_10816(),
                buffer.method_10800(MAX_SEARCH_LENGTH),
                buffer.method_10816(),
                buffer.method_10816()
        );
    }
}
