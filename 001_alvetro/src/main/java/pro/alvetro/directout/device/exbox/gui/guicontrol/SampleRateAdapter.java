/*
 * Turns a device's sample-rate property into an Sr value that stays current through a JavaFX
 * binding. The constructor picks the source property by device type once. computeSampleRate reruns
 * whenever that property's value is invalidated, and getFactor turns the current Sr into a
 * multiplier.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.exbox.controller.http.enums.RavSampleRate;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SampleRateAdapter {

    private final VirtualDeviceFX virtualDeviceFX;
    private final ReadOnlyObjectWrapper<Sr> sampleRate;
    private final PropertyFX propertyFX;

    public SampleRateAdapter(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // ExBox.MD reads "fs" and ExBox.RAV reads "sampleRate"; every other type, ExBox.SG
        // included, reads the status property "realSampleRate".
        if (virtualDeviceFX.getDeviceType().equals("ExBox.MD")) {
            propertyFX = virtualDeviceFX.getProperty("fs");
        } else if (virtualDeviceFX.getDeviceType().equals("ExBox.RAV")) {
            propertyFX = virtualDeviceFX.getProperty("sampleRate");
        } else {
            propertyFX = virtualDeviceFX.getStatusProperty("realSampleRate");
        }

        sampleRate = new ReadOnlyObjectWrapper<>();
        // The binding depends only on the chosen property's value and is recomputed lazily after
        // that value changes.
        sampleRate.bind(Bindings.createObjectBinding(this::computeSampleRate, propertyFX.valueProperty()));
    }

    public PropertyFX getSampleRatePropertyFX() {
        return propertyFX;
    }

    /**
     * Gives callers a read-only view that they can observe but not set or rebind.
     */
    public ReadOnlyObjectProperty<Sr> sampleRateProperty() {
        return sampleRate.getReadOnlyProperty();
    }

    public Sr getSampleRate() {
        return sampleRate.get();
    }

    private Sr computeSampleRate() {
        int propertyIntValue = (int) propertyFX.getValue();
        // MD and SG values are read directly as Sr codes. A device type other than MD, SG or RAV
        // returns null.
        if (virtualDeviceFX.getDeviceType().equals("ExBox.MD") || virtualDeviceFX.getDeviceType().equals("ExBox.SG")) {
            return Sr.getFromCode(propertyIntValue);
        } else if (virtualDeviceFX.getDeviceType().equals("ExBox.RAV")) {
            // map the RAV sample rate onto its speed factor
            RavSampleRate ravSampleRate = RavSampleRate.getFromCode(propertyIntValue);
            // For example, SR_96 maps to FS_2. A RavSampleRate outside the six listed cases leaves
            // the switch and yields null.
            switch (ravSampleRate) {
                case SR_441:
                case SR_48:
                    return Sr.FS_1;
                case SR_882:
                case SR_96:
                    return Sr.FS_2;
                case SR_1764:
                case SR_192:
                    return Sr.FS_4;
            }
        }

        return null;
    }

    /**
     * Returns 1, 2 or 4 for FS_1, FS_2 or FS_4, and 0 for any other Sr value.
     */
    public double getFactor() {
        Sr propertyValue = this.getSampleRate();
        double factor;
        switch (propertyValue) {
            case FS_1: factor = 1; break;
            case FS_2: factor = 2; break;
            case FS_4: factor = 4; break;
            default: factor = 0; break;
        }
        return factor;
    }
}
