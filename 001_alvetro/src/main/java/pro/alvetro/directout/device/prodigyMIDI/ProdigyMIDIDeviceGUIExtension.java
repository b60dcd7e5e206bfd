/*
 * Adds the JavaFX side of the Prodigy MIDI device on top of ProdigyMIDIDeviceExtension. It
 * supplies an icon loaded from the classpath and a rack view and a home view, both built from the
 * VirtualDeviceFX stored under the "VirtualDevice" property. It also supplies the set of features
 * the device declares.
 */
package pro.alvetro.directout.device.prodigyMIDI;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.ProdigyMIDIHome;
import pro.alvetro.directout.device.prodigyMIDI.gui.rack.ProdigyMIDIRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class ProdigyMIDIDeviceGUIExtension extends ProdigyMIDIDeviceExtension implements SerialDeviceGUIExtension {

    @Override
    public Image getImage() {
        // requireNonNull turns a missing icon resource into a NullPointerException here, before
        // Image is constructed.
        return new Image(Objects.requireNonNull(ProdigyMIDIDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/prodigy_midi_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The map must hold a VirtualDeviceFX under "VirtualDevice"; a value of any other type
        // fails the cast.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMIDIRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMIDIHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // These five features are the only ones declared for this device.
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.GLOBAL_PULL_PUSH
                );
    }
}
