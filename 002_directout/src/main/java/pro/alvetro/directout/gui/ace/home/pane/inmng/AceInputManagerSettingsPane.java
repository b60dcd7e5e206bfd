/*
 * Ace variant of the input manager settings pane. It lists the DSP facade's input managers, uses
 * the Ace label text field, and disables each row while the DSP license for that row's section is
 * invalid.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.layout.HBox;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.textfield.inmng.AceInputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSettingsPane;

public class AceInputManagerSettingsPane extends InputManagerSettingsPane {

    public AceInputManagerSettingsPane(AceHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyInputManagerFacade> getInputManagers() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        return theFacade.getDspFacade().getInputManagers();
    }

    @Override
    protected InputManagerLabelTextField createLabelField() {
        return new AceInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected HBox createRow(ProdigyInputManagerFacade inputManager, int inMngIndex) {
        HBox theRow = super.createRow(inputManager, inMngIndex);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The section comes from the row index, in groups of four: indexes 0-3 give section 0 and
        // index 9 gives 2.
        int section = inMngIndex / 4;

        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
        // Bound rather than set once, so the row re-enables or disables as license validity
        // changes.
        theRow.disableProperty().bind(validProperty.not());

        return theRow;
    }
}
