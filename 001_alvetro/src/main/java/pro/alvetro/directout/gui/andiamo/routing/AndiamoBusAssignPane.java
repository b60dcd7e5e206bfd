/*
 * Extends the bus-assign patch grid for the Andiamo device so that output labels can be picked for
 * the snapshot scope set. Meters on the MADI1, MADI2 and SUM ports are switched off, and label and
 * column selection are only enabled while the snapshot service is editing a scope set. For each
 * output of one channel type, the label's "label" snapshot flag is read into the pane's
 * selected-label map and then kept in sync by a listener, so toggling the flag adds or removes
 * that label's highlight.
 */
package pro.alvetro.directout.gui.andiamo.routing;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.patchgrid.BusAssignPane;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.colselection.ChannelOutLabelSelectionService;
import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class AndiamoBusAssignPane extends BusAssignPane{
    private SnapshotService snapshotService;

    public AndiamoBusAssignPane(VirtualDeviceFX virtualDeviceFX, Integer labelTopCellHeight, Integer labelLeftCellWidth) {
        super(virtualDeviceFX, labelTopCellHeight, labelLeftCellWidth);
        setDisabledInputMeterPorts("MADI1", "MADI2", "SUM");
        setDisabledOutputMeterPorts("MADI1", "MADI2", "SUM");
        // This must run after super has finished, because it reads the device and patch pane that
        // the base class set up.
        initSnapshotBehavior();
    }

    private void initSnapshotBehavior() {
        virtualDeviceFX = getVirtualDeviceFX();
        // The snapshot service must be assigned here, before initLabelSelection, which binds to
        // its edit-scope-set property.
        snapshotService = virtualDeviceFX.getSnapshotService();
        initLabelSelection();
    }

    private void initLabelSelection() {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        // This bind and the column-selection bind below follow the same property, so both
        // selections turn on and off together.
        patchPane.enableTopLabelSelectionProperty().bind(snapshotService.editScopeSetProperty());
        initTopLabelSelection();
    }

    private void initTopLabelSelection() {
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SelectionService<ChannelOutFX> topLabelSelectionService = (SelectionService) new ChannelOutLabelSelectionService();
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        patchPane.enableColSelectionProperty().bind(snapshotService.editScopeSetProperty());
        patchPane.setTopLabelSelectionService(topLabelSelectionService);

        // Index 4 must match the index used in updateLabelOutSelection, because both look up
        // outputs by the same position in this list.
        ChannelTypeOutFX typeOutFX = virtualDeviceFX.getChannelTypeOutList().get(4);
        for (int idx = 0; idx < typeOutFX.getCompleteChannelOutList().size(); idx++) {
            // The lambda can only capture an effectively final variable, so the loop counter is
            // copied here.
            int finalIdx = idx;
            ChannelOutFX channelOutFX = typeOutFX.getCompleteChannelOutList().get(idx);
            ChannelOut origin = channelOutFX.getOrigin();
            BooleanProperty booleanPropertyForChannelOut = scopeSetFX.getSnapshottableBooleanProperty(origin, "label");
            boolean inScopeSet = booleanPropertyForChannelOut.get();

            // For example, if output 3's flag turns true, this runs updateLabelOutSelection(3,
            // true), which puts output 3 into the selection map.
            ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> {
                updateLabelOutSelection(finalIdx, newValue);
            };
            // the property only holds a weak listener, so keep the listener itself reachable
            storeStrongReference(booleanChangeListener);
            booleanPropertyForChannelOut.addListener(new WeakChangeListener<>(booleanChangeListener));
            // A change listener only fires on later changes, so the current flag is applied once
            // here to start in sync.
            updateLabelOutSelection(idx, inScopeSet);

        }
    }

    private void updateLabelOutSelection(int idx, boolean inScopeSet) {
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = getPatchPane();
        ObservableMap<ChannelOutFX, ObjectProperty<Color>> selectedLabelTopSet = patchPane.getSelectedLabelTopToColorMap();
        ChannelOutFX channelOutFX = virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList().get(idx);
        if (inScopeSet) {
            // Every selected label maps to the same allParametersColorProperty instance.
            selectedLabelTopSet.put(channelOutFX, virtualDeviceFX.allParametersColorProperty());
        } else {
            // If the output was not selected, removing it leaves the map unchanged.
            selectedLabelTopSet.remove(channelOutFX);
        }
    }
}
