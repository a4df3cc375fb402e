/*
 * Draws a guide with three modes chosen each frame: a grid of search results while the search box
 * holds text, a concept map of categories on the home view, or a page view with a scrolling text
 * panel beside a diorama. Each render rebuilds nodeHits with the rectangles of clickable nodes,
 * and clickNode tests a click against them, so a click always uses the layout of the last drawn
 * frame. Navigation keeps the current View plus a history deque. The back control unwinds in
 * order: clear search, collapse the open category, then pop history. Expanding a category animates
 * through mapProgress, which updateMapAnimation advances by real elapsed time.
 */
package dev.ralnenex.client.lig;

import dev.ralnenex.Ralnenex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

public final class LigScreen extends class_437 {
    private static final class_2960 CATEGORY_STRIP = Ralnenex.id("textures/gui/lig_category_strip.png");
    private static final class_2960 TEXT_PANEL = Ralnenex.id("textures/gui/lig_text_panel.png");
    private static final int STRIP_TEXTURE_WIDTH = 65;
    private static final int STRIP_TEXTURE_HEIGHT = 16;
    private static final int CATEGORY_HEIGHT = 26;
    private static final int PAGE_HEIGHT = 22;
    private static final int PANEL_SOURCE_WIDTH = 96;
    private static final int PANEL_SOURCE_HEIGHT = 220;
    private static final int PANEL_SCALE = 3;
    private static final int PANEL_WIDTH = PANEL_SOURCE_WIDTH * PANEL_SCALE; // 288
    private static final int PANEL_HEIGHT = PANEL_SOURCE_HEIGHT * PANEL_SCALE; // 660
    /**
     * Starts the diorama just right of the 288 pixel text panel, leaving a 12 pixel gap.
     */
    private static final int DIORAMA_LEFT = 300;
    /**
     * Milliseconds a full open or close takes, since mapProgress moves by elapsed time divided by
     * this.
     */
    private static final float MAP_ANIMATION_MS = 260f;
    private final class_437 parent;
    /**
     * Views are pushed by navigate and popped by goBack; page() seeds it with home so back from a
     * directly opened page reaches the map.
     */
    private final Deque<View> history = new ArrayDeque<>();
    private final LigDioramaRenderer diorama = new LigDioramaRenderer();
    /**
     * Filled during rendering in draw order and read by clickNode, which relies on that order to
     * pick the topmost node.
     */
    private final List<NodeHit> nodeHits = new ArrayList<>();

    private View view;
    private class_342 search;
    private int textScroll;
    private String mapCategory = "";
    /**
     * Sets the direction mapProgress moves in; the pages stay drawn while collapsing until
     * progress falls to 0.01.
     */
    private boolean mapOpen;
    private float mapProgress;
    /**
     * Zero means no frame has been timed yet, so the first update takes a step of 0.
     */
    private long lastMapFrame;

    private LigScreen(class_437 parent, View view) {
        super(class_2561.method_43471("screen.ralnenex.lig.title"));
        this.parent = parent;
        this.view = view;
    }

    public static LigScreen home(class_437 parent) {
        return new LigScreen(parent, View.home());
    }

    /**
     * Expands the page's first category at full progress, skipping the animation, so going back
     * shows that category already open.
     */
    public static LigScreen page(class_437 parent, LigPage page) {
        LigScreen screen = new LigScreen(parent, View.page(page.id()));
        screen.history.addLast(View.home());
        if (!page.categories().isEmpty()) {
            screen.mapCategory = page.categories().getFirst();
            screen.mapOpen = true;
            screen.mapProgress = 1f;
        }
        return screen;
    }

    @Override
    protected void method_25426() {
        // Search width is a third of the screen clamped to 70..130, e.g. width 300 gives 100 and
        // width 480 gives 130; the 25 pixel right margin leaves room for the close control at
        // width - 19.
        int searchWidth = Math.min(130, Math.max(70, field_22789 / 3));
        search = new class_342(field_22793, field_22789 - searchWidth - 25, 5, searchWidth, 14,
                class_2561.method_43471("screen.ralnenex.lig.search"));
        search.method_1880(64);
        search.method_47404(class_2561.method_43471("screen.ralnenex.lig.search"));
        method_37063(search);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        // The dim overlay is drawn after super so it covers whatever super drew, and nodeHits is
        // cleared before any mode adds this frame's rectangles.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xb8000000);
        nodeHits.clear();

        // Runs every frame, even when the map is hidden, so lastMapFrame stays current and a later
        // open does not jump.
        updateMapAnimation();
        // Text in the search box overrides the current view until cleared.
        if (!search.method_1882().isBlank()) {
            renderSearch(graphics, mouseX, mouseY);
        } else if (view.kind == Kind.HOME) {
            renderHome(graphics, mouseX, mouseY);
        } else {
            renderPage(graphics, mouseX, mouseY);
        }
        renderTopControls(graphics, mouseX, mouseY);
        search.method_25394(graphics, mouseX, mouseY, delta);

        // The tooltip is drawn last so it sits above the panel, nodes and search box.
        if (search.method_1882().isBlank() && view.kind == Kind.PAGE) {
            LigPage page = LigCatalog.page(view.id);
            class_2561 tooltip = diorama.hoveredTooltip(page.scene(), DIORAMA_LEFT, 22, field_22789 - 5, field_22790 - 5, mouseX, mouseY);
            if (tooltip != null) {
                graphics.method_51438(field_22793, tooltip, mouseX, mouseY);
            }
        }
    }

    private void renderHome(class_332 graphics, int mouseX, int mouseY) {
        renderConceptMap(graphics, mouseX, mouseY);
    }

    private void renderSearch(class_332 graphics, int mouseX, int mouseY) {
        List<LigPage> results = LigCatalog.search(search.method_1882());
        graphics.method_27534(field_22793,
                class_2561.method_43471("screen.ralnenex.lig.search_results"), field_22789 / 2, 28, 0xffffff);
        if (results.isEmpty()) {
            graphics.method_27534(field_22793,
                    class_2561.method_43471("screen.ralnenex.lig.no_results"), field_22789 / 2, 58, 0xa0a0a0);
            return;
        }

        // Search results are laid out as a grid of page nodes.
        int columns = field_22789 >= 760 ? 4 : 3;
        // Example: width 800 gives 4 columns of (800 - 30) / 4 = 192 pixels; the 120 minimum
        // applies on narrow screens.
        int cellWidth = Math.max(120, (field_22789 - 30) / columns);
        for (int i = 0; i < results.size(); i++) {
            LigPage page = results.get(i);
            class_2561 title = class_2561.method_43471(page.titleKey());
            int nodeWidth = nodeWidth(title, false);
            // Example with 3 columns of 120: result i = 5 sits in column 2 with centre 15 + 240 +
            // 60 = 315, row 1 at y = 82; the clamp keeps the node 5 pixels inside both screen
            // edges.
            int centreX = 15 + (i % columns) * cellWidth + cellWidth / 2;
            int x = class_3532.method_15340(centreX - nodeWidth / 2, 5, field_22789 - nodeWidth - 5);
            int y = 52 + (i / columns) * 30;
            renderMapNode(graphics, title, LigCatalog.pageIcon(page), x, y,
                    nodeWidth, PAGE_HEIGHT, inside(mouseX, mouseY, x, y, nodeWidth, PAGE_HEIGHT));
            nodeHits.add(new NodeHit(NodeType.PAGE, page.id(), x, y, nodeWidth, PAGE_HEIGHT));
        }
    }

    private void renderPage(class_332 graphics, int mouseX, int mouseY) {
        LigPage page = LigCatalog.page(view.id);
        // An unknown page id drops back to home; this frame draws nothing more and the next one
        // renders the map.
        if (page == null) {
            view = View.home();
            return;
        }

        // Draws the 96 x 220 region of the 256 x 256 sheet stretched three times, filling the 288
        // x 660 panel.
        graphics.method_25293(TEXT_PANEL, 0, 0, PANEL_WIDTH, PANEL_HEIGHT,
                0, 0, PANEL_SOURCE_WIDTH, PANEL_SOURCE_HEIGHT,
                256, 256);
        // The title is centred in 258 pixels starting at x 15 and shrunk when wider.
        drawFittedCentered(graphics, class_2561.method_43471(page.titleKey()), 15, 18, 258, 0x303030);
        renderPageText(graphics, page);
        diorama.render(graphics, page.scene(), DIORAMA_LEFT, PAGE_HEIGHT, field_22789 - 5, field_22790 - 5, mouseX, mouseY);
        graphics.method_27534(field_22793,
                class_2561.method_43471("screen.ralnenex.lig.rotate_hint"), (DIORAMA_LEFT + field_22789 - 5) / 2,
                field_22790 - 14, 0xa0a0a0);
    }

    private void renderPageText(class_332 graphics, LigPage page) {
        List<class_5481> lines = new ArrayList<>();
        // Keep the text inside the body of the scaled background panel.
        int textWidth = 252;
        lines.addAll(field_22793.method_1728(class_2561.method_43471(page.bodyKey()), textWidth));
        // The empty line separates the body from the glossary heading.
        lines.add(class_5481.field_26385);
        lines.add(class_2561.method_43471("screen.ralnenex.lig.glossary").method_27692(class_124.field_1067).method_30937());
        lines.addAll(field_22793.method_1728(class_2561.method_43471(page.glossaryKey()), textWidth));

        int textTop = 75;
        int textBottom = PANEL_HEIGHT - 15;
        // With textTop 75 and textBottom 645 the panel shows (645 - 75) / 9 = 63 lines of 9
        // pixels.
        int visibleLines = Math.max(1, (textBottom - textTop) / 9);
        int maxScroll = Math.max(0, lines.size() - visibleLines);
        // The upper scroll bound is only applied here, because the line count is known only after
        // wrapping; the wheel handler clamps only at zero.
        textScroll = Math.min(textScroll, maxScroll);
        int end = Math.min(lines.size(), textScroll + visibleLines);
        int y = textTop;
        // Clips drawing to the panel body so partially fitting lines do not spill past it.
        graphics.method_44379(15, textTop - 3, 282, textBottom);
        for (int i = textScroll; i < end; i++) {
            graphics.method_51430(field_22793, lines.get(i), 18, y, 0x383838, false);
            y += 9;
        }
        graphics.method_44380();
        if (maxScroll > 0) {
            // Show the direction that can still be scrolled.
            String marker = textScroll < maxScroll ? "▼" : "▲";
            graphics.method_51433(field_22793, marker, 258, textBottom - 10, 0x505050, false);
        }
    }

    private void renderTopControls(class_332 graphics, int mouseX, int mouseY) {
        // Same condition as the back click test in method_25402; the two must change together or
        // the arrow and its click area disagree.
        if (view.kind != Kind.HOME || !history.isEmpty() || !search.method_1882().isBlank() || mapOpen) {
            int backColor = inside(mouseX, mouseY, 5, 5, 14, 14) ? 0xffffa0 : 0xffffff;
            graphics.method_51433(field_22793, "←", 6, 7, backColor, false);
        }
        int closeColor = inside(mouseX, mouseY, field_22789 - 19, 5, 14, 14) ? 0xff8080 : 0xffffff;
        graphics.method_51433(field_22793, "×", field_22789 - 16, 7, closeColor, false);
    }

    private void renderConceptMap(class_332 graphics, int mouseX, int mouseY) {
        List<LigCategory> categories = List.copyOf(LigCatalog.categories());
        int rootWidth = nodeWidth(field_22785, true);
        int rootX = (field_22789 - rootWidth) / 2;
        int rootY = 30;
        renderMapNode(graphics, field_22785, LigCatalog.guideIcon(), rootX, rootY,
                rootWidth, CATEGORY_HEIGHT, false);

        // The columns sit width / 4 from the middle, clamped to 135..220; e.g. width 640 puts them
        // at x 160 and 480.
        int sideOffset = Math.min(220, Math.max(135, field_22789 / 4));
        int leftCenter = field_22789 / 2 - sideOffset;
        int rightCenter = field_22789 / 2 + sideOffset;
        int top = 82;
        // The bottom stays at least 150 below the top, and rowGap splits the span into three gaps
        // for four rows; height 360 gives rowGap 74 and rows at 82, 156, 230 and 304.
        int bottom = Math.max(top + 150, field_22790 - 55);
        int rowGap = (bottom - top) / 3;

        for (int i = 0; i < categories.size(); i++) {
            LigCategory category = categories.get(i);
            // Indexes 0 to 3 fill the left column and every later index goes right, with its row
            // taken as i % 4.
            boolean left = i < 4;
            int row = i % 4;
            int centerX = left ? leftCenter : rightCenter;
            int y = top + row * rowGap;
            class_2561 label = class_2561.method_43471(category.titleKey());
            int categoryWidth = nodeWidth(label, true);
            int x = centerX - categoryWidth / 2;

            // Connectors are drawn before the nodes so they sit behind them.
            drawMapLine(graphics, field_22789 / 2, rootY + CATEGORY_HEIGHT, centerX, y + CATEGORY_HEIGHT / 2, 0x707a8090);
            // Expanded pages are drawn before this category's node so the node covers the lines
            // and pages that start under it.
            if (category.id().equals(mapCategory) && mapProgress > 0.01f) {
                renderCategoryPages(graphics, category, centerX, y + CATEGORY_HEIGHT / 2,
                        left, smooth(mapProgress), mouseX, mouseY);
            }
            boolean hovered = inside(mouseX, mouseY, x, y, categoryWidth, CATEGORY_HEIGHT);
            renderMapNode(graphics, label, LigCatalog.categoryIcon(category.id()), x, y,
                    categoryWidth, CATEGORY_HEIGHT, hovered || category.id().equals(mapCategory) && mapOpen);
            nodeHits.add(new NodeHit(NodeType.CATEGORY, category.id(), x, y, categoryWidth, CATEGORY_HEIGHT));
        }

        graphics.method_27534(field_22793,
                class_2561.method_43471("screen.ralnenex.lig.map_hint"), field_22789 / 2, field_22790 - 18, 0x9098a0);
    }

    private void renderCategoryPages(class_332 graphics, LigCategory category, int categoryCenterX,
                                     int categoryCenterY, boolean left, float progress,
                                     int mouseX, int mouseY) {
        int count = category.pages().size();
        int spacing = PAGE_HEIGHT + 5;
        // Centres the page column on the category; three pages with spacing 27 start 27 pixels
        // above the centre.
        int firstY = categoryCenterY - (count - 1) * spacing / 2;
        // The clamp keeps the first page below y 48 and the last page above height - 30 where room
        // allows.
        firstY = class_3532.method_15340(firstY, 48, Math.max(48, field_22790 - 30 - (count - 1) * spacing));
        // Pages fly out toward the nearer edge, e.g. width 900 puts their centres at x 100 on the
        // left or 800 on the right.
        int targetCenterX = left ? Math.max(70, field_22789 / 9) : Math.min(field_22789 - 70, field_22789 - field_22789 / 9);

        for (int i = 0; i < count; i++) {
            LigPage page = LigCatalog.page(category.pages().get(i));
            class_2561 title = class_2561.method_43471(page.titleKey());
            int pageWidth = nodeWidth(title, false);
            int targetX = class_3532.method_15340(targetCenterX - pageWidth / 2, 5, field_22789 - pageWidth - 5);
            int targetY = firstY + i * spacing - PAGE_HEIGHT / 2;
            int startX = categoryCenterX - pageWidth / 2;
            int startY = categoryCenterY - PAGE_HEIGHT / 2;
            // Each page moves from the category centre to its target using the eased progress, so
            // the pages spread out from the category.
            int x = Math.round(class_3532.method_16439(progress, startX, targetX));
            int y = Math.round(class_3532.method_16439(progress, startY, targetY));
            int pageCenterX = x + pageWidth / 2;
            int pageCenterY = y + PAGE_HEIGHT / 2;
            drawMapLine(graphics, categoryCenterX, categoryCenterY, pageCenterX, pageCenterY,
                    alphaColor(0xa0a8b0, progress));

            // Nodes appear after the start of the animation and only become clickable near its end.
            if (progress > 0.12f) {
                boolean hovered = progress > 0.85f && inside(mouseX, mouseY, x, y, pageWidth, PAGE_HEIGHT);
                renderMapNode(graphics, title, LigCatalog.pageIcon(page), x, y,
                        pageWidth, PAGE_HEIGHT, hovered);
                if (progress > 0.85f) {
                    nodeHits.add(new NodeHit(NodeType.PAGE, page.id(), x, y, pageWidth, PAGE_HEIGHT));
                }
            }
        }
    }

    private void renderMapNode(class_332 graphics, class_2561 label, class_1799 icon, int x, int y,
                               int nodeWidth, int nodeHeight, boolean highlighted) {
        // Draw the strip as a left cap, a stretched middle band and a right cap so the
        // edges keep their pixels whatever the node width.
        int cap = Math.min(8, nodeWidth / 3);
        // Source caps are 5 pixels at u 0 and u 60 with the 55 pixel middle band from u 5,
        // covering the 65 pixel texture.
        graphics.method_25293(CATEGORY_STRIP, x, y, cap, nodeHeight, 0, 0, 5, STRIP_TEXTURE_HEIGHT,
                STRIP_TEXTURE_WIDTH, STRIP_TEXTURE_HEIGHT);
        graphics.method_25293(CATEGORY_STRIP, x + cap, y, nodeWidth - cap * 2, nodeHeight, 5, 0, 55, STRIP_TEXTURE_HEIGHT,
                STRIP_TEXTURE_WIDTH, STRIP_TEXTURE_HEIGHT);
        graphics.method_25293(CATEGORY_STRIP, x + nodeWidth - cap, y, cap, nodeHeight, 60, 0, 5, STRIP_TEXTURE_HEIGHT,
                STRIP_TEXTURE_WIDTH, STRIP_TEXTURE_HEIGHT);
        if (highlighted) {
            graphics.method_25294(x + 2, y + 2, x + nodeWidth - 2, y + nodeHeight - 2, 0x35ffffff);
        }
        // The 16 pixel icon is centred vertically at x + 6, and the label starts at x + 27 after
        // it.
        int iconY = y + (nodeHeight - 16) / 2;
        graphics.method_51427(icon, x + 6, iconY);
        graphics.method_51439(field_22793, label, x + 27, y + (nodeHeight - field_22793.field_2000) / 2, 0xffffff, false);
    }

    private int nodeWidth(class_2561 label, boolean category) {
        // Leave room for the icon and clamp the width; categories get a wider range.
        return class_3532.method_15340(field_22793.method_27525(label) + 36, category ? 92 : 76,
                category ? 190 : 170);
    }

    private static float smooth(float value) {
        value = class_3532.method_15363(value, 0f, 1f);
        // Smoothstep easing: 0.5 stays 0.5 while 0.25 becomes 0.25 * 0.25 * 2.5 = 0.15625, so
        // motion starts and ends slowly.
        return value * value * (3f - 2f * value);
    }

    private static int alphaColor(int rgb, float alpha) {
        // Places the alpha in the top byte; progress 0.5 rounds to 128, giving 0x80a0a8b0 for
        // 0xa0a8b0.
        return class_3532.method_15340(Math.round(alpha * 255f), 0, 255) << 24 | rgb;
    }

    private static void drawMapLine(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        // One pixel per step along the longer axis keeps the line gap-free; equal end points draw
        // nothing.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps == 0) {
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = Math.round(class_3532.method_16439((float) i / steps, x1, x2));
            int y = Math.round(class_3532.method_16439((float) i / steps, y1, y2));
            graphics.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    private void drawFittedCentered(class_332 graphics, class_2561 text, int x, int y, int maxWidth, int color) {
        int textWidth = field_22793.method_27525(text);
        // Only shrinks: text 300 wide in 258 scales by 0.86.
        float scale = textWidth <= maxWidth ? 1f : (float) maxWidth / textWidth;
        graphics.method_51448().method_22903();
        // Translating to the centre before scaling keeps the text centred at any scale, and the
        // push and pop keep the transform from reaching later drawing.
        graphics.method_51448().method_46416(x + maxWidth / 2f, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1);
        graphics.method_27534(field_22793, text, 0, 0, color);
        graphics.method_51448().method_22909();
    }

    private void updateMapAnimation() {
        long now = class_156.method_658();
        if (lastMapFrame == 0) {
            lastMapFrame = now;
        }
        // Capping the step at 1 makes a long pause finish the animation at once; a 26 millisecond
        // frame moves progress by 0.1.
        float step = Math.min(1f, (now - lastMapFrame) / MAP_ANIMATION_MS);
        mapProgress = class_3532.method_15363(mapProgress + (mapOpen ? step : -step), 0f, 1f);
        lastMapFrame = now;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The close control is tested first, so it wins even if widgets overlap it.
        if (button == 0 && inside(mouseX, mouseY, field_22789 - 19, 5, 14, 14)) {
            method_25419();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, 5, 5, 14, 14)
                && (view.kind != Kind.HOME || !history.isEmpty() || !search.method_1882().isBlank() || mapOpen)) {
            goBack();
            return true;
        }
        // Widgets such as the search box get the click before map nodes.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        if (!search.method_1882().isBlank()) {
            return clickNode(mouseX, mouseY);
        }
        if (view.kind == Kind.HOME) {
            return clickNode(mouseX, mouseY);
        }
        // In page view the only clickable content left is the diorama.
        return diorama.mouseClicked(mouseX, mouseY, button, DIORAMA_LEFT, PAGE_HEIGHT, field_22789 - 5, field_22790 - 5);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Dragging turns the diorama only in page view with no search text, matching when it is
        // drawn.
        if (view.kind == Kind.PAGE && search.method_1882().isBlank() && diorama.mouseDragged(deltaX, deltaY, button)) {
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Release goes to the diorama in every mode so a drag that began on a page always ends.
        if (diorama.mouseReleased(button)) {
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scroll the text whenever the pointer is over the text panel.
        if (view.kind == Kind.PAGE && search.method_1882().isBlank() && mouseX < PANEL_WIDTH) {
            // Moves one line per wheel event whatever its size, upward reducing the offset.
            textScroll = Math.max(0, textScroll - (int) Math.signum(vertical));
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Closing by button or escape returns to the screen that opened this one.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Pushes the current view before replacing it and resets scroll so a new page starts at its
     * top.
     */
    private void navigate(View next) {
        history.addLast(view);
        view = next;
        textScroll = 0;
    }

    /**
     * Each back press undoes one thing: search text first, then an open category on home, then a
     * history entry.
     */
    private void goBack() {
        if (!search.method_1882().isBlank()) {
            search.method_1852("");
            return;
        }
        if (view.kind == Kind.HOME && mapOpen) {
            mapOpen = false;
            return;
        }
        // An empty history falls back to home so back never leaves view unset.
        view = history.isEmpty() ? View.home() : history.removeLast();
        textScroll = 0;
    }

    private boolean clickNode(double mouseX, double mouseY) {
        // Walks backwards because later hits were drawn on top, so overlapping nodes resolve to
        // the visible one.
        for (int i = nodeHits.size() - 1; i >= 0; i--) {
            NodeHit hit = nodeHits.get(i);
            if (!inside(mouseX, mouseY, hit.x, hit.y, hit.width, hit.height)) {
                continue;
            }
            if (hit.type == NodeType.PAGE) {
                // Clearing search makes the page view show instead of the results grid.
                search.method_1852("");
                navigate(View.page(hit.id));
            } else if (hit.id.equals(mapCategory) && mapOpen) {
                mapOpen = false;
            } else {
                mapCategory = hit.id;
                mapProgress = 0f;
                mapOpen = true;
            }
            return true;
        }
        return false;
    }

    private static boolean inside(double x, double y, int left, int top, int width, int height) {
        // Right and bottom edges are exclusive, so adjacent rectangles never both match one point.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    private enum Kind { HOME, PAGE }
    /**
     * A view is either home or a page identified by its catalog id.
     */
    private record View(Kind kind, String id) {
        static View home() {
            return new View(Kind.HOME, "");
        }

        static View page(String id) {
            return new View(Kind.PAGE, id);
        }
    }
    private enum NodeType { CATEGORY, PAGE }
    /**
     * Screen rectangle of a drawn node together with the id and type a click acts on.
     */
    private record NodeHit(NodeType type, String id, int x, int y, int width, int height) {
    }
}
