/*
 * Ace variant of the input manager table panel. It reuses prebuilt per-column controls from an Ace
 * component collection, rebinding them to each entry rather than creating new ones, and falls back
 * to the base class for columns the collection does not cover. It switches the lock status column,
 * coherency button and label width between silence and lock states. It disables the whole panel
 * while the DSP license for the manager's section of four is invalid.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceInputManagerTableComponentsCollection;
import pro.alvetro.directout.gui.ace.controls.textfield.inmng.AceInputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerPanel extends InputManagerPanel {

    /**
     * Created in initialize after super.initialize, so getControl may only run once initialize has
     * completed.
     */
    private AceInputManagerTableComponentsCollection AceCollection;

    public AceInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        super.initialize();
        AceCollection = new AceInputManagerTableComponentsCollection(virtualDeviceFX);
    }

    @Override
    protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
        // A null list means the collection has nothing for this column type, and the base class
        // builds the control instead.
        List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = AceCollection.getControls(tableEnum);

        ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> controlProperty;
        if (controls != null) {
            // The entry number indexes the shared list, so the list must hold at least number + 1
            // controls; rebinding moves that one control onto this entry.
            int idx = entryFacade.getNumber();
            controlProperty = controls.get(idx);
            RebindableControl<ProdigyInputManagerEntryFacade> theControl = controlProperty.get();
            theControl.changeBindings(entryFacade);
        } else {
            controlProperty = super.getControl(tableEnum, entryFacade);
        }
        return controlProperty;
    }

    @Override
    protected InputManagerLabelTextField createLabelTextField() {
        return new AceInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected void onSilence() {
        // Hiding the lock column frees space, so the label grows to 360 here, against 255 in
        // onLock.
        statusLockCol.setVisible(false);
        GUIHelper.setPrefWidth(labelTextField, 360.0);
        coherencyDetectionButton.setVisible(false);
        // Refreshes the table so its cells redraw after the column visibility and widths change.
        table.refresh();
    }

    @Override
    protected void onLock() {
        statusLockCol.setVisible(true);
        GUIHelper.setPrefWidth(labelTextField, 255.0);
        coherencyDetectionButton.setVisible(true);
        table.refresh();
    }

    @Override
    public void setInputManager(ProdigyInputManagerFacade inputManager) {
        super.setInputManager(inputManager);

        // Checks the field set by super.setInputManager, not the argument, and leaves the disable
        // binding untouched when it is null.
        if (Objects.isNull(inputManagerFacade)) return;

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        int number = inputManager.getNumber();
        // Four managers share one license section: numbers 0-3 give 0, and 6 gives 1.
        int section = number / 4;

        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
        // bind replaces any earlier binding, so setting another manager switches the panel to that
        // manager's section license.
        disableProperty().bind(validProperty.not());
    }
}
