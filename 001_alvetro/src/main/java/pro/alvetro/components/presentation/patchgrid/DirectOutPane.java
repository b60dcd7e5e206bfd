/*
 * Sets up the inherited input-to-output routing grid for a device's direct outputs and mirrors
 * that device's snapshot scope set onto the grid's highlights. The constructor installs direct-out
 * link, multi-selection and patch strategies plus a test-mode listener. Each setVirtualDeviceFX
 * then passes the device's direct-out model to the patch strategy and rebuilds the highlight
 * wiring. That wiring caches the flattened output and input lists and the snapshot service, and
 * reads one boolean scope property per output column, per output label and per input label. It
 * keeps a color-map entry present while that property is true, and binds selection enabling to the
 * service's edit-scope-set property.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.List;
import java.util.function.Function;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.patchgrid.colselection.ChannelInLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelOutLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.DirectOutColSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.linktofx.DirectOutLinkToFX;
import pro.alvetro.components.presentation.patchgrid.multiselection.DirectOutMultiSelectionStrategy;
import pro.alvetro.components.presentation.patchgrid.patch.DirectOutPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.StdChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * The direct out pane.
 */
public class DirectOutPane extends ChannelInToChannelOutRoutingPane {

    /**
     * Held so that each newly set device can hand it its direct-out model.
     */
    private final DirectOutPatchStrategy patchStrategy;

    /**
     * Index i in this list is used both as the map-entry index of the direct-out "patches" scope
     * flag and as the position passed to the update methods.
     */
    private List<ChannelOutFX> flattenChannelOutList;

    /**
     * Input channels, in the order whose index the left-label listeners capture.
     */
    private List<ChannelInFX> flattenChannelInList;

    /**
     * Cached by initSnapshotBehavior; the update methods read its color property when
     * highlighting.
     */
    private VirtualDeviceFX virtualDeviceFX;

    private SnapshotService snapshotService;

    /**
     * Creates the direct out pane for virtual device.
     *
     * @param virtualDeviceFX the virtual device fx
     * @param rowCount        the row count
     * @param colCount        the col count
     */
    public DirectOutPane(VirtualDeviceFX virtualDeviceFX, Integer rowCount, Integer colCount) {
        super(virtualDeviceFX);
        setLinkToFX(new DirectOutLinkToFX());
        // Axis type names come from finding each channel's type by its type id.
        Function<ChannelOutFX, ObservableStringValue> channelOutFXObservableStringValueFunction = channelOutFX -> ChannelTypeOutFX.find(channelOutFX.getTypeId()).nameProperty();
        Function<ChannelInFX, ObservableStringValue> channelInFXObservableStringValueFunction = channelInFX -> ChannelTypeInFX.find(channelInFX.getTypeId()).nameProperty();

        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();

        patchPane.init(
                rowCount,
                colCount,
                StdChannelFX::labelProperty,
                StdChannelFX::labelProperty,
                StdChannelFX::systemLabelProperty,
                StdChannelFX::systemLabelProperty,
                channelOutFXObservableStringValueFunction,
                channelInFXObservableStringValueFunction,
                StdChannelFX::setLabel,
                StdChannelFX::setLabel
        );

        patchPane.getMultiSelectionService().setStrategy(new DirectOutMultiSelectionStrategy());
        // Built after init, it has no direct-out model until setVirtualDeviceFX supplies one.
        patchStrategy = new DirectOutPatchStrategy(patchPane);
        // Switching test mode on starts recording on the pane's test mode; switching it off calls
        // recall on it.
        patchPane.getControls().testModeEnabledProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                patchPane.getTestMode().startRecording();
            } else {
                patchPane.getTestMode().recall();
            }
        });
        patchPane.setPatchStrategy(patchStrategy);
    }

    public DirectOutPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 32, 32);
    }

    @Override
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        // Super runs before initSnapshotBehavior, which reads the device back through
        // getVirtualDeviceFX.
        super.setVirtualDeviceFX(virtualDeviceFX);
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        patchStrategy.setDirectOutFX(directOut);
        initSnapshotBehavior();
    }

    /**
     * Init snapshot behavior.
     */
    private void initSnapshotBehavior() {
        // Caches the device, lists and service here because the update methods and listeners read
        // them later.
        virtualDeviceFX = getVirtualDeviceFX();
        flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
        snapshotService = virtualDeviceFX.getSnapshotService();

        // Both steps read snapshotService and the cached lists, so they must follow the
        // assignments above.
        initColSelection();
        initLabelSelection();

    }

    /**
     * Init column selection.
     */
    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        // Column selection is enabled through a binding to the snapshot service's edit-scope-set
        // property, so it follows that flag without further code.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());

        SelectionService<ChannelOutFX> directOutColSelectionService = new DirectOutColSelectionService(virtualDeviceFX);
        patchPane.setColSelectionService(directOutColSelectionService);

        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        // The direct-out data object is the key under which each column's "patches" entry flag is
        // looked up.
        DirectOut origin = directOut.getOrigin();

        for (int idx = 0; idx < flattenChannelOutList.size(); idx++) {
            // Effectively final copy, so the listener lambda can capture this column's index.
            int finalIdx = idx;

            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(origin, "patches", finalIdx);
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalIdx, newValue);
            // A WeakChangeListener alone would let the lambda be garbage collected and stop
            // updates, so the listener is first given to storeStrongReference.
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            // Initial sync, since the listener only reacts to later changes; with 3 output
            // channels and only index 1 flagged, only the second column gets highlighted.
            updateColSelection(idx, inScopeSet);
        }
    }

    /**
     * Update column selection.
     *
     * @param idx        the idx
     * @param inScopeSet the in scope set
     */
    private void updateColSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        ObservableMap<ChannelOutFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        ChannelOutFX channelOutFX = flattenChannelOutList.get(idx);
        if (inScopeSet) {
            // The map value is the device's color property itself, not a copied color.
            selectedColSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            // Removing an absent key changes nothing, so a false flag on a column that is not
            // highlighted has no effect.
            selectedColSet.remove(channelOutFX);
        }
    }

    /**
     * Init label selection.
     */
    private void initLabelSelection() {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        // Both label rows follow the same edit-scope-set flag as column selection.
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());

        // Top labels are keyed by output channels, left labels by input channels.
        initTopLabelSelection();
        initLeftLabelSelection();
    }

    /**
     * Init top label selection.
     */
    private void initTopLabelSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SelectionService<ChannelOutFX> topLabelSelectionService = new ChannelOutLabelSelectionService();
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < flattenChannelOutList.size(); idx++) {
            int finalIdx = idx;
            ChannelOutFX channelOutFX = flattenChannelOutList.get(idx);
            ChannelOut origin = channelOutFX.getOrigin();
            // Each output channel's own origin object carries a "label" scope flag, unlike
            // columns, which use the shared direct-out entry.
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(origin, "label");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // Same capture, strong-reference and initial-sync pattern as in initColSelection.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Adds or removes the top-label highlight for output channel idx, as updateColSelection does
     * for columns.
     */
    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        ObservableMap<ChannelOutFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        ChannelOutFX channelOutFX = flattenChannelOutList.get(idx);
        if (inScopeSet) {
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelTopSet.remove(channelOutFX);
        }
    }

    /**
     * Init left label selection.
     */
    private void initLeftLabelSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SelectionService<ChannelInFX> leftLabelSelectionService = new ChannelInLabelSelectionService();
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);
        // Walks the input channels; the index captured by each listener selects the left label in
        // flattenChannelInList.
        for (int idx = 0; idx < flattenChannelInList.size(); idx++) {
            int finalIdx = idx;
            ChannelInFX channelInFX = flattenChannelInList.get(idx);

            ChannelIn origin = channelInFX.getOrigin();
            // Input channels use the same "label" flag name on their origin objects.
            BooleanProperty booleanPropertyForChannelIn = scopeSetFX.getSnapshottableBooleanProperty(origin, "label");
            boolean inScopeSet = booleanPropertyForChannelIn.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));

            updateLabelInSelection(idx, inScopeSet);
        }
    }

    /**
     * Left-label counterpart of updateLabelOutSelection, keyed by input channel.
     */
    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        ObservableMap<ChannelInFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        ChannelInFX channelInFX = flattenChannelInList.get(idx);
        if (inScopeSet) {
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelLeftSet.remove(channelInFX);
        }
    }
}
