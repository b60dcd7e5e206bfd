/*
 * Read-only label showing the detected channel count of one port, kept current through a change
 * listener on the port's status property and disabled while that port's frequency status reads
 * zero. The port number is zero-based: port 0 reads DetectedPort1ChannelCount and frequencyPort1.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.Objects;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ChannelCountLabel extends ReadOnlyButton {

    private final int port;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Held in a field because the property only keeps a weak reference to it; without this strong
     * reference the listener could be collected and updates would stop.
     */
    private ChangeListener<Object> changeListener;

    public ChannelCountLabel(VirtualDeviceFX virtualDeviceFX, int port) {
        super(virtualDeviceFX, "", 100, 25);
        this.port = port;
        this.virtualDeviceFX = virtualDeviceFX;

        init();
    }

    private void init() {
        PropertyFX property = virtualDeviceFX.getStatusProperty(
                String.format("DetectedPort%dChannelCount", port + 1));

        PropertyFX portFrequency = virtualDeviceFX.getStatusProperty("frequencyPort" + (port + 1));

        Integer value = (Integer) property.getValue();
        setText(""+value);
        changeListener = (observable, oldValue, newValue) -> {
            Integer frequency = (Integer) Objects.requireNonNullElse(newValue, 0);
            setText(""+frequency);
        };
        property.valueProperty().addListener(new WeakChangeListener<>(changeListener));

        BooleanBinding frequencyIsZero = portFrequency.valueProperty().isEqualTo(0);
        disableProperty().bind(frequencyIsZero);
    }
}
