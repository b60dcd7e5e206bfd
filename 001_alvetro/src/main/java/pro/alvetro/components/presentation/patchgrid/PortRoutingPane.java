/*
 * Shows a virtual device's output channel types against its input channel types in a PatchPane,
 * with outputs as columns and top labels and inputs as left labels, and colours those columns and
 * labels by snapshot scope. The caller must call getPatchPane first, then setLinkToFX and
 * setPatchStrategy, and last setVirtualDeviceFX, which runs init, wires the link and strategy to
 * the device and installs the scope listeners. Column colours come from the per-channel "patches"
 * entries of the device's direct-out origin, and label colours come from each channel type's
 * "name" entry in the snapshot scope set. Listeners on those boolean properties recolour the grid
 * when scope changes.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.patchgrid.colselection.ChannelTypeInLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelTypeOutLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.PortRoutingColSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.multiselection.PortRoutingMultiSelectionStrategy;
import pro.alvetro.components.presentation.patchgrid.patch.PortRoutingPatchStrategy;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class PortRoutingPane extends RefsTabStackPane {
    /**
     * Created lazily by getPatchPane; init, setPatchStrategy and the update methods use it without
     * a null check, so getPatchPane must run before any of them.
     */
    private PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane;
    private VirtualDeviceFX virtualDeviceFX;
    private SnapshotService snapshotService;
    private final BorderPane borderPane = new BorderPane();
    private LinkToFX<ChannelTypeOutFX,ChannelTypeInFX> linkToFX;
    private PortRoutingPatchStrategy patchStrategy;
    /**
     * Direct-out origin assigned in initColSelection; the column listeners and isInScopeSet both
     * key their "patches" lookups on it, so it must be set before the first updateColSelection.
     */
    private DirectOut origin;
    /**
     * When true, init installs SmallPatchPaneConstant before initialising the grid.
     */
    private final boolean smallSize;
    /**
     * rowCount and colCount are only passed on, unchanged, to patchPane.init.
     */
    private final Integer rowCount;
    private final Integer colCount;

    /**
     * Only stores the arguments; no grid is built and no listener is added until
     * setVirtualDeviceFX calls init.
     */
    public PortRoutingPane(VirtualDeviceFX virtualDeviceFX, Integer rowCount, Integer colCount, boolean smallSize) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.smallSize = smallSize;
        this.rowCount = rowCount;
        this.colCount = colCount;
    }

    /**
     * Uses the standard size, with smallSize false.
     */
    public PortRoutingPane(VirtualDeviceFX virtualDeviceFX, Integer rowCount, Integer colCount) {
        this(virtualDeviceFX,rowCount,colCount,false);
    }

    /**
     * Every loop and update below reads the lists through these two hooks, so a subclass that
     * overrides them must return the same order on each call, because listeners find their entry
     * by index.
     */
    protected List<ChannelTypeInFX> getChannelTypeInFX(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getChannelTypeInList();
    }

    protected List<ChannelTypeOutFX> getChannelTypeOutFX(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getChannelTypeOutList();
    }


    /**
     * Installs the small constants first when needed, initialises the grid, and passes the full
     * lists as both the complete and the shown sets, so nothing starts filtered out.
     */
    private void init() {
        if(smallSize){
            patchPane.setPatchPaneConstant(new SmallPatchPaneConstant());
        }
        patchPane.init(rowCount,
                colCount,
                ChannelTypeFX::nameProperty,
                ChannelTypeFX::nameProperty,
                ChannelTypeFX::typeNameProperty,
                ChannelTypeFX::typeNameProperty,
                (channelTypeOutFX)->new SimpleStringProperty("OUT"),
                (channelTypeInFX)->new SimpleStringProperty("IN"),
                ChannelTypeFX::setName,
                ChannelTypeFX::setName);

        patchPane.getMultiSelectionService().setStrategy(new PortRoutingMultiSelectionStrategy());
        patchPane.setAllKeyVal(getChannelTypeOutFX(virtualDeviceFX), getChannelTypeInFX(virtualDeviceFX));
        patchPane.setShowedKeyVal(getChannelTypeOutFX(virtualDeviceFX), getChannelTypeInFX(virtualDeviceFX));
        borderPane.setCenter(patchPane);
        setAlignment(borderPane, Pos.CENTER);
        borderPane.setPrefWidth(0.0);
        // Double.NEGATIVE_INFINITY is the JavaFX USE_PREF_SIZE sentinel, so the maximum width
        // follows the pref width set on the line above.
        borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
        patchPane.getControls().removePatchByName();
        this.getChildren().add(borderPane);
        // The grid controls are disabled while a snapshot is active; because the property is
        // bound, setting it directly anywhere else would throw.
        patchPane.getControls().disabledControlsProperty().bind(virtualDeviceFX.getSnapshotService().snapshotActiveProperty());
    }

    public PatchPane<ChannelTypeOutFX, ChannelTypeInFX> getPatchPane() {
        if(patchPane==null) {
            // Anonymous subclass whose selectKeyValList does nothing, so selecting a key/value
            // pair has no extra effect in this pane.
            patchPane = new PatchPane<ChannelTypeOutFX,ChannelTypeInFX>(virtualDeviceFX) {

                @Override
                protected void selectKeyValList(ChannelTypeOutFX key, ChannelTypeInFX val) {

                }
            };
        }
        return patchPane;
    }

    public void setLinkToFX(LinkToFX<ChannelTypeOutFX, ChannelTypeInFX> linkToFX) {
        this.linkToFX = linkToFX;
    }

    /**
     * Forwards the strategy straight to patchPane, so getPatchPane must have been called first.
     */
    public void setPatchStrategy(PortRoutingPatchStrategy patchStrategy) {
        this.patchStrategy = patchStrategy;
        patchPane.setPatchStrategy(patchStrategy);
    }

    /**
     * linkToFX and patchStrategy must already be set, because both are dereferenced right after
     * init builds the grid.
     */
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        init();
        linkToFX.setPatchPane(patchPane);
        linkToFX.setVirtualDeviceFX(virtualDeviceFX);
        patchStrategy.setDirectOutFX(virtualDeviceFX.getDirectOut());
        initSnapshotBehavior();
    }

    /**
     * snapshotService is assigned here because initColSelection, initLabelSelection and
     * isInScopeSet all read it.
     */
    private void initSnapshotBehavior(){
        snapshotService = virtualDeviceFX.getSnapshotService();
        initColSelection();
        initLabelSelection();
    }

    private void initColSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        // Columns can only be selected while the scope set is being edited.
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());
        SelectionService<ChannelTypeOutFX> portRoutingColSelectionService = new PortRoutingColSelectionService(virtualDeviceFX);
        patchPane.setColSelectionService(portRoutingColSelectionService);
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        origin = directOut.getOrigin();

        List<ChannelTypeOutFX> list = getChannelTypeOutFX(virtualDeviceFX);

        // For each output type, adds a listener to every channel's "patches" scope property and
        // then paints the column once with its current state.
        for(int idx=0; idx<list.size(); idx++){
            final int finalIdx = idx;
            final ChannelTypeOutFX channelTypeOutFX = list.get(idx);
            for(ChannelOutFX channelOutFX : channelTypeOutFX.getChannelOutList()){
                final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(origin, "patches", channelOutFX.getOrdinal());
                // The listener captures the index, not the object, so it recolours whatever output
                // type sits at that position when it fires.
                InvalidationListener invalidationListener = observable -> updateColSelection(finalIdx);
                // The property holds only the weak wrapper, so the lambda stays reachable only
                // through references kept elsewhere, such as the one passed to
                // storeStrongReference.
                storeStrongReference(invalidationListener);
                booleanPropertyForChannelOut.addListener(new WeakInvalidationListener(invalidationListener));
            }
            updateColSelection(idx);
        }
    }

    /**
     * Sets the column's colour from how many of its channel outputs are in scope: with 4 channels,
     * 4 in scope gives the all-parameters colour, 2 gives the some-parameters colour, and 0
     * removes the column from the map.
     */
    private void updateColSelection(int idx){
        ObservableMap<ChannelTypeOutFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        final ChannelTypeOutFX channelTypeOutFX = getChannelTypeOutFX(virtualDeviceFX).get(idx);
        boolean fullyInScope = true;
        boolean somethingInScope = false;
        for(ChannelOutFX channelOutFX : channelTypeOutFX.getChannelOutList()){
            if(isInScopeSet(channelOutFX)){
                somethingInScope = true;
            }else{
                fullyInScope = false;
            }
        }

        // A column with no channel outputs keeps fullyInScope true and so gets the all-parameters
        // colour.
        if(fullyInScope){
            selectedColSet.put(channelTypeOutFX, virtualDeviceFX.allParametersColorProperty());
        }else if(somethingInScope){
            selectedColSet.put(channelTypeOutFX, virtualDeviceFX.someParametersColorProperty());
        }else{
            selectedColSet.remove(channelTypeOutFX);
        }
    }

    private boolean isInScopeSet(ChannelOutFX el){
        int ordinal = el.getOrdinal();

        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        BooleanProperty bProp = scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(origin, "patches", ordinal);

        // Reading with get lets an InvalidationListener on this property fire again on the next
        // change, as long as the scope set returns the same property for the same keys.
        return bProp.get();
    }

    /**
     * Both label axes can only be selected while the scope set is being edited, the same rule that
     * applies to columns.
     */
    private void initLabelSelection() {
        patchPane.enableLeftLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        initTopLabelSelection();
        initLeftLabelSelection();
    }

    private void initTopLabelSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SelectionService<ChannelTypeOutFX> topLabelSelectionService = new ChannelTypeOutLabelSelectionService(virtualDeviceFX);
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for(int idx=0; idx<getChannelTypeOutFX(virtualDeviceFX).size(); idx++){
            final int finalIdx = idx;
            final ChannelTypeOutFX channelTypeOutFX = getChannelTypeOutFX(virtualDeviceFX).get(idx);
            // This local origin is the channel type's own origin and shadows the DirectOut field.
            final ChannelTypeOut origin = channelTypeOutFX.getOrigin();
            final BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(origin, "name");
            final boolean inScopeSet = booleanPropertyForChannelOut.get();

            // A ChangeListener passes the new value directly, so the update needs no fresh lookup
            // in the scope set.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            updateLabelOutSelection(idx, inScopeSet);
        }
    }

    /**
     * Labels have no partial state: they are either in scope, with the all-parameters colour, or
     * removed from the map.
     */
    private void updateLabelOutSelection(int idx, boolean inScopeSet){
        ObservableMap<ChannelTypeOutFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        final ChannelTypeOutFX channelTypeOutFX = getChannelTypeOutFX(virtualDeviceFX).get(idx);
        if(inScopeSet){
            selectedLabelTopSet.put(channelTypeOutFX, virtualDeviceFX.allParametersColorProperty());
        }else{
            selectedLabelTopSet.remove(channelTypeOutFX);
        }
    }

    private void initLeftLabelSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SelectionService<ChannelTypeInFX> leftLabelSelectionService = new ChannelTypeInLabelSelectionService(virtualDeviceFX);
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);

        for(int idx=0; idx<getChannelTypeInFX(virtualDeviceFX).size(); idx++){
            final int finalIdx = idx;
            final ChannelTypeInFX channelTypeInFX = getChannelTypeInFX(virtualDeviceFX).get(idx);
            final ChannelTypeIn origin = channelTypeInFX.getOrigin();
            final BooleanProperty booleanPropertyForChannelIn = scopeSetFX.getSnapshottableBooleanProperty(origin, "name");
            final boolean inScopeSet = booleanPropertyForChannelIn.get();

            // Same scheme as the top labels, keyed by each input type's "name" scope property.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener(booleanChangeListener));
            updateLabelInSelection(idx, inScopeSet);
        }
    }

    private void updateLabelInSelection(int idx, boolean inScopeSet){
        ObservableMap<ChannelTypeInFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        final ChannelTypeInFX channelTypeInFX = getChannelTypeInFX(virtualDeviceFX).get(idx);
        if(inScopeSet){
            selectedLabelLeftSet.put(channelTypeInFX, virtualDeviceFX.allParametersColorProperty());
        }else{
            selectedLabelLeftSet.remove(channelTypeInFX);
        }
    }
}
