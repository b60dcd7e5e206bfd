/*
 * Read-only button that shows the name of one clock sync source, stored as a control parameter.
 * For a source with slot index -1, linkToProperties sets its fixed description once. For any other
 * source it takes the name property of the matching entry in the facade's getSlotNamesIn list.
 * updateStatus shows that name upper-cased, and does nothing while no name property is linked.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import java.util.Locale;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSyncSourceButton extends DefaultReadOnlyButton {

    public static final String PARAMETER_SOURCE = "syncSource";
    @DefaultListenable
    private ReadOnlyStringProperty name;

    public MavenSyncSourceButton(VirtualDeviceFX virtualDeviceFX, MavenData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Mouse transparency makes the button display-only; clicks go to the nodes beneath it.
        setMouseTransparent(true);
        // Long names are shortened in the middle at word boundaries rather than at the end.
        setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenData.SyncSource syncSource = (MavenData.SyncSource)getParameters().get(PARAMETER_SOURCE);
        int slotIndex = syncSource.getSlotIndex();
        // Sources without a slot show a fixed description instead of the slot name
        if(slotIndex == -1) {
            setText(syncSource.getDescription());
        } else {
            MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
            ObservableList<MavenSlotNameFacade> slotNames = slotsNamesFacade.getSlotNamesIn();
            // slotIndex is used directly as the list position, so it must be below the list's
            // size.
            MavenSlotNameFacade facade = slotNames.get(slotIndex);
            name = facade.nameProperty();
        }


    }

    public void updateStatus() {
        // name stays null for sources without a slot, which keeps the fixed description set in
        // linkToProperties.
        if(name == null) {
            return;
        }
        String currentName = name.get();
        setText(currentName.toUpperCase(Locale.ROOT));
    }
}
