/*
 * Category record whose page list is copied into an unmodifiable list, which rejects null
 * elements.
 */
package dev.ralnenex.client.lig;

import java.util.List;

public record LigCategory(String id, String titleKey, List<String> pages) {
    public LigCategory {
        pages = List.copyOf(pages);
    }
}
