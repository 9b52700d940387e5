/*
 * Client screen that shows a kinetic network breakdown received in a
 * NetworkBreakdownResponsePayload. It draws a header with network stress, capacity and size, a
 * scrollable body with generator, consumer and passive sections, and a footer with unaccounted
 * stress. buildLayout turns the current expansion flags into a flat list of RowEntry records with
 * content-relative y offsets. Rendering, clicking, dragging and wheel scrolling each rebuild that
 * list and map rows to the screen with bodyTop + row.y - scrollOffset, so what is drawn and what
 * is hit-tested stay in step. Expansion flags and the scroll offset are also written into a
 * NetworkReportScreenState.State looked up by the queried position, and the constructor reads them
 * back from it.
 */
package io.github.dorrivo.kineticlens.client;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;

import io.github.dorrivo.kineticlens.analysis.KineticGeneratorGroup;
import io.github.dorrivo.kineticlens.analysis.KineticGroup;
import io.github.dorrivo.kineticlens.analysis.KineticMember;
import io.github.dorrivo.kineticlens.analysis.SpeedStats;
import io.github.dorrivo.kineticlens.network.NetworkBreakdownResponsePayload;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.createmod.catnip.gui.UIRenderHelper;
import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Body bounds are only valid after init() has run, and every render and input handler relies on
 * them.
 */
public class NetworkReportScreen extends AbstractSimiScreen {

    private static final int WINDOW_WIDTH = 340;
    private static final int WINDOW_HEIGHT = 226;

    /**
     * Fixed heights of each row kind; buildLayout adds them up, so changing one shifts every later
     * row and the scroll range.
     */
    private static final int PADDING = 8;
    private static final int ROW_HEIGHT = 18;
    private static final int MEMBER_ROW_HEIGHT = 12;
    private static final int POSITION_LINE_HEIGHT = 10;
    private static final int SECTION_HEADER_HEIGHT = 12;

    private static final int SCROLLBAR_WIDTH = 4;
    private static final int MIN_SCROLL_THUMB_HEIGHT = 10;
    private static final int SCROLL_PIXELS_PER_NOTCH = 30;
    private static final int ICON_COLUMN_WIDTH = 20;
    /**
     * Left indent for member rows, truncation notices and passive item names, so these sit under
     * the group icon column.
     */
    private static final int SUB_ROW_INDENT = 24;
    private static final int ROW_CONTENT_INSET = 1;
    /**
     * Rows end this far short of bodyRight, so their hover fill and right-aligned columns stay
     * clear of the scrollbar track. The track takes the rightmost 4 pixels, which leaves a 2 pixel
     * gap.
     */
    private static final int SCROLLBAR_GUTTER = 6;
    private static final int BODY_TOP_GAP = 4;
    private static final int PASSIVE_HEADER_HEIGHT = 18;
    private static final String EXPAND_MARKER_COLLAPSED = ">";
    private static final String EXPAND_MARKER_EXPANDED = "v";
    private static final int EXPAND_MARKER_WIDTH = 8;
    /**
     * Column widths used by drawStatColumns, which lays them out right to left: percent, value,
     * count, speed, each separated by COLUMN_GAP, with NAME_STATS_GAP extra before the name.
     */
    private static final int PERCENT_COLUMN_WIDTH = 26;
    private static final int VALUE_COLUMN_WIDTH = 56;
    private static final int COUNT_COLUMN_WIDTH = 22;
    private static final int SPEED_COLUMN_WIDTH = 50;
    private static final int COLUMN_GAP = 3;
    private static final int NAME_STATS_GAP = 6;

    /**
     * Offsets from guiTop for the header lines. The body starts at HEADER_HEIGHT + BODY_TOP_GAP =
     * 50 and ends FOOTER_HEIGHT above the window bottom, at 206, which gives a 156 pixel viewport.
     */
    private static final int TITLE_Y = 8;
    private static final int STRESS_LINE_Y = 20;
    private static final int SIZE_LINE_Y = 31;
    private static final int HEADER_HEIGHT = 46;
    private static final int FOOTER_HEIGHT = 20;

    private static final int COLOR_TITLE = AbstractSimiWidget.HEADER_RGB.getRGB();
    private static final int COLOR_TEXT = UIRenderHelper.COLOR_TEXT.getFirst().getRGB();
    private static final int COLOR_TEXT_DARKER = UIRenderHelper.COLOR_TEXT_DARKER.getFirst().getRGB();
    private static final int COLOR_SECTION_HEADER = UIRenderHelper.COLOR_TEXT_ACCENT.getFirst().getRGB();
    /**
     * ARGB values; the high byte is alpha, so these are translucent overlays drawn over the window
     * background.
     */
    private static final int COLOR_DIVIDER = 0x40FFFFFF;
    private static final int COLOR_ROW_HOVER = 0x30FFFFFF;
    private static final int COLOR_SCROLL_TRACK = 0x30000000;
    private static final int COLOR_SCROLL_THUMB = 0x80FFFFFF;

    private static final int COLOR_GENERATION = 0xFF7FCC7F;
    private static final int COLOR_CONSUMPTION = 0xFFCC7F7F;

    /**
     * Picked by loadColor from the stress-to-capacity ratio, from lightest load to heaviest.
     */
    private static final int COLOR_LOAD_GREEN = 0xFF77DD77;
    private static final int COLOR_LOAD_YELLOW = 0xFFDDDD55;
    private static final int COLOR_LOAD_ORANGE = 0xFFEE9944;
    private static final int COLOR_LOAD_RED = 0xFFFF5555;

    /**
     * A thin bar under the percent column that shows the group's share visually.
     */
    private static final int SHARE_BAR_HEIGHT = 2;
    private static final int COLOR_SHARE_BAR_TRACK = 0x30FFFFFF;
    private static final int COLOR_SHARE_BAR_FILL = 0x90FFFFFF;

    private final NetworkBreakdownResponsePayload payload;
    /**
     * Per-position UI state that outlives this screen; setScrollOffset and the click handlers
     * write into it.
     */
    private final NetworkReportScreenState.State state;

    /**
     * Row entries refer to groups by their index in these lists.
     */
    private final List<KineticGeneratorGroup> generatorGroups;
    private final List<KineticGroup> consumerGroups;
    private final List<KineticGroup> passiveGroups;

    /**
     * Parallel to generatorGroups and consumerGroups by index. buildLayout reads them to decide
     * which groups show member rows.
     */
    private final boolean[] generatorExpanded;
    private final boolean[] consumerExpanded;
    private boolean passiveExpanded;

    /**
     * Screen-space bounds of the scrollable body, computed in init from guiLeft and guiTop.
     */
    private int bodyLeft;
    private int bodyTop;
    private int bodyRight;
    private int bodyBottom;

    /**
     * Pixels of content scrolled past the top of the body. Callers pass it through clampScroll, so
     * it stays between 0 and contentHeight - viewportHeight.
     */
    private int scrollOffset;
    /**
     * While dragging, the grab offset keeps the distance between the mouse and the thumb top
     * fixed, so the thumb does not jump to the cursor.
     */
    private boolean draggingScrollbar;
    private int scrollbarDragGrabOffset;

    /**
     * Set by renderRowName during body rendering and drawn after the footer, so the tooltip lands
     * on top of everything.
     */
    private Component pendingTooltip;

    /**
     * Expansion is restored by block type rather than by index: a group starts expanded if its
     * block type is in the saved set. The saved scroll offset is restored unclamped and is clamped
     * later, on the first render or scroll.
     */
    public NetworkReportScreen(NetworkBreakdownResponsePayload payload) {
        super(Component.translatable("gui.kineticlens.network_report.title"));
        this.payload = payload;
        this.generatorGroups = payload.generatorGroups();
        this.consumerGroups = payload.consumerGroups();
        this.passiveGroups = payload.passiveGroups();
        this.state = NetworkReportScreenState.get(payload.queriedPos());

        this.generatorExpanded = new boolean[generatorGroups.size()];
        for (int i = 0; i < generatorGroups.size(); i++) {
            generatorExpanded[i] = state.expandedGenerators.contains(generatorGroups.get(i).blockType());
        }
        this.consumerExpanded = new boolean[consumerGroups.size()];
        for (int i = 0; i < consumerGroups.size(); i++) {
            consumerExpanded[i] = state.expandedConsumers.contains(consumerGroups.get(i).blockType());
        }
        this.passiveExpanded = state.passiveExpanded;
        this.scrollOffset = state.scrollOffset;
    }

    /**
     * Replaces the current client screen with a new report built from the payload.
     */
    public static void open(NetworkBreakdownResponsePayload payload) {
        Minecraft.getInstance().setScreen(new NetworkReportScreen(payload));
    }

    /**
     * Body bounds are derived after super.init(), so they use the guiLeft and guiTop in effect for
     * this window size.
     */
    @Override
    protected void init() {
        setWindowSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        super.init();
        bodyLeft = guiLeft + PADDING;
        bodyRight = guiLeft + WINDOW_WIDTH - PADDING;
        bodyTop = guiTop + HEADER_HEIGHT + BODY_TOP_GAP;
        bodyBottom = guiTop + WINDOW_HEIGHT - FOOTER_HEIGHT;
    }

    /**
     * A network size of zero marks the payload as empty. Rendering then shows only a message, and
     * clicks and scrolls go to the superclass.
     */
    private boolean isUnavailable() {
        return payload.networkSize() == 0;
    }

    /**
     * Writes both the local field and the shared state, so the position is remembered for the next
     * screen opened on the same query position.
     */
    private void setScrollOffset(int offset) {
        this.scrollOffset = offset;
        state.scrollOffset = offset;
    }

    /**
     * Draws the background box and title first. It then either shows the unavailable message and
     * stops, or draws header, body and footer, and the hover tooltip last.
     */
    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        new BoxElement().withBackground(BoxElement.COLOR_VANILLA_BACKGROUND.copy().setAlpha(ScreenConfig.backgroundAlpha))
                .gradientBorder(BoxElement.COLOR_VANILLA_BORDER)
                .at(guiLeft, guiTop, 0f).withBounds(WINDOW_WIDTH, WINDOW_HEIGHT).render(graphics);

        graphics.drawCenteredString(font, title, guiLeft + WINDOW_WIDTH / 2, guiTop + TITLE_Y, COLOR_TITLE);

        if (isUnavailable()) {
            Component unavailable = Component.translatable("gui.kineticlens.network_report.unavailable");
            graphics.drawCenteredString(font, unavailable, guiLeft + WINDOW_WIDTH / 2,
                    guiTop + WINDOW_HEIGHT / 2, COLOR_TEXT_DARKER);
            return;
        }

        renderHeaderStats(graphics);
        // Cleared every frame so a tooltip from a row hovered in an earlier frame is not drawn
        // again.
        pendingTooltip = null;
        renderBody(graphics, mouseX, mouseY);
        renderFooter(graphics);

        if (pendingTooltip != null) {
            graphics.renderTooltip(font, pendingTooltip, mouseX, mouseY);
        }
    }

    /**
     * The ratio is stress / capacity, compared in order against the ScreenConfig thresholds; the
     * first one it does not exceed picks the colour. For example, 512 stress on 1024 capacity
     * gives 0.5. With zero capacity, any positive stress becomes infinity and falls through to
     * red, and zero stress becomes 0.
     */
    private static int loadColor(float stress, float capacity) {
        final float ratio;
        if (capacity > 0f) {
            ratio = stress / capacity;
        } else {
            ratio = stress > 0f ? Float.POSITIVE_INFINITY : 0f;
        }

        if (ratio <= ScreenConfig.loadThresholdGreen) return COLOR_LOAD_GREEN;
        if (ratio <= ScreenConfig.loadThresholdYellow) return COLOR_LOAD_YELLOW;
        if (ratio <= ScreenConfig.loadThresholdOrange) return COLOR_LOAD_ORANGE;
        return COLOR_LOAD_RED;
    }

    private void renderHeaderStats(GuiGraphics graphics) {
        // Strictly greater, so stress exactly equal to capacity uses the normal wording.
        boolean overstressed = payload.networkStress() > payload.networkCapacity();
        String stressStr = CompactNumberFormat.format(payload.networkStress());
        String capacityStr = CompactNumberFormat.format(payload.networkCapacity());
        Component stressLine = overstressed
                ? Component.translatable("gui.kineticlens.network_report.stress_overstressed", stressStr, capacityStr)
                : Component.translatable("gui.kineticlens.network_report.stress", stressStr, capacityStr);
        int loadColor = loadColor(payload.networkStress(), payload.networkCapacity());
        graphics.drawCenteredString(font, stressLine, guiLeft + WINDOW_WIDTH / 2, guiTop + STRESS_LINE_Y, loadColor);

        Component sizeLine = Component.translatable("gui.kineticlens.network_report.size", payload.networkSize());
        graphics.drawCenteredString(font, sizeLine, guiLeft + WINDOW_WIDTH / 2, guiTop + SIZE_LINE_Y, COLOR_TEXT_DARKER);

        // One-pixel divider between the header and the body.
        graphics.fill(bodyLeft, guiTop + HEADER_HEIGHT - 3, bodyRight, guiTop + HEADER_HEIGHT - 2, COLOR_DIVIDER);
    }

     /**
      * Divider 2 pixels below the body, then the unaccounted stress figure in the footer band.
      */
     private void renderFooter(GuiGraphics graphics) {
        graphics.fill(bodyLeft, bodyBottom + 2, bodyRight, bodyBottom + 3, COLOR_DIVIDER);
        Component unaccounted = Component.translatable("gui.kineticlens.network_report.unaccounted",
                CompactNumberFormat.format(payload.unaccountedStress()));
         graphics.drawString(font, unaccounted, bodyLeft, bodyBottom + 8, COLOR_TEXT_DARKER, false);
    }

    /**
     * The scroll offset is clamped here because a click can collapse groups without clamping,
     * which can shrink the content below the current offset.
     */
    private void renderBody(GuiGraphics graphics, int mouseX, int mouseY) {
        List<RowEntry> rows = buildLayout();
        int contentHeight = rows.isEmpty() ? 0 : rows.get(rows.size() - 1).endY();
        int viewportHeight = bodyBottom - bodyTop;
        setScrollOffset(clampScroll(scrollOffset, contentHeight, viewportHeight));

        // Rows stop at the gutter so they do not draw under the scrollbar.
        int rowRight = bodyRight - SCROLLBAR_GUTTER;
        // Scissoring clips rows that straddle the top or bottom edge of the body.
        graphics.enableScissor(bodyLeft, bodyTop, bodyRight, bodyBottom);
        for (RowEntry row : rows) {
            int screenY = bodyTop + row.y - scrollOffset;
            // Skips rows that lie entirely outside the viewport; partly visible rows are drawn and
            // clipped by the scissor.
            if (screenY + row.height < bodyTop || screenY > bodyBottom) continue;
            switch (row.type) {
                case GENERATOR_SECTION ->
                        renderSectionHeader(graphics, "gui.kineticlens.network_report.section_generators", bodyLeft, screenY);
                case GENERATOR_GROUP ->
                        renderGeneratorGroupRow(graphics, generatorGroups.get(row.index), bodyLeft, screenY, rowRight, mouseX, mouseY);
                case GENERATOR_MEMBER -> {
                    KineticGeneratorGroup group = generatorGroups.get(row.index);
                    renderMemberRow(graphics, group.members().get(row.subIndex),
                            bodyLeft, screenY, rowRight, mouseX, mouseY,
                            "gui.kineticlens.network_report.generated_value", COLOR_GENERATION);
                }
                // The notice shows how many members the group counts beyond those listed in the
                // payload.
                case GENERATOR_TRUNCATION ->
                        renderTruncationNotice(graphics, generatorGroups.get(row.index).count(), generatorGroups.get(row.index).members().size(), bodyLeft, screenY);
                case CONSUMER_SECTION ->
                        renderSectionHeader(graphics, "gui.kineticlens.network_report.section_consumers", bodyLeft, screenY);
                case CONSUMER_GROUP ->
                        renderGroupRow(graphics, consumerGroups.get(row.index), bodyLeft, screenY, rowRight, mouseX, mouseY);
                case CONSUMER_MEMBER -> {
                    KineticGroup group = consumerGroups.get(row.index);
                    renderMemberRow(graphics, group.members().get(row.subIndex),
                            bodyLeft, screenY, rowRight, mouseX, mouseY,
                            "gui.kineticlens.network_report.consumed_value", COLOR_CONSUMPTION);
                }
                case CONSUMER_TRUNCATION ->
                        renderTruncationNotice(graphics, consumerGroups.get(row.index).count(), consumerGroups.get(row.index).members().size(), bodyLeft, screenY);
                case PASSIVE_SECTION ->
                        renderPassiveSectionHeader(graphics, bodyLeft, screenY, rowRight, mouseX, mouseY);
                // Passive rows carry their list position in subIndex; index is -1 for them.
                case PASSIVE_ITEM ->
                        renderPassiveItemRow(graphics, passiveGroups.get(row.subIndex), bodyLeft, screenY, rowRight, mouseX, mouseY);
            }
        }
        graphics.disableScissor();

        // Drawn after scissoring is turned off; the geometry is null when all content fits.
        ScrollbarGeometry scrollbar = computeScrollbarGeometry(rows);
        if (scrollbar != null) {
            renderScrollbar(graphics, scrollbar);
        }
    }

    /**
     * The text is offset 2 pixels down inside the 12 pixel header height.
     */
    private void renderSectionHeader(GuiGraphics graphics, String langKey, int x, int y) {
        graphics.drawString(font, Component.translatable(langKey), x, y + 2, COLOR_SECTION_HEADER, false);
    }

    /**
     * Group row with a hover fill, block icon, stat columns and a name trimmed to the space the
     * columns leave. The share is this group's capacity over the network capacity; for example,
     * 256 of 1024 shows 25%. Zero network capacity shows 0.
     */
    private void renderGeneratorGroupRow(GuiGraphics graphics, KineticGeneratorGroup group,
                                          int x, int y, int right, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (hovered) {
            graphics.fill(x, y, right, y + ROW_HEIGHT, COLOR_ROW_HOVER);
        }

        GuiGameElement.of(IconFallbacks.iconSourceFor(group.blockType()))
                .at(x + ROW_CONTENT_INSET, y + ROW_CONTENT_INSET, 0)
                .render(graphics);

        float percent = payload.networkCapacity() > 0f
                ? group.totalCapacity() / payload.networkCapacity() * 100f : 0f;
        Columns columns = drawStatColumns(graphics, right, y, group.speed(), group.count(),
                Component.translatable("gui.kineticlens.network_report.generated_value",
                        CompactNumberFormat.format(group.totalCapacity())),
                COLOR_GENERATION, percent);

        // Drawn after the columns because its right limit comes from the column layout.
        renderRowName(graphics, group.blockType(), x + ICON_COLUMN_WIDTH, y, columns.nameRight, hovered);
    }

    /**
     * Same layout as the generator row, but the share is this group's stress over the total
     * network stress, and it is 0 when the network has no stress.
     */
    private void renderGroupRow(GuiGraphics graphics, KineticGroup group,
                                int x, int y, int right, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (hovered) {
            graphics.fill(x, y, right, y + ROW_HEIGHT, COLOR_ROW_HOVER);
        }

        GuiGameElement.of(IconFallbacks.iconSourceFor(group.blockType()))
                .at(x + ROW_CONTENT_INSET, y + ROW_CONTENT_INSET, 0)
                .render(graphics);

        float percent = payload.networkStress() > 0f
                ? group.totalStress() / payload.networkStress() * 100f : 0f;
        Columns columns = drawStatColumns(graphics, right, y, group.speed(), group.count(),
                Component.translatable("gui.kineticlens.network_report.consumed_value",
                        CompactNumberFormat.format(group.totalStress())),
                COLOR_CONSUMPTION, percent);

        renderRowName(graphics, group.blockType(), x + ICON_COLUMN_WIDTH, y, columns.nameRight, hovered);
    }

    /**
     * With rowRight = guiLeft + 326, percent spans 299 to 325, value 240 to 296, count 215 to 237
     * and speed 162 to 212, all relative to guiLeft. nameRight is 153, so a name starting at
     * guiLeft + 28 gets 125 pixels. Returns nameRight for the caller's name.
     */
    private Columns drawStatColumns(GuiGraphics graphics, int right, int y,
                                    SpeedStats speed, int count, Component valueText, int valueColor, float percent) {
        int percentRight = right - 1;
        int percentLeft = percentRight - PERCENT_COLUMN_WIDTH;
        int valueRight = percentLeft - COLUMN_GAP;
        int valueLeft = valueRight - VALUE_COLUMN_WIDTH;
        int countRight = valueLeft - COLUMN_GAP;
        int countLeft = countRight - COUNT_COLUMN_WIDTH;
        int speedRight = countLeft - COLUMN_GAP;
        int speedLeft = speedRight - SPEED_COLUMN_WIDTH;
        int nameRight = speedLeft - COLUMN_GAP - NAME_STATS_GAP;

        // A y offset of 5 roughly centres 9 pixel text in the 18 pixel row.
        drawRightAligned(graphics, speedText(speed), speedRight, y + 5, COLOR_TEXT_DARKER);
        Component countText = Component.translatable("gui.kineticlens.network_report.count", count);
        drawRightAligned(graphics, countText, countRight, y + 5, COLOR_TEXT_DARKER);
        drawRightAligned(graphics, valueText, valueRight, y + 5, valueColor);
        Component percentText = Component.translatable("gui.kineticlens.network_report.percent", Math.round(percent));
        drawRightAligned(graphics, percentText, percentRight, y + 5, COLOR_TEXT_DARKER);

        // The percent is turned into a 0 to 1 fraction for the bar under the percent column.
        renderShareBar(graphics, percentLeft, percentRight, y, percent / 100f);
        return new Columns(nameRight);
    }

    /**
     * A uniform speed shows one rounded average. Otherwise it shows the rounded min and max as a
     * range.
     */
    private static Component speedText(SpeedStats speed) {
        return speed.isUniform()
                ? Component.translatable("gui.kineticlens.network_report.speed", Math.round(speed.average()))
                : Component.translatable("gui.kineticlens.network_report.speed_range",
                Math.round(speed.min()), Math.round(speed.max()));
    }

    /**
     * Text is placed so that it ends at columnRight, using the font's measured width.
     */
    private void drawRightAligned(GuiGraphics graphics, Component text, int columnRight, int y, int color) {
        graphics.drawString(font, text, columnRight - font.width(text), y, color, false);
    }

    /**
     * The bar sits 2 pixels above the row bottom. The share is clamped, so over 100% fills the
     * whole track and negative values fill nothing. For example, a 26 pixel track at 0.25 fills
     * Math.round(6.5) = 7 pixels.
     */
    private void renderShareBar(GuiGraphics graphics, int left, int right, int y, float share01) {
        int barTop = y + ROW_HEIGHT - SHARE_BAR_HEIGHT - 2;
        graphics.fill(left, barTop, right, barTop + SHARE_BAR_HEIGHT, COLOR_SHARE_BAR_TRACK);
        int filledRight = left + Math.round((right - left) * Mth.clamp(share01, 0f, 1f));
        if (filledRight > left) {
            graphics.fill(left, barTop, filledRight, barTop + SHARE_BAR_HEIGHT, COLOR_SHARE_BAR_FILL);
        }
    }

    /**
     * When the name is wider than the available space, the plain string is cut to that width minus
     * the width of a fixed suffix string. The result is wrapped in the truncated_name key, and the
     * full name becomes the tooltip while the row is hovered. Math.max keeps the cut width from
     * going negative in very narrow space.
     */
    private void renderRowName(GuiGraphics graphics, Block blockType, int textX, int y, int maxNameRight, boolean hovered) {
        Component fullName = blockType.getName();
        int maxNameWidth = maxNameRight - textX;
        Component displayName = fullName;
        boolean truncated = font.width(fullName) > maxNameWidth;
        if (truncated) {
            String trimmed = font.plainSubstrByWidth(fullName.getString(),
                    Math.max(0, maxNameWidth - font.width("\u0432\u0402\u00a6")));
            displayName = Component.translatable("gui.kineticlens.network_report.truncated_name", trimmed);
        }
        graphics.drawString(font, displayName, textX, y + 5, COLOR_TEXT, false);
        if (hovered && truncated) pendingTooltip = fullName;
    }

    /**
     * Member rows are 12 pixels tall. The world position is drawn at the indent, the member's
     * value ends one gap before the speed column, and the speed column ends at the right edge.
     */
    private void renderMemberRow(GuiGraphics graphics, KineticMember member, int x, int y, int right,
                                   int mouseX, int mouseY, String valueLangKey, int valueColor) {
        boolean hovered = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + MEMBER_ROW_HEIGHT;
        if (hovered) {
            graphics.fill(x, y, right, y + MEMBER_ROW_HEIGHT, COLOR_ROW_HOVER);
        }

        int speedRight = right - 1;
        int speedLeft = speedRight - SPEED_COLUMN_WIDTH;
        int valueRight = speedLeft - COLUMN_GAP;

        // Positions are converted before display so blocks inside a sub-level show world
        // coordinates.
        BlockPos displayPos = worldPosition(member.pos());
        Component posText = Component.translatable("gui.kineticlens.network_report.position",
            displayPos.getX(), displayPos.getY(), displayPos.getZ());
        graphics.drawString(font, posText, x + SUB_ROW_INDENT, y + 1, COLOR_TEXT_DARKER, false);

        Component valueText = Component.translatable(valueLangKey,
                CompactNumberFormat.format(member.value()));
        drawRightAligned(graphics, valueText, valueRight, y + 1, valueColor);

        Component speedText = Component.translatable("gui.kineticlens.network_report.speed",
                Math.round(member.speed()));
        drawRightAligned(graphics, speedText, speedRight, y + 1, COLOR_TEXT_DARKER);
    }

    /**
     * If SableCompanion finds no containing client sub-level, the position is returned unchanged.
     * Otherwise the block centre goes through the sub-level's logical pose, and the block
     * containing the result is returned.
     */
    private static BlockPos worldPosition(BlockPos localPos) {
        ClientSubLevelAccess subLevel = SableCompanion.INSTANCE.getContainingClient(localPos);
        if (subLevel == null) return localPos;
        Vec3 worldCenter = subLevel.logicalPose().transformPosition(Vec3.atCenterOf(localPos));
        return BlockPos.containing(worldCenter);
    }

    /**
     * Hidden count = total count - listed members; for example, a group of 40 with 32 listed shows
     * 8.
     */
    private void renderTruncationNotice(GuiGraphics graphics, int count, int listedMembers, int x, int y) {
        int hidden = count - listedMembers;
        Component notice = Component.translatable("gui.kineticlens.network_report.truncated", hidden);
        graphics.drawString(font, notice, x + SUB_ROW_INDENT, y + 1, COLOR_TEXT_DARKER, false);
    }

    /**
     * The header label shows the block count summed over all passive groups, not the number of
     * groups. Its marker reflects passiveExpanded, which a click toggles.
     */
    private void renderPassiveSectionHeader(GuiGraphics graphics, int x, int y, int right, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (hovered) {
            graphics.fill(x, y, right, y + ROW_HEIGHT, COLOR_ROW_HOVER);
        }

        int totalPassiveCount = 0;
        for (KineticGroup group : passiveGroups) {
            totalPassiveCount += group.count();
        }
        String marker = passiveExpanded ? EXPAND_MARKER_EXPANDED : EXPAND_MARKER_COLLAPSED;
        graphics.drawString(font, marker, x, y + 5, COLOR_SECTION_HEADER, false);
        Component label = Component.translatable("gui.kineticlens.network_report.section_passive_count",
                totalPassiveCount);
        graphics.drawString(font, label, x + PADDING, y + 5, COLOR_SECTION_HEADER, false);
    }

    /**
     * Passive rows have no value or share columns. The icon is indented by half the padding, the
     * count is right-aligned at the edge, and the name may extend up to the count column minus
     * NAME_STATS_GAP.
     */
    private void renderPassiveItemRow(GuiGraphics graphics, KineticGroup group,
                                      int x, int y, int right, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT;
        if (hovered) {
            graphics.fill(x, y, right, y + ROW_HEIGHT, COLOR_ROW_HOVER);
        }

        int iconIndent = PADDING / 2;
        GuiGameElement.of(IconFallbacks.iconSourceFor(group.blockType()))
                .at(x + iconIndent + ROW_CONTENT_INSET, y + ROW_CONTENT_INSET, 0)
                .render(graphics);

        int countRight = right - 1;
        Component countText = Component.translatable("gui.kineticlens.network_report.count", group.count());
        drawRightAligned(graphics, countText, countRight, y + 5, COLOR_TEXT_DARKER);

        renderRowName(graphics, group.blockType(), x + SUB_ROW_INDENT, y,
                countRight - COUNT_COLUMN_WIDTH - NAME_STATS_GAP, hovered);
    }

    /**
     * The track spans the whole body height, and the thumb is drawn over it.
     */
    private void renderScrollbar(GuiGraphics graphics, ScrollbarGeometry sb) {
        graphics.fill(sb.trackX, bodyTop, sb.trackX + SCROLLBAR_WIDTH, bodyBottom, COLOR_SCROLL_TRACK);
        graphics.fill(sb.trackX, sb.thumbY, sb.trackX + SCROLLBAR_WIDTH, sb.thumbY + sb.thumbHeight, COLOR_SCROLL_THUMB);
    }

    /**
     * The thumb height is viewport^2 / content, with a minimum of 10, and its position scales
     * linearly with the offset. For example, a viewport of 156 and content of 312 give a thumb of
     * 78; at offset 78 of a maximum of 156, thumbY = bodyTop + 78 * 78 / 156 = bodyTop + 39.
     * maxScroll is at least 1 here because content exceeds the viewport.
     */
    private ScrollbarGeometry computeScrollbarGeometry(List<RowEntry> rows) {
        int contentHeight = rows.isEmpty() ? 0 : rows.get(rows.size() - 1).endY();
        int viewportHeight = bodyBottom - bodyTop;
        if (contentHeight <= viewportHeight) return null;

        int trackX = bodyRight - SCROLLBAR_WIDTH;
        int maxScroll = contentHeight - viewportHeight;
        int thumbHeight = Math.max(MIN_SCROLL_THUMB_HEIGHT, viewportHeight * viewportHeight / contentHeight);
        int thumbY = bodyTop + (viewportHeight - thumbHeight) * scrollOffset / maxScroll;
        return new ScrollbarGeometry(trackX, contentHeight, viewportHeight, thumbHeight, thumbY);
    }

    /**
     * Only left clicks on an available report are handled here. The layout is rebuilt so
     * hit-testing matches the rows just drawn.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
         if (button != 0 || isUnavailable()) return super.mouseClicked(mouseX, mouseY, button);

        List<RowEntry> rows = buildLayout();
        ScrollbarGeometry sb = computeScrollbarGeometry(rows);
        if (sb != null && mouseX >= sb.trackX && mouseX < sb.trackX + SCROLLBAR_WIDTH
                && mouseY >= bodyTop && mouseY < bodyBottom) {
            // Pressing on the thumb starts a drag. Pressing elsewhere on the track pages one
            // viewport height toward the click.
            if (mouseY >= sb.thumbY && mouseY < sb.thumbY + sb.thumbHeight) {
                draggingScrollbar = true;
                scrollbarDragGrabOffset = (int) mouseY - sb.thumbY;
            } else {
                int direction = mouseY < sb.thumbY ? -1 : 1;
                setScrollOffset(clampScroll(scrollOffset + direction * sb.viewportHeight,
                        sb.contentHeight, sb.viewportHeight));
            }
            return true;
        }

        // Finds the row under the cursor. Clicking a group toggles its expansion, records it in
        // the state set by block type, and passes the group positions to HighlightedBlocks. A
        // member click highlights one position, and the passive header toggles the passive list.
        if (mouseX >= bodyLeft && mouseX < bodyRight && mouseY >= bodyTop && mouseY < bodyBottom) {
            for (RowEntry row : rows) {
                int screenY = bodyTop + row.y - scrollOffset;
                if (mouseY < screenY || mouseY >= screenY + row.height) continue;
                switch (row.type) {
                    case GENERATOR_GROUP -> {
                        KineticGeneratorGroup group = generatorGroups.get(row.index);
                        boolean expanded = !generatorExpanded[row.index];
                        generatorExpanded[row.index] = expanded;
                        if (expanded) state.expandedGenerators.add(group.blockType());
                        else state.expandedGenerators.remove(group.blockType());
                        HighlightedBlocks.highlightGroup(group.positions());
                        return true;
                    }
                    case GENERATOR_MEMBER -> {
                        HighlightedBlocks.highlightSingle(generatorGroups.get(row.index).members().get(row.subIndex).pos());
                        return true;
                    }
                    case CONSUMER_GROUP -> {
                        KineticGroup group = consumerGroups.get(row.index);
                        boolean expanded = !consumerExpanded[row.index];
                        consumerExpanded[row.index] = expanded;
                        if (expanded) state.expandedConsumers.add(group.blockType());
                        else state.expandedConsumers.remove(group.blockType());
                        HighlightedBlocks.highlightGroup(group.positions());
                        return true;
                    }
                    case CONSUMER_MEMBER -> {
                        HighlightedBlocks.highlightSingle(consumerGroups.get(row.index).members().get(row.subIndex).pos());
                        return true;
                    }
                    case PASSIVE_SECTION -> {
                        passiveExpanded = !passiveExpanded;
                        state.passiveExpanded = passiveExpanded;
                        return true;
                    }
                    // Section headers, truncation notices and passive items are not interactive
                    // and fall through to the superclass.
                    default -> {
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Converts the thumb's target top into an offset in proportion to the track. For example, with
     * trackSpan 78 and maxScroll 156, a thumb top 39 pixels below bodyTop gives offset 78. The
     * event is consumed even if the content no longer overflows.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar) {
            List<RowEntry> rows = buildLayout();
            ScrollbarGeometry sb = computeScrollbarGeometry(rows);
            if (sb != null) {
                int trackSpan = sb.viewportHeight - sb.thumbHeight;
                int desiredThumbY = (int) mouseY - scrollbarDragGrabOffset;
                int relativeThumbY = desiredThumbY - bodyTop;
                int maxScroll = sb.contentHeight - sb.viewportHeight;
                int newOffset = trackSpan <= 0 ? 0 : Math.round((float) relativeThumbY / trackSpan * maxScroll);
                setScrollOffset(clampScroll(newOffset, sb.contentHeight, sb.viewportHeight));
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Only the left button ends a drag, matching the button that started it in mouseClicked.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Wheel input over the body moves 30 pixels per notch. A positive scrollY (wheel up) lowers
     * the offset, so the content moves toward its top.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isUnavailable() || mouseX < bodyLeft || mouseX >= bodyRight || mouseY < bodyTop || mouseY >= bodyBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        List<RowEntry> rows = buildLayout();
        int contentHeight = rows.isEmpty() ? 0 : rows.get(rows.size() - 1).endY();
        int viewportHeight = bodyBottom - bodyTop;
        setScrollOffset(clampScroll(scrollOffset - (int) Math.round(scrollY * SCROLL_PIXELS_PER_NOTCH),
                contentHeight, viewportHeight));
        return true;
    }

    /**
     * When the content fits, the maximum is 0, so any offset becomes 0; for example, content 100
     * in a 156 viewport.
     */
    private static int clampScroll(int offset, int contentHeight, int viewportHeight) {
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        return Math.max(0, Math.min(offset, maxScroll));
    }

    /**
     * Offsets start at 0 at the top of the content. Empty sections are left out, member rows and
     * any truncation row follow a group only while it is expanded, and passive items appear only
     * while the passive section is expanded. For example, two generator groups with the first
     * expanded over 3 members: header 0 to 12, group 0 at 12 to 30, members at 30, 42 and 54,
     * group 1 at 66 to 84.
     */
    private List<RowEntry> buildLayout() {
        List<RowEntry> rows = new ArrayList<>();
        int y = 0;
        if (!generatorGroups.isEmpty()) {
            rows.add(new RowEntry(RowType.GENERATOR_SECTION, -1, -1, y, SECTION_HEADER_HEIGHT));
            y += SECTION_HEADER_HEIGHT;
            for (int i = 0; i < generatorGroups.size(); i++) {
                rows.add(new RowEntry(RowType.GENERATOR_GROUP, i, -1, y, ROW_HEIGHT));
                y += ROW_HEIGHT;
                if (generatorExpanded[i]) {
                    KineticGeneratorGroup group = generatorGroups.get(i);
                    int memberCount = group.members().size();
                    for (int m = 0; m < memberCount; m++) {
                        rows.add(new RowEntry(RowType.GENERATOR_MEMBER, i, m, y, MEMBER_ROW_HEIGHT));
                        y += MEMBER_ROW_HEIGHT;
                    }
                    if (group.isTruncated()) {
                        rows.add(new RowEntry(RowType.GENERATOR_TRUNCATION, i, -1, y, POSITION_LINE_HEIGHT));
                        y += POSITION_LINE_HEIGHT;
                    }
                }
            }
        }
        if (!consumerGroups.isEmpty()) {
            rows.add(new RowEntry(RowType.CONSUMER_SECTION, -1, -1, y, SECTION_HEADER_HEIGHT));
            y += SECTION_HEADER_HEIGHT;
            for (int i = 0; i < consumerGroups.size(); i++) {
                rows.add(new RowEntry(RowType.CONSUMER_GROUP, i, -1, y, ROW_HEIGHT));
                y += ROW_HEIGHT;
                if (consumerExpanded[i]) {
                    KineticGroup group = consumerGroups.get(i);
                    int memberCount = group.members().size();
                    for (int m = 0; m < memberCount; m++) {
                        rows.add(new RowEntry(RowType.CONSUMER_MEMBER, i, m, y, MEMBER_ROW_HEIGHT));
                        y += MEMBER_ROW_HEIGHT;
                    }
                    if (group.isTruncated()) {
                        rows.add(new RowEntry(RowType.CONSUMER_TRUNCATION, i, -1, y, POSITION_LINE_HEIGHT));
                        y += POSITION_LINE_HEIGHT;
                    }
                }
            }
        }
        if (!passiveGroups.isEmpty()) {
            rows.add(new RowEntry(RowType.PASSIVE_SECTION, -1, -1, y, PASSIVE_HEADER_HEIGHT));
            y += PASSIVE_HEADER_HEIGHT;
            if (passiveExpanded) {
                for (int j = 0; j < passiveGroups.size(); j++) {
                    rows.add(new RowEntry(RowType.PASSIVE_ITEM, -1, j, y, ROW_HEIGHT));
                    y += ROW_HEIGHT;
                }
            }
        }
        return rows;
    }

    private enum RowType {
        GENERATOR_SECTION, GENERATOR_GROUP, GENERATOR_MEMBER, GENERATOR_TRUNCATION,
        CONSUMER_SECTION, CONSUMER_GROUP, CONSUMER_MEMBER, CONSUMER_TRUNCATION,
        PASSIVE_SECTION, PASSIVE_ITEM
    }

    /**
     * index points into the section's group list, and subIndex is the member index or passive list
     * position; -1 marks an unused field. y is relative to the content top.
     */
    private record RowEntry(RowType type, int index, int subIndex, int y, int height) {
        int endY() {
            return y + height;
        }
    }

    /**
     * Carries the right limit for the row name out of drawStatColumns.
     */
    private record Columns(int nameRight) {
    }

    /**
     * Screen-space scrollbar layout for one layout pass; the input handlers reuse its content and
     * viewport heights for clamping.
     */
    private record ScrollbarGeometry(int trackX, int contentHeight, int viewportHeight,
                                     int thumbHeight, int thumbY) {
    }
}
