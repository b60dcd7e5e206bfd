/*
 * Provides an abstract Prodigy routing grid, 32 by 48 by default, whose patch behaviour comes from
 * a strategy supplied by a subclass, and ties its highlights to the device's snapshot scope set.
 * Construction fills the grid, installs the strategy and link, runs init(), and then wires
 * selection. While scope-set editing is on, columns and both label rows become selectable. Each
 * scope flag is mirrored into one of the pane's selection-to-colour maps through weakly held
 * listeners that are kept alive by stored strong references. When no output channel descriptors
 * are passed in, they are built from the device's output channel types.
 */
package pro.alvetro.directout.gui.prodigy.routing;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class ProdigyDirectOutPane<T extends PatchStrategy<ChannelFX, ChannelFX>> extends ChannelToChannelRoutingPane {

    /**
     * Default grid size used by the constructors that take a DeviceHome.
     */
    protected static final int ROWS = 32;

    protected static final int COLS = 48;

    /**
     * Assigned in initSnapshotBehavior, so it is null while the constructor chain and init() run.
     */
    protected SnapshotService snapshotService;
    protected final ProdigyRoutingFacade routingFacade;
    /**
     * Filled in initSnapshotBehavior; entry i decides whether column i is highlighted as part of
     * the scope set.
     */
    protected List<ValueFX> externalRoutingList;

    /**
     * Created once by the subclass during construction and installed on the patch pane.
     */
    protected final T patchStrategy;

    public ProdigyDirectOutPane(
            DeviceHome home,
            ProdigyRoutingFacade routingFacade,
            LinkToFX<ChannelFX, ChannelFX> linkToFX,
            List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList
    ) {
        // getOutputChannelsNameSizeAndList is static because an argument to this(...) cannot use
        // instance state.
        this(home, routingFacade, linkToFX, inputChannelsNameSizeAndList, getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
    }

    public ProdigyDirectOutPane(
            DeviceHome home,
            ProdigyRoutingFacade routingFacade,
            LinkToFX<ChannelFX, ChannelFX> linkToFX,
            List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList,
            List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> outputChannelsNameSizeAndList

    ) {
        this(
                home.getVirtualDeviceFX(),
                ROWS,
                COLS,
                routingFacade,
                linkToFX,
                inputChannelsNameSizeAndList,
                outputChannelsNameSizeAndList
        );
    }

    public ProdigyDirectOutPane(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int cols,
            ProdigyRoutingFacade routingFacade,
            LinkToFX<ChannelFX, ChannelFX> linkToFX,
            List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> inputChannelsNameSizeAndList,
            List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> outputChannelsNameSizeAndList
    ) {
        super(virtualDeviceFX, rows, cols, inputChannelsNameSizeAndList, outputChannelsNameSizeAndList);
        this.routingFacade = routingFacade;
        // createPatchStrategy is called from this constructor, before any subclass constructor
        // body or field initializer has run, so an implementation can rely only on its argument
        // and on state already set here.
        this.patchStrategy = createPatchStrategy(virtualDeviceFX);
        getPatchPane().setPatchStrategy(patchStrategy);
        setLinkToFX(linkToFX);
        setVirtualDeviceFX(virtualDeviceFX);
        // init() runs before the snapshot wiring; initSnapshotBehavior then needs routingFacade
        // and the device assigned above.
        this.init();
        this.initSnapshotBehavior();
    }

    protected abstract T createPatchStrategy(VirtualDeviceFX virtualDeviceFX);

    protected void initSnapshotBehavior() {
        this.externalRoutingList = routingFacade.getExternalRoutingValues();
        this.snapshotService = virtualDeviceFX.getSnapshotService();
        // Columns are wired before labels, and both use the snapshot service obtained just above.
        this.initColSelection();
        this.initLabelSelection();
    }

    protected void initColSelection() {
        final SnapshotScopeSetFX scopeSetFX = this.snapshotService.getScopeSetFX();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();

        // Column selection is switched on and off with the scope-set edit mode and follows it
        // through the binding.
        patchPane.enableColSelectionProperty().bind(this.snapshotService.editScopeSetProperty());
        patchPane.setColSelectionService(buildChannelColSelectionService());
        for (int idx = 0; idx < this.externalRoutingList.size(); idx++) {
            ValueFX value = this.externalRoutingList.get(idx);
            final int finalIdx = idx;
            // Each external routing value maps by list position to a column; the snapshottable
            // value flag of its origin says whether that column is in the scope set.
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(value.getOrigin(), "value");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateColSelection(finalIdx, newValue);
            // keep the listener alive, the property only holds it weakly
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            // Applies the current flag once, because the listener only reacts to later changes.
            updateColSelection(idx, inScopeSet);
        }
    }

    protected SelectionService<ChannelFX> buildChannelColSelectionService() {
        return new ProdigyChannelColSelectionService(virtualDeviceFX, routingFacade);
    }

    private void updateColSelection(int idx, boolean inScopeSet) {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // External routing values beyond the pane's column keys are ignored, e.g. with 48 keys,
        // index 50 leaves the map untouched.
        if (idx >= patchPane.getAllKey().size())
            return;

        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedColSet = patchPane.getSelectedColToColorMap();
        final ChannelFX destinationChannel = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            // Every selected entry holds the same all-parameters colour property of the device
            // rather than a fixed colour.
            selectedColSet.put(destinationChannel, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedColSet.remove(destinationChannel);
        }
    }

    protected void initLabelSelection() {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        // Both label rows use the same edit-mode switch as column selection.
        patchPane.enableLeftLabelSelectionProperty().bind(this.snapshotService.editScopeSetProperty());
        patchPane.enableTopLabelSelectionProperty().bind(this.snapshotService.editScopeSetProperty());
        this.initTopLabelSelection();
        this.initLeftLabelSelection();
    }

    private void initTopLabelSelection() {
        SelectionService<ChannelFX> topLabelSelectionService = new ChannelLabelSelectionService();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        for (int idx = 0; idx < patchPane.getAllKey().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
            // Top labels belong to the pane's keys; a key without a label scope flag gets no
            // listener and is simply removed from the top selection.
            BooleanProperty booleanPropertyForChannelOut = channelOutFX.getLabelScopeSetProperty();
            boolean inScopeSet = false;

            if (!Objects.isNull(booleanPropertyForChannelOut)) {
                inScopeSet = booleanPropertyForChannelOut.get();
                ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelOutSelection(finalIdx, newValue);
                storeStrongReference(booleanChangeListener);
                booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            }

            // Called for every key, so the top map starts out matching the current flags.
            updateLabelOutSelection(idx, inScopeSet);

        }


    }

    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        // The index captured at setup is resolved against the key list as it is when the flag
        // changes, with no range check here.
        ChannelFX channelOutFX = patchPane.getAllKey().get(idx);
        if (inScopeSet) {
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            selectedLabelTopSet.remove(channelOutFX);
        }
    }

    private void initLeftLabelSelection() {
        SelectionService<ChannelFX> leftLabelSelectionService = new ChannelLabelSelectionService();
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        patchPane.setLeftLabelSelectionService(leftLabelSelectionService);
        for (int idx = 0; idx < patchPane.getAllVal().size(); idx++) {
            final int finalIdx = idx;
            ChannelFX channelInFX = patchPane.getAllVal().get(idx);
            // Left labels come from the pane's values; unlike the top row, every value is expected
            // to provide a label scope flag.
            BooleanProperty booleanPropertyForChannelIn = channelInFX.getLabelScopeSetProperty();
            boolean inScopeSet = booleanPropertyForChannelIn.get();
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLabelInSelection(finalIdx, newValue);
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelIn.addListener(new WeakChangeListener<>(booleanChangeListener));
            updateLabelInSelection(idx, inScopeSet);

        }
    }

    private void updateLabelInSelection(int idx, boolean inScopeSet) {
        final PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        ObservableMap<ChannelFX, ObjectProperty<Color>> selectedLabelLeftSet = patchPane.getSelectedLabelLeftToColorMap();
        // Looks up the channel by position in the value list as it is when the flag changes.
        ChannelFX channelInFX = patchPane.getAllVal().get(idx);
        if (inScopeSet) {
            selectedLabelLeftSet.put(channelInFX, virtualDeviceFX.allParametersColorProperty());
        } else
            selectedLabelLeftSet.remove(channelInFX);

    }

    protected static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();
        // Display names are fetched by the position of each output type in the device list, so
        // that order must line up with the facade's output indexes.
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
        final int channelTypeOutListSize = channelTypeOutList.size();
        for (int i = 0; i < channelTypeOutListSize; i++) {
            ChannelTypeOutFX channelTypeOutFX = channelTypeOutList.get(i);
            ObservableStringValue observableName = slotsNamesFacade.getObservableNameOut(i);
            ObservableStringValue nameProperty = channelTypeOutFX.nameProperty();
            // Without a slot-specific name, the type's own name is used for both name fields of
            // the tuple.
            if (observableName == null) {
                observableName = nameProperty;
            }
            // The tab key is found by the channel type name among the Output patch names.
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Output.class, channelTypeOutFX.getTypeName());
            // Tuple order is type name, display name, valid channels property, full output channel
            // list and tab key.
            result.add(Tuples.t(nameProperty, observableName, channelTypeOutFX.validChannelsProperty(), channelTypeOutFX.getCompleteChannelOutList(), tabKey));
        }
        return result;
    }
}
