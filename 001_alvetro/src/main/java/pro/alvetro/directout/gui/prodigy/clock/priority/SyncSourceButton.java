/*
 * Labels one sync source by name as a read-only, non-clickable button. Non-slot sources (slot
 * index -1) get fixed text once in linkToProperties. Slot sources bind to that slot's input name
 * from ProdigySlotsNamesFacade, and updateStatus copies that name in upper case each time it runs.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import java.util.Locale;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SyncSourceButton extends DefaultReadOnlyButton {

    public SyncSourceButton(final VirtualDeviceFX vDevFX, final ProdigyData.SyncSource syncSource) {
        super(vDevFX,
                new DefaultControlParameter("syncSource", syncSource)
        );
    }

    /**
     * Stays null for non-slot sources, which tells updateStatus to keep the fixed text.
     */
    @DefaultListenable
    private ReadOnlyStringProperty name;

    @Override
    public void setup(final VirtualDeviceFX vDevFX) {
        super.setup(vDevFX);
        this.setMouseTransparent(true);
        this.setPrefSize(100, 25);
        this.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX vDevFX) {

        final ProdigyData.SyncSource source = (ProdigyData.SyncSource) this.getParameters().get("syncSource");
        final int slotIndex = source.getSlotIndex();

        if (slotIndex == -1) {
            final boolean isMC = ProdigyType.isMC(vDevFX);

            // On an MC device WCK1 is shown as "WCK IN" instead of its description.
            if (isMC == true) {
                if (source.equals(ProdigyData.SyncSource.WCK1) == true)
                    this.setText("WCK IN");
                else
                    this.setText(source.getDescription());
            } else {
                this.setText(source.getDescription());
            }
        } else {
            final ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(vDevFX);
            final ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
            // slotIndex is used directly as a list index, so the input name list must have an
            // entry at that position.
            final ProdigySlotNameFacade facade = slotNameList.get(slotIndex);

            this.name = facade.nameProperty();
        }

    }

    @Override
    public void updateStatus() {

        if (this.name == null) return;

        // Locale.ROOT keeps the upper-casing independent of the default locale, for example
        // avoiding the Turkish dotted I.
        final String theName = this.name.get().toUpperCase(Locale.ROOT);

        this.setText(theName);

    }

}
