/*
 * Read-only, mouse-transparent button naming one sync source. A source with slot index -1 gets its
 * fixed description once in linkToProperties. Any other source is tied to the name property of the
 * slot at that index, and updateStatus shows that name in upper case. Only the slot case sets
 * name, which is why updateStatus returns early when it is null.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import java.util.Locale;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSyncSourceButton extends DefaultReadOnlyButton {

    public static final String PARAMETER_SOURCE = "syncSource";

    @DefaultListenable
    private ReadOnlyStringProperty name;

    public AceSyncSourceButton(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        // Clicks pass through to whatever lies beneath, so this button only displays text.
        setMouseTransparent(true);

        // Long names are cut with an ellipsis in the middle at a word boundary, keeping both ends
        // visible.
        setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        GUIHelper.setPrefSize(this, 100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);

        int slotIndex = syncSource.getSlotIndex();
        // sources without a slot show their fixed description instead of a slot name
        if (slotIndex == -1) {
            setText(syncSource.getDescription());
        }
        else {
            AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
            ObservableList<AceSlotNameFacade> slotNames = slotsNamesFacade.getSlotNamesIn();
            // slotIndex must lie inside the slot name list; otherwise get throws
            // IndexOutOfBoundsException.
            AceSlotNameFacade facade = slotNames.get(slotIndex);
            this.name = facade.nameProperty();
        }
    }

    public void updateStatus() {

        if (name == null)
            return;

        String currentName = name.get();

        // Locale.ROOT keeps upper-casing independent of the user's locale; for example, "net a"
        // becomes "NET A" everywhere.
        setText(currentName.toUpperCase(Locale.ROOT));
    }

}
