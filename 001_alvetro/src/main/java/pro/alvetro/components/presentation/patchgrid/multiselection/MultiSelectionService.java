/*
 * Turns pointer drags over a patch grid into a set of selected (key index, value index) cells,
 * then passes each chosen cell's key and value objects to a caller's action. A drag starts with
 * start(), which anchors the cell under the pointer and listens to the pointer and scroll
 * properties. Each change calls update(), which snaps the drag to a horizontal, vertical or
 * 45-degree line the strategy permits, and stop() detaches the listeners and runs the action. A
 * selection can instead be kept as a tool: a list of offsets that toolPreview() re-projects around
 * the pointer whenever it moves, until tool() applies it or clearTool() drops it. In copy-sources
 * mode a cell's value part is a code, not a plain row: a shown index, an absolute index plus
 * OFFSET_REL_ABS, or -1 to unpatch the column.
 */
package pro.alvetro.components.presentation.patchgrid.multiselection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;

public class MultiSelectionService<K, V> {

    // этим числом отделяем абсолютные индексы источников (--absForce, порты-источники не из показанных) от индексов показанных источников
    public static final int OFFSET_REL_ABS = 1_000_000;

    /**
     * Supplies the shown and full key and value lists, the pointer and scroll properties and the
     * patch data; setPatchPane must set it before start, stop or any tool method.
     */
    private PatchPane<K, V> patchPane;

    /**
     * Absolute cells (pointer position plus scroll offset) where the drag began and ended;
     * keyStart and valStart stay null between drags, which is how start and stop tell whether a
     * drag is in progress.
     */
    private Integer keyStart, keyStop;
    private Integer valStart, valStop;
    /**
     * Indices into the shown key and value lists; in copy-sources mode the value part may also be
     * -1 or an absolute index shifted by OFFSET_REL_ABS. Adding the same cell twice keeps one
     * copy.
     */
    private ObservableSet<Pair<Integer, Integer>> selected;
    /**
     * When true, addSelected checks only the key index, and selectedToAction and toolPreview
     * decode the value part as a source code.
     */
    private SimpleBooleanProperty enableCopySources = new SimpleBooleanProperty(false);

    private SimpleIntegerProperty pointerXPosProperty, pointerYPosProperty, startColShowedProperty,  startRowShowedProperty;

    /**
     * Decides which line directions update may draw and which orientations changeOrientation may
     * pick; setStrategy replaces it.
     */
    private MultiSelectionStrategy multiSelectionStrategy = new FullMultiSelectionStrategy();

    /**
     * The first pair passed to addSelected after the set was last emptied, kept even if
     * addSelected then drops that pair as out of range.
     */
    private Pair<Integer, Integer> firstSelected;

    public MultiSelectionService() {
        selected = FXCollections.observableSet(new HashSet<>());
    }

    /**
     * update and toolPreview call this before every redraw, so the selection only ever reflects
     * the latest pointer position.
     */
    public void resetSelected() {
        selected.clear();
        firstSelected = null;
    }
    /**
     * Outside copy-sources mode both indices must lie inside the shown lists; in copy-sources mode
     * only the key is checked, so -1 and OFFSET_REL_ABS codes pass. Out-of-range cells are dropped
     * silently, which lets callers loop past the grid edges.
     */
    private void addSelected(Pair<Integer, Integer> newPair) {
        if (selected.size() == 0) {
            firstSelected = newPair;
        }
        if(enableCopySources.get()) {
            if (newPair.getKey() < 0 || newPair.getKey() >= patchPane.getShowedKey().size()) {
                return;
            }
            selected.add(newPair);
        } else if (newPair.getKey() < 0 ||
                newPair.getKey() >= patchPane.getShowedKey().size() ||
                newPair.getValue() < 0 ||
                newPair.getValue() >= patchPane.getShowedVal().size())
            return;
        selected.add(newPair);
    }

    /**************** PRESS DRAG RELEASE ***************/
    private ChangeListener<Number> pointerXPosListener = (observable, oldValue, newValue) -> {
        // All four listeners compute the same absolute cell, so scrolling the grid mid-drag
        // extends the line just as moving the pointer does.
        update(pointerXPosProperty.get() + startColShowedProperty.get(), pointerYPosProperty.get() + startRowShowedProperty.get());
    };
    private ChangeListener<Number> pointerYPosListener = (observable, oldValue, newValue) -> {
        update(pointerXPosProperty.get() + startColShowedProperty.get(), pointerYPosProperty.get() + startRowShowedProperty.get());
    };
    private ChangeListener<Number> startColShowedListener = (observable, oldValue, newValue) -> {
        update(pointerXPosProperty.get() + startColShowedProperty.get(), pointerYPosProperty.get() + startRowShowedProperty.get());
    };
    private ChangeListener<Number> startRowShowedListener = (observable, oldValue, newValue) -> {
        update(pointerXPosProperty.get() + startColShowedProperty.get(), pointerYPosProperty.get() + startRowShowedProperty.get());
    };

    /**
     * Redraws the line from the anchor (keyStart, valStart) to the current cell. Within 22 degrees
     * of horizontal it stays on the anchor row, within 22 of a diagonal it is a 45-degree run, and
     * otherwise it stays on the anchor column; a direction the strategy forbids leaves the
     * selection empty.
     */
    private void update(int keyCur, int valCur) {
        resetSelected();
        // Angle between cell centres; the factor 20 scales both axes equally, so it does not
        // change the result. Example: anchor (2,3), pointer (6,4): atan2(20, 80) is about 14
        // degrees, so columns 2 to 6 on row 3 are selected.
        double angle = Math.toDegrees(Math.atan2((valCur + 0.5) * 20 - (valStart + 0.5) * 20, (keyCur + 0.5) * 20 - (keyStart + 0.5) * 20));
        if (Math.abs(angle) < 22 || Math.abs(angle + 180) < 22 || Math.abs(angle - 180) < 22) {
            // HORIZONTAL
            if (!multiSelectionStrategy.isHorizontalPermitted()) {
                return;
            }
            // Only the lower bound is clamped to 0; keys past the last shown one are discarded by
            // addSelected.
            for (int i = Math.max(Math.min(keyStart, keyCur), 0); i <= Math.max(keyStart, keyCur); i++) {
                addSelected(new Pair<>(i, valStart));
            }
        } else if (Math.abs(Math.abs(angle) - 45.0) < 22 || Math.abs(Math.abs(angle) - 135) < 22) {
            // OBLIQUE
            if (!multiSelectionStrategy.isObliquePermitted()) {
                return;
            }
            // The run length is the shorter span, so the line never passes the pointer on either
            // axis. Anchor (2,3), pointer (5,6): d is 3, giving (2,3), (3,4), (4,5), (5,6); only
            // the signs of dRow and dCol matter.
            int d = Math.min(Math.abs(valCur - valStart), Math.abs(keyCur - keyStart));
            int dRow = d * Integer.signum(valCur - valStart);
            int dCol = d * Integer.signum(keyCur - keyStart);
            for (int i = 0; i <= d; i++) {
                int rowIndex = valStart + i * Integer.signum(dRow);
                int colIndex = keyStart + i * Integer.signum(dCol);
                addSelected(new Pair<>(colIndex, rowIndex));
            }
        } else {
            // VERTICAL
            if (!multiSelectionStrategy.isVerticalPermitted()) {
                return;
            }
            // Same clamping as the horizontal case, applied to values along the anchor's key.
            for (int i = Math.max(Math.min(valStart, valCur), 0); i <= Math.max(valStart, valCur); i++) {
                addSelected(new Pair<>(keyStart, i));
            }
        }
    }
    /************ END PRESS DRAG RELEASE ***************/

    /************PRESS_RELEASE_TOOL ******************/
    private Orientation toolOrientation;
    /**
     * Cell count of a sized tool; isToolActive treats anything above 1 as an active tool.
     */
    private int toolSize;
    /**
     * Offsets from the pointer cell that toolPreview projects; in copy-sources mode the value part
     * is instead an absolute value index, or -OFFSET_REL_ABS to mean unpatch.
     */
    private List<Pair<Integer, Integer>> offsetList = new ArrayList<>();
    /**
     * Only stored, exposed and reset here; clearTool turns it off.
     */
    private SimpleBooleanProperty enable4W = new SimpleBooleanProperty(false);
    /**
     * Attached to all four pointer and scroll properties while a tool is held, so the preview
     * follows the pointer.
     */
    private ChangeListener<Number> toolListener = (observable, oldValue, newValue) -> {
        toolPreview();
    };
    /**
     * Enum declaration order fixes the cycle changeOrientation walks.
     */
    private List<Orientation> orientationList = Arrays.asList(Orientation.values());

    public MultiSelectionStrategy getMultiSelectionStrategy() {
        return multiSelectionStrategy;
    }

    /**
     * Takes effect on the next update or changeOrientation; an orientation already chosen is not
     * rechecked.
     */
    public void setStrategy(MultiSelectionStrategy multiSelectionStrategy) {
        this.multiSelectionStrategy = multiSelectionStrategy;
    }

    /**
     * Caches the pane's four properties; listeners attached earlier stay on the previous pane's
     * properties if this is called again.
     */
    public void setPatchPane(PatchPane<K, V> patchPane) {
        this.patchPane = patchPane;
        pointerXPosProperty = patchPane.pointerXPosProperty();
        pointerYPosProperty = patchPane.pointerYPosProperty();
        startColShowedProperty = patchPane.startColShowedProperty();
        startRowShowedProperty = patchPane.startRowShowedProperty();
    }

    /**
     * A second call while a drag is in progress returns at once, so the listeners are never
     * attached twice.
     */
    public void start() {
        if (keyStart != null && valStart != null) {
            return;
        }
        keyStart = patchPane.getPointerXPos() + patchPane.getStartColShowed();
        valStart = patchPane.getPointerYPos() + patchPane.getStartRowShowed();
        pointerXPosProperty.addListener(pointerXPosListener);
        pointerYPosProperty.addListener(pointerYPosListener);
        startRowShowedProperty.addListener(startRowShowedListener);
        startColShowedProperty.addListener(startColShowedListener);
    }

    /**
     * If the pointer left the anchor cell the action runs on every selected cell; if it is back on
     * the anchor, the action runs once on that cell, which must then lie inside the shown lists.
     * Clearing the anchors afterwards lets the next start begin a new drag.
     */
    public void stop(BiConsumer<K, V> action) {
        if (keyStart == null || valStart == null) {
            return ;
        }
        keyStop = patchPane.getPointerXPos() + patchPane.getStartColShowed();
        valStop = patchPane.getPointerYPos() + patchPane.getStartRowShowed();
        pointerXPosProperty.removeListener(pointerXPosListener);
        pointerYPosProperty.removeListener(pointerYPosListener);
        startRowShowedProperty.removeListener(startRowShowedListener);
        startColShowedProperty.removeListener(startColShowedListener);
        if (!Objects.equals(keyStart, keyStop) || !Objects.equals(valStart, valStop)) {
            selectedToAction(action);
        } else {
            K key = patchPane.getShowedKey().get(keyStart);
            V val = patchPane.getShowedVal().get(valStart);
            action.accept(key, val);
        }
        keyStart = null;
        keyStop = null;
        valStart = null;
        valStop = null;
    }

    /**
     * Ends a drag with a no-op action; the selection is cleared only if the pointer had moved off
     * the anchor.
     */
    public void stop() {
        stop((k, v) -> {});
    }

    /**
     * Iterates a copy so the loop is unaffected by changes to the live set, then clears it and
     * redraws any held tool. In copy-sources mode a value at or above OFFSET_REL_ABS is absolute
     * (1_000_004 maps to getAllVal().get(4)), one below the shown size is a shown index, values
     * between are skipped, -1 unpatches the key's column and other negatives do nothing.
     */
    public void selectedToAction(BiConsumer<K, V> action) {
        Set<Pair<Integer, Integer>> selectedSnapshot = new HashSet<>(selected);
        selectedSnapshot.forEach(pair -> {
            Integer pairKey = pair.getKey();
            Integer pairValue = pair.getValue();

            K key = patchPane.getShowedKey().get(pairKey);

            if (!enableCopySources.get()) {
                V val = patchPane.getShowedVal().get(pairValue);
                action.accept(key, val);
                return;
            }

            if (pairValue >= 0) {
                // src pin selected
                if (pairValue >= OFFSET_REL_ABS) {
                    // --absForce always
                    pairValue -= OFFSET_REL_ABS;
                    V val = patchPane.getAllVal().get(pairValue);
                    action.accept(key, val);
                } else {
                    // src try show or force
                    if (pairValue < patchPane.getShowedVal().size()) {
                        // src show
                        V val = patchPane.getShowedVal().get(pairValue);
                        action.accept(key, val);
                    } else {
                        // src beyond the showed ones is ignored
                    }
                }
            } else if (pairValue == -1) {
                patchPane.getPatchStrategy().unpatchCol(key);
            }
        });
        resetSelected();
        toolPreview();
    }

    /**
     * A single-cell click is therefore not treated as a multi-selection.
     */
    public boolean isRealMultiselection() {
        return selected.size() > 1;
    }

    public ObservableSet<Pair<Integer, Integer>> getSelected() {
        return selected;
    }

    /**
     * Two cells sharing the chosen element's key mean a column, two sharing its value mean a row,
     * otherwise a diagonal; only the T, L and T_L variants are returned. The selection must be
     * non-empty.
     */
    private Orientation getMultiSelectOrientation() {
        Pair<Integer, Integer> first = selected.iterator().next();
        if (selected.stream().filter(pair -> Objects.equals(pair.getKey(), first.getKey())).count() > 1) {
            return Orientation.VERTICAL_T;
        } else if (selected.stream().filter(pair -> Objects.equals(pair.getValue(), first.getValue())).count() > 1) {
            return Orientation.HORIZONTAL_L;
        } else {
            return Orientation.OBLIQUE_T_L;
        }
    }

    /**
     * Freezes the selection as a straight-line tool of the same length and direction and starts
     * the preview. The returned pair is firstSelected as reset by that preview: the first
     * projected cell, or null when the pointer is outside the grid.
     */
    public Pair<Integer, Integer> saveTool() {
        toolSize = selected.size();
        toolOrientation = getMultiSelectOrientation();
        pointerYPosProperty.addListener(toolListener);
        pointerXPosProperty.addListener(toolListener);
        startRowShowedProperty.addListener(toolListener);
        startColShowedProperty.addListener(toolListener);
        updateSizedOffsetList();
        toolPreview();
        return firstSelected;
    }

    /**
     * Builds a diagonal tool of the given length with no prior selection; changeOrientation can
     * then rotate it.
     */
    public void createTool(int size) {
        toolSize = size;
        toolOrientation = Orientation.OBLIQUE_T_L;
        pointerYPosProperty.addListener(toolListener);
        pointerXPosProperty.addListener(toolListener);
        startRowShowedProperty.addListener(toolListener);
        startColShowedProperty.addListener(toolListener);
        updateSizedOffsetList();
        toolPreview();
    }

    /**
     * The tool copies the shape of the patches in the selected columns rather than the selection
     * itself; the return value matches saveTool.
     */
    public Pair<Integer, Integer> saveShapeTool() {
        toolSize = selected.size();
        pointerYPosProperty.addListener(toolListener);
        pointerXPosProperty.addListener(toolListener);
        startRowShowedProperty.addListener(toolListener);
        startColShowedProperty.addListener(toolListener);
        updateShapeOffsetList();
        toolPreview();
        return firstSelected;
    }

    /**
     * Walks every column from the smallest to the largest selected key and records each patch on
     * it whose value is shown, as an offset from the first such patch; keys are compared by
     * reference. Patches at (4,7) and (6,9) give (0,0) and (2,2). An empty or single-column
     * selection leaves the list empty.
     */
    private void updateShapeOffsetList() {
        offsetList.clear();
        InternalPatchService<K, V> internalPatchService = patchPane.getInternalPatchService();
        Optional<Pair<Integer, Integer>> min = selected.stream().min(Comparator.comparing(Pair::getKey));
        Optional<Pair<Integer, Integer>> max = selected.stream().max(Comparator.comparing(Pair::getKey));
        if (!min.isPresent() || !max.isPresent()) {
            return ;
        }
        Integer minSelectedKey = min.get().getKey();
        Integer maxSelectedKey = max.get().getKey();
        if (Objects.equals(minSelectedKey, maxSelectedKey)) {
            return;
        }
        final int[] baseOffset = {0, 0};
        for (int pos = minSelectedKey; pos <= maxSelectedKey; ++pos) {
            K key = patchPane.getShowedKey().get(pos);
            if (internalPatchService.isPatchedKey(key)) {
                final int finalPos = pos;
                internalPatchService.getPatches().entrySet().stream()
                        .filter(entry -> (entry.getKey().getKey() == key))
                        .forEach(entry -> {
                            V val = entry.getKey().getValue();
                            int showedIdx = patchPane.getShowedVal().indexOf(val);
                            if (showedIdx == -1) {
                                return;
                            }
                            if (offsetList.isEmpty()) {
                                baseOffset[0] = finalPos;
                                baseOffset[1] = showedIdx;
                            }
                            offsetList.add(new Pair<>(finalPos - baseOffset[0], showedIdx - baseOffset[1]));
                        });
            }
        }
    }


    /**
     * Like saveShapeTool, but also records unpatched columns so that applying the tool can unpatch
     * them and copy sources by absolute index.
     */
    public Pair<Integer, Integer> saveSourcesTool() {
        toolSize = selected.size();
        pointerYPosProperty.addListener(toolListener);
        pointerXPosProperty.addListener(toolListener);
        startRowShowedProperty.addListener(toolListener);
        startColShowedProperty.addListener(toolListener);
        updateSourcesShapeOffsetList();
        toolPreview();
        return firstSelected;
    }

    /**
     * VERTICAL_T raises the value index per cell and VERTICAL_B lowers it, HORIZONTAL_L raises the
     * key index and HORIZONTAL_R lowers it, and oblique cases combine both. Size 3, OBLIQUE_T_R
     * gives (0,0), (-1,1), (-2,2).
     */
    private void updateSizedOffsetList() {
        offsetList.clear();
        for (int i = 0; i < toolSize; i++) {
            switch (toolOrientation) {
                case VERTICAL_T:
                    offsetList.add(new Pair<>(0, i));
                    break;
                case VERTICAL_B:
                    offsetList.add(new Pair<>(0, -i));
                    break;
                case HORIZONTAL_L:
                    offsetList.add(new Pair<>(i, 0));
                    break;
                case HORIZONTAL_R:
                    offsetList.add(new Pair<>(-i, 0));
                    break;
                case OBLIQUE_T_L:
                    offsetList.add(new Pair<>(i, i));
                    break;
                case OBLIQUE_B_R:
                    offsetList.add(new Pair<>(-i, -i));
                    break;
                case OBLIQUE_T_R:
                    offsetList.add(new Pair<>(-i, i));
                    break;
                case OBLIQUE_B_L:
                    offsetList.add(new Pair<>(i, -i));
                    break;
            }
        }
    }

    /**
     * Same key range as updateShapeOffsetList. An unpatched column contributes (column offset,
     * -OFFSET_REL_ABS); a patched column contributes one pair per patch, holding the value's index
     * in getAllVal so unshown sources stay reachable. Column offsets count from the first column
     * that yields an entry.
     */
    private void updateSourcesShapeOffsetList() {
        int D = OFFSET_REL_ABS;
        offsetList.clear();

        InternalPatchService<K, V> internalPatchService = patchPane.getInternalPatchService();
        Optional<Pair<Integer, Integer>> min = selected.stream().min(Comparator.comparing(Pair::getKey));
        Optional<Pair<Integer, Integer>> max = selected.stream().max(Comparator.comparing(Pair::getKey));
        if (!min.isPresent() || !max.isPresent()) {
            return ;
        }
        Integer minSelectedKey = min.get().getKey();
        Integer maxSelectedKey = max.get().getKey();
        if (Objects.equals(minSelectedKey, maxSelectedKey)) {
            return;
        }
        final int[] baseOffset = {0, 0};
        for (int pos = minSelectedKey; pos <= maxSelectedKey; ++pos) {
            K key = patchPane.getShowedKey().get(pos);
            if (!internalPatchService.isPatchedKey(key)) {
                final int finalPos = pos;
                internalPatchService.getPatches().entrySet().stream()
                        .forEach(entry -> {
                            V val = entry.getKey().getValue();
                            int showedIdx = patchPane.getShowedVal().indexOf(val);
                            if (offsetList.isEmpty()) {
                                baseOffset[0] = finalPos;
                                baseOffset[1] = showedIdx;
                                offsetList.add(new Pair<>(finalPos - baseOffset[0], -D));
                            }
                        });
                // The contains check stops a column being listed twice when the loop above already
                // added its entry.
                final Pair<Integer, Integer> newPair = new Pair<>(finalPos - baseOffset[0], -D);
                if (!offsetList.contains(newPair)) {
                    offsetList.add(newPair);
                }
            } else {
                final int finalPos = pos;
                internalPatchService.getPatches().entrySet().stream()
                        .filter(entry -> (entry.getKey().getKey() == key))
                        .forEach(entry -> {
                            V val = entry.getKey().getValue();
                            int showedIdx = patchPane.getShowedVal().indexOf(val);
                            if (offsetList.isEmpty()) {
                                baseOffset[0] = finalPos;
                                baseOffset[1] = showedIdx;
                            }
                            int absIndexOfVal = patchPane.getAllVal().indexOf(val);
                            offsetList.add(new Pair<>(finalPos - baseOffset[0], absIndexOfVal));
                        });
            }
        }
    }

    /**
     * Leaves the selection empty when the pointer is outside the grid (-1). Otherwise each offset
     * is added to the pointer cell; in copy-sources mode only the key follows the pointer, a shown
     * absolute value becomes its shown index, an unshown one becomes index plus OFFSET_REL_ABS (12
     * becomes 1_000_012), and a negative value becomes -1.
     */
    private void toolPreview() {
        resetSelected();

        int pointerXPos = pointerXPosProperty.get();
        int pointerYPos = pointerYPosProperty.get();
        if (pointerXPos == -1 || pointerYPos == -1) {
            return;
        }
        int xPos = pointerXPos + startColShowedProperty.get();
        int yPos = pointerYPos + startRowShowedProperty.get();
        for (Pair<Integer, Integer> pair : offsetList) {
            if (!enableCopySources.get()) {
                addSelected(new Pair<>(xPos + pair.getKey(), yPos + pair.getValue()));
            } else {
                // negative offset value means "unpatch column"
                if (pair.getValue() >= 0) {
                    V v = patchPane.getAllVal().get(pair.getValue());
                    int indexRel = patchPane.getShowedVal().indexOf(v);
                    if (indexRel >= 0) {
                        addSelected(new Pair<>(xPos + pair.getKey(), indexRel));
                    } else {
                        addSelected(new Pair<>(xPos + pair.getKey(), pair.getValue() + OFFSET_REL_ABS));
                    }
                } else {
                    addSelected(new Pair<>(xPos + pair.getKey(), -1));
                }
            }
        }
    }

    /**
     * Forgets orientation, size, offsets, selection and the 4W flag, and detaches the preview
     * listener from all four properties.
     */
    public void clearTool() {
        toolOrientation = null;
        toolSize = 0;
        enable4W.set(false);
        resetSelected();
        offsetList.clear();
        pointerXPosProperty.removeListener(toolListener);
        pointerYPosProperty.removeListener(toolListener);
        startRowShowedProperty.removeListener(toolListener);
        startColShowedProperty.removeListener(toolListener);
    }

    public boolean isToolActive() {
        return toolSize > 1;
    }

    public boolean is4WireActive() {
        return enable4W.get();
    }

    public void setEnable4W(boolean enable4W) {
        this.enable4W.setValue(enable4W);
    }

    public SimpleBooleanProperty enable4WProperty() {
        return enable4W;
    }


    public boolean getEnableCopySources() {
        return enableCopySources.get();
    }

    public SimpleBooleanProperty enableCopySourcesProperty() {
        return enableCopySources;
    }

    public void setEnableCopySources(boolean enableCopySources) {
        this.enableCopySources.setValue(enableCopySources);
    }

    /**
     * The preview is redrawn afterwards, so the tool stays active for repeated use until
     * clearTool.
     */
    public void tool(BiConsumer<K, V> action) {
        selectedToAction(action);
    }

    /**
     * Moves to the next permitted orientation in enum order, wrapping at the end, and rebuilds a
     * straight-line offset list; at least one family must be permitted or the loop never ends.
     * With PortRoutingMultiSelectionStrategy, OBLIQUE_B_R skips both vertical entries and lands on
     * HORIZONTAL_L.
     */
    public void changeOrientation() {
        if (toolOrientation == null) {
            return;
        }
        toolOrientation = orientationList.get((orientationList.indexOf(toolOrientation) + 1) % orientationList.size());
        while (!validOrientation()) {
            toolOrientation = orientationList.get((orientationList.indexOf(toolOrientation) + 1) % orientationList.size());
        }
        updateSizedOffsetList();
        toolPreview();
    }

    /**
     * Rejects an orientation whose family (vertical, horizontal or oblique) the current strategy
     * forbids.
     */
    private boolean validOrientation() {
        if (!multiSelectionStrategy.isVerticalPermitted() && (toolOrientation == Orientation.VERTICAL_B || toolOrientation == Orientation.VERTICAL_T)) {
            return false;
        }
        if (!multiSelectionStrategy.isHorizontalPermitted() && (toolOrientation == Orientation.HORIZONTAL_L || toolOrientation == Orientation.HORIZONTAL_R)) {
            return false;
        }
        return multiSelectionStrategy.isObliquePermitted() || toolOrientation != Orientation.OBLIQUE_B_L && toolOrientation != Orientation.OBLIQUE_B_R && toolOrientation != Orientation.OBLIQUE_T_L && toolOrientation != Orientation.OBLIQUE_T_R;
    }
}
