/*
 * Lays out the MX input manager settings as two columns split by a vertical separator. The input
 * managers come from the device's DSP facade, and label fields use the MX variant. changeBindings
 * rebuilds the whole row on each call, with startingIdx passed to createColumn for both columns.
 * The settings tab calls it with 0 for its first page and 32 for its second.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager;

import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.control.Separator;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSettingsPane extends InputManagerSettingsPane {
    private final DisablePaneLicenseCored disablePaneLicenseCored;

    public ProdigyMXInputManagerSettingsPane(ProdigyHome home) {
        super(home);
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // Uses the same build pattern and message as the input manager panel, so both are disabled
        // on the same system builds.
        disablePaneLicenseCored = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)", this, "Input Manager requires a newer system build.\nUpdates available at www.updates.example", false);
    }

    @Override
    protected List<? extends ProdigyInputManagerFacade> getInputManagers() {
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

        return dspFacade.getInputManagers();
    }

    @Override
    protected InputManagerLabelTextField createLabelField() {
        return new ProdigyMXInputManagerLabelTextField(virtualDeviceFX);
    }

    public void changeBindings(int startingIdx) {
        // Cleared first so that switching pages replaces the two columns instead of appending
        // more.
        hBox.getChildren().clear();

        // Column 0 is followed by the separator and column 1 is not, so the row reads column,
        // separator, column.
        for (int i = 0; i < 2; i++) {
            hBox.getChildren().add(createColumn(i, startingIdx));
            if (i == 0) {
                hBox.getChildren().add(new Separator(Orientation.VERTICAL));
            }
        }
    }
}
