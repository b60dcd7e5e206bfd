/*
 * A mouse-transparent status label that reports which of two MADI inputs is active for the MADI2
 * or MADI4 group of a module facade, as "Now Active: MADI #n" or "Now Active: -".
 * relinkToProperties gathers the active and sync properties of the group's two slot facades into
 * index-aligned lists, plus the group's mode and force properties. updateStatus reads these to
 * pick the text and a steady or blinking green look. setup must run before relinking so that
 * isMadi4 selects the right slots.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.ForceMadiRedundancy;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.controller.json.ASMData.SyncStatus;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyStatusBtn extends EARSStatusBtn implements RebindableControl<BasicMadi2ModuleFacade> {

    public static final String PARAMETER_MADI4 = "isMadi4";
    private boolean isMadi4;

    @DefaultListenable
    protected ObservableList<ReadOnlyBooleanProperty> activeProperties;

    @DefaultListenable
    protected ObservableList<ReadOnlyObjectProperty<SyncStatus>> syncProperties;

    @DefaultListenable
    protected ReadOnlyObjectProperty<MadiRedundancy> redundancyMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<ForceMadiRedundancy> redundancyForce;

    public ProdigyMadi2SrcIoRedundancyStatusBtn(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, false);
    }

    public ProdigyMadi2SrcIoRedundancyStatusBtn(VirtualDeviceFX virtualDeviceFX, boolean isMadi4) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI4, isMadi4));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        isMadi4 = (Boolean) getParameters().get(PARAMETER_MADI4);
        GUIHelper.setPrefWidth(this, 150);
        setTextAlignment(TextAlignment.CENTER);
        setPadding(new Insets(0));
        // Clicks pass through to the nodes below, so the button only displays state.
        setMouseTransparent(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        String text = "Now Active: ";
        // relinkToProperties sets or clears all four properties together, so a non-null mode also
        // means both lists hold two entries for the loop below.
        if (redundancyMode == null) {
            setText(text + "-");
            return;
        }

        MadiRedundancy redMode = redundancyMode.get();
        // Blinking and colour from the previous update are cleared first, so each path below
        // starts from a neutral look.
        GUIHelper.stopBlinking(this);
        removeColor();
        if (Objects.equals(redMode, MadiRedundancy.PRIORITY_OFF)) {
            setText(text + "-");
            return;
        }

        int activeSlot = -1;
        // The first active input wins; list index 0 is the group's lower slot, so if both inputs
        // report active the lower one is shown.
        for (int slot = 0; slot < 2; slot++) {
            ReadOnlyBooleanProperty redundancyActive = activeProperties.get(slot);
            boolean active = redundancyActive.get();
            if (active) {
                activeSlot = slot;
                break;
            }
        }
        if (activeSlot == -1) {
            setText(text + "-");
            removeColor();
            return;
        }

        String activeText;
        // List index maps to the label through the group offset: for MADI4, index 1 came from slot
        // facade 3 and reads "MADI #4"; for MADI2, index 0 came from slot facade 0 and reads "MADI
        // #1".
        if (isMadi4) {
            activeText = activeSlot == 0 ? "MADI #3" : "MADI #4";
        } else {
            activeText = activeSlot == 0 ? "MADI #1" : "MADI #2";
        }
        setText(text + activeText);

        ForceMadiRedundancy forceStatus = redundancyForce.get();
        // A null force value is not FORCE_OFF, so it is treated as forced.
        boolean forceEnabled = !Objects.equals(forceStatus, ForceMadiRedundancy.FORCE_OFF);

        ReadOnlyObjectProperty<SyncStatus> syncStatus = syncProperties.get(activeSlot);
        // Only the active input's sync status is checked; the other input may be unlocked without
        // changing the look.
        boolean notInSync = Objects.equals(syncStatus.get(), SyncStatus.NO_LOCK);
        // blink while the active input has no lock or a source is forced
        if (notInSync || forceEnabled) {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        } else {
            setGreen();
        }
    }

    @Override
    public void relinkToProperties(BasicMadi2ModuleFacade moduleFacade) {
        if (moduleFacade == null) {
            activeProperties = null;
            syncProperties = null;
            redundancyMode = null;
            redundancyForce = null;
            return;
        }

        activeProperties = FXCollections.observableArrayList();
        syncProperties = FXCollections.observableArrayList();

        // Slot facades 0 and 1 make up the MADI2 group and 2 and 3 the MADI4 group, so list
        // position slot holds facade slot + startingPos.
        int startingPos = isMadi4 ? 2 : 0;
        for (int slot = 0; slot < 2; slot++) {
            ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot + startingPos);
            activeProperties.add(slotFacade.redundancyActiveStatusProperty());
            syncProperties.add(slotFacade.syncStatusProperty());
        }

        if (isMadi4) {
            redundancyMode = moduleFacade.madi4RedModeProperty();
            redundancyForce = moduleFacade.madi4ForceSourceProperty();
        } else {
            redundancyMode = moduleFacade.madi2RedModeProperty();
            redundancyForce = moduleFacade.madi2ForceSourceProperty();
        }
    }
}
