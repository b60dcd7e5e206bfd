/*
 * Drives an on/off LED that shows whether MADI redundancy is enabled and switches it when clicked.
 * linkToProperties binds redundancyMode to the device's "madiRedundancyMode" integer property,
 * converted through MadiRedundancy.getFromCode. updateStatus lights the LED for any mode other
 * than PRIORITY_OFF. The click handler set up in setup reads the same wrapper to pick a direction:
 * from PRIORITY_OFF it goes through a warning prompt towards PRIORITY_XOR, and otherwise it writes
 * PRIORITY_OFF and turns both EARS MADI ports off. Clicks before linkToProperties has run are
 * ignored.
 */
package pro.alvetro.directout.gui.maven.led.setting.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiRedundancyEnabledLed extends DefaultOnOffLed {

    /**
     * Starts as PRIORITY_OFF and then follows the bound property, but it stays null until
     * linkToProperties runs, which is why the click handler checks it first.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.MadiRedundancy> redundancyMode;

    public MavenMadiRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        setOnMouseClicked(
                (event) -> {
                    if (redundancyMode == null) return;
                    ASMData.MadiRedundancy currentMode = redundancyMode.get();
                    // A null mode is not equal to PRIORITY_OFF, so it takes the disabling branch
                    // below.
                    boolean priorityOff = Objects.equals(currentMode, ASMData.MadiRedundancy.PRIORITY_OFF);
                    if (priorityOff) {
                        Window window = this.getScene().getWindow();

                        // The switch to PRIORITY_XOR is not written here; it is handed to the
                        // warning prompt as its action, with the scene's window as owner.
                        GUICommandInvoker.showWarning(window, "Warning!", "Enabling MADI redundancy will deactivate MADI from EARS.\n" +
                                "Do you want to proceed?", () -> {
                            PropertyFX redundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
                            int toSet = ASMData.MadiRedundancy.PRIORITY_XOR.getCode();
                            redundancyModeProperty.setValue(toSet);
                        });

                    } else {
                        // Any other mode, XOR included, is first set back to PRIORITY_OFF, and
                        // only then are the EARS priorities changed.
                        PropertyFX redundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
                        int toSet = ASMData.MadiRedundancy.PRIORITY_OFF.getCode();
                        redundancyModeProperty.setValue(toSet);

                        //set both MADI inputs on EARS as inactive
                        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                        MavenEARSFacade earsFacade = theFacade.getEARSFacade(MavenData.EARSPortEnum.MADI_1);
                        earsFacade.setPriority(MavenData.EARSPriority.EARS_OFF);

                        earsFacade = theFacade.getEARSFacade(MavenData.EARSPortEnum.MADI_2);
                        earsFacade.setPriority(MavenData.EARSPriority.EARS_OFF);

                    }
                }
        );

    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX redundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        redundancyMode = new ReadOnlyObjectWrapper<>(ASMData.MadiRedundancy.PRIORITY_OFF);
        redundancyMode.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = (Integer) redundancyModeProperty.getValue(Integer.class);
                    return ASMData.MadiRedundancy.getFromCode(code);
                }, redundancyModeProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        final ASMData.MadiRedundancy currentMode = redundancyMode.get();
        // Objects.equals also makes a null mode count as on. updateStatus does not null-check
        // redundancyMode, so linkToProperties must have run before it.
        boolean selected = !Objects.equals(currentMode, ASMData.MadiRedundancy.PRIORITY_OFF);
        setSelected(selected);

    }
}
