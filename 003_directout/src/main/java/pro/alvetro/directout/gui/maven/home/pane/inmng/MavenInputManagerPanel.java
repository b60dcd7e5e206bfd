/*
 * Maven version of the input manager table panel. The constructor registers a disable pane tied to
 * a system-build pattern. initialize adds a Maven collection of prebuilt table controls, and
 * getControl reuses those controls by rebinding them to each entry. onSilence and onLock switch
 * the status-lock column, label width and coherency button between two layouts. setInputManager
 * ties the whole panel's disabled state to the DSP licence of the manager's section of four.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.maven.MavenInputManagerTableComponentsCollection;
import pro.alvetro.directout.gui.maven.textfield.ingmng.MavenInputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerPanel extends InputManagerPanel {

    /**
     * Matches build strings starting "v0.0." followed by digits, or "v0.1." followed by a digit
     * from 0 to 7 and any rest.
     */
    public static final String MAVEN_INPUT_MANAGER_REGEX = "(v0\\.0\\.\\d+)|(v0\\.1\\.[0-7].*)";

    /**
     * Prebuilt controls per column type; it is created in initialize, after the parent's setup.
     */
    private MavenInputManagerTableComponentsCollection mavenCollection;

    public MavenInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, MAVEN_INPUT_MANAGER_REGEX, this, "Input Manager requires a newer system build.\nUpdates available at www.vendor.example", DefaultTooltipDisablePane.Type.LABEL);
    }

    @Override
    protected void initialize() {
        super.initialize();
        mavenCollection = new MavenInputManagerTableComponentsCollection(virtualDeviceFX);
    }

    @Override
    protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
        ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> controlProperty;
        // A null list means the Maven collection has no controls for this column, so the parent
        // builds one instead.
        List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = mavenCollection.getControls(tableEnum);
        if (controls != null) {
            // The entry number indexes the control list directly, so it must be below the list
            // size.
            int idx = entryFacade.getNumber();
            controlProperty = controls.get(idx);
            RebindableControl<ProdigyInputManagerEntryFacade> theControl = controlProperty.get();
            // The same control instance is rebound to the current entry rather than rebuilt.
            theControl.changeBindings(entryFacade);
        } else {
            controlProperty = super.getControl(tableEnum, entryFacade);
        }
        return controlProperty;
    }

    @Override
    protected InputManagerLabelTextField createLabelTextField() {
        return new MavenInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected void onSilence() {
        // Silence mode hides the lock-related parts and gives the label field the freed width.
        statusLockCol.setVisible(false);
        GUIHelper.setPrefWidth(labelTextField, 360);
        coherencyDetectionButton.setVisible(false);
        // The refresh makes the table redraw with the changed column visibility.
        table.refresh();
    }

    @Override
    protected void onLock() {
        statusLockCol.setVisible(true);
        // Lock mode narrows the label field from 360 to 255 to make room for the lock column and
        // the coherency button.
        GUIHelper.setPrefWidth(labelTextField, 255);
        coherencyDetectionButton.setVisible(true);
        table.refresh();
    }

    @Override
    public void setInputManager(ProdigyInputManagerFacade inputManager) {
        super.setInputManager(inputManager);
        // Without a facade the method returns before any licence binding is made for the new
        // manager.
        if (Objects.isNull(inputManagerFacade)) {
            return;
        }
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        int number = inputManager.getNumber();
        // Licences cover four managers per section: manager 6 falls in section 1.
        int section = number / 4;
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(section);
        // The panel is disabled while that section's DSP licence is not valid.
        disableProperty().bind(validProperty.not());
    }
}
