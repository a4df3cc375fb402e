/*
 * Record for one guide page: id, categories, title, body and glossary keys, two sets of class_2960
 * values, search terms and a scene; the constructor copies each collection into an unmodifiable
 * one, which rejects nulls.
 */
package dev.ralnenex.client.lig;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public record LigPage(String id, List<String> categories, String titleKey, String bodyKey, String glossaryKey,
        Set<class_2960> directItems, Set<class_2960> references, List<String> searchTerms, LigScene scene) {
    public LigPage {
        categories = List.copyOf(categories);
        directItems = Set.copyOf(directItems);
        references = Set.copyOf(references);
        searchTerms = List.copyOf(searchTerms);
    }
}
