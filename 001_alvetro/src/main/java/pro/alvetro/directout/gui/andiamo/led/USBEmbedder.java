/*
 * Controls the device's USBEmbedderRing flag from an on/off LED. A click computes the toggled
 * state and writes it to the property only if it differs; switching on first shows a warning
 * dialog and writes only through its callback, while switching off writes at once. updateStatus
 * copies the property into the selection.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class USBEmbedder extends DefaultOnOffLed {

    private final String TITLE = "USB Embedder";
    private final String BODY = "Please make sure that you have a closed MADI loop starting from this device back to this device.\n" +
            "Only one device in the chain is allowed to have the USB Embedder activated.\n" +
            "Otherwise the remote connection will fail and you might need to power cycle the device to regain access to it.\n" +
            "\n" +
            "This setting is volatile and will be reset on reboot of the device.";
    private PropertyFX usbEmbedderRingProperty;

    public USBEmbedder(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        usbEmbedderRingProperty = virtualDeviceFX.getProperty("USBEmbedderRing");
        setOnMouseClicked(event -> {
            // The click leaves the selection untouched; only updateStatus sets it from the
            // property.
            Boolean newValue = !isSelected();
            if (newValue != usbEmbedderRingProperty.getValue()) {
                if (newValue) {
                    // Enabling waits on the dialog; setValue runs only inside the callback passed
                    // to showWarning.
                    GUICommandInvoker.showWarning(TITLE, BODY, () -> usbEmbedderRingProperty.setValue(newValue));
                } else {
                    usbEmbedderRingProperty.setValue(newValue);
                }
            }
        });
        wrap(virtualDeviceFX, usbEmbedderRingProperty);
    }

    public void updateStatus() {
        setSelected((Boolean) usbEmbedderRingProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }
}
