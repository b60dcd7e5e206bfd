/*
 * Maven settings list of input managers. It takes the managers from the DSP facade and uses the
 * Maven label field. Each row built by the parent is bound so that it is disabled while the DSP
 * licence of its section of four managers is invalid.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.layout.HBox;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.textfield.ingmng.MavenInputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSettingsPane;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenInputManagerSettingsPane extends InputManagerSettingsPane {

    public MavenInputManagerSettingsPane(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected List<? extends ProdigyInputManagerFacade> getInputManagers() {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return facade.getDspFacade().getInputManagers();
    }

    @Override
    protected InputManagerLabelTextField createLabelField() {
        return new MavenInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected HBox createRow(ProdigyInputManagerFacade inputManager, int inMngIndex) {
        HBox theRow = super.createRow(inputManager, inMngIndex);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        // Four managers share one licence section: row index 5 maps to section 1.
        int section = inMngIndex / 4;
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
        // The binding follows later licence changes, so the row is enabled again as soon as the
        // licence becomes valid.
        theRow.disableProperty().bind(validProperty.not());
        return theRow;
    }
}
