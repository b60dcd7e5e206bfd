/*
 * Builds the combo for a Maven.A and sets midiPtOffset to true on the FX thread, then checks that
 * the combo shows UPPER. It then picks LOWER and fires an action event, and checks that the
 * property reads false.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The Pro Tools MIDI offset combo of the MIDI routing pane shows the device's boolean
 * "midiPtOffset" as LOWER/UPPER and writes the user's choice back to it.
 */
class MidiPTOffsetCmbTest {

    @Test
    void theComboFollowsTheDeviceAndAChoiceSetsTheDeviceValue() throws Exception {
        VirtualDeviceFX maven = DirectOutDevices.createVirtualDevice("Maven.A");
        PropertyFX midiPtOffset = maven.getProperty("midiPtOffset");
        // A one-element array lets the lambda run on the FX thread store the combo for the
        // assertions that follow.
        MidiPTOffsetCmb[] combo = new MidiPTOffsetCmb[1];
        ThreadHelper.moveToFXThread(() -> {
            combo[0] = new MidiPTOffsetCmb(maven);
            midiPtOffset.setValue(true);
        });
        // Draining lets queued FX work finish, so the combo has seen the property change before
        // the assertion reads it.
        FxToolkit.drain();
        assertEquals(MidiAssignment.UPPER, combo[0].getSelectionModel().getSelectedItem());

        ThreadHelper.moveToFXThread(() -> {
            combo[0].getSelectionModel().select(MidiAssignment.LOWER);
            // Selecting an item and then firing an ActionEvent stands for the user's choice.
            combo[0].fireEvent(new javafx.event.ActionEvent());
        });
        FxToolkit.drain();
        assertEquals(false, midiPtOffset.getValue(Boolean.class));
    }
}
