/*
 * Chooses which read-only sample-rate button a device panel gets. A device whose type string is
 * exactly "ExBox.MD" gets an MDSampleRateButton, and any other type gets a DeviceSampleRateButton.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.DeviceSampleRateButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.MDSampleRateButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SampleRateGuiFactory {
    public static DefaultReadOnlyButton buildSampleRateButton(VirtualDeviceFX virtualDeviceFX) {
        // equals is called on the device type, so a null type throws NullPointerException instead
        // of falling through to the default button.
        if (virtualDeviceFX.getDeviceType().equals("ExBox.MD"))
            return new MDSampleRateButton(virtualDeviceFX);
        else
            return new DeviceSampleRateButton(virtualDeviceFX);
    }
}
