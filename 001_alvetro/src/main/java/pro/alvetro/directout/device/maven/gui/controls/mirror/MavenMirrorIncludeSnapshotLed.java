/*
 * Shows the mirroring facade's include-snapshots flag as an on/off LED and toggles it when
 * clicked. linkToProperties stores the facade property in the listenable field and installs the
 * click handler. updateStatus copies that property's value into the LED's selected state.
 */
package pro.alvetro.directout.device.maven.gui.controls.mirror;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMirrorIncludeSnapshotLed extends DefaultOnOffLed {

    @DefaultListenable
    private ReadOnlyBooleanProperty includeSnapshots;

    public MavenMirrorIncludeSnapshotLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        this.includeSnapshots = mirroringFacade.includeSnapshotsProperty();
        setOnMouseClicked(event -> {
            // Flips the facade's current value rather than the LED's shown state, so a stale LED
            // display cannot make the click set the wrong value.
            boolean toSet = !mirroringFacade.isIncludeSnapshots();
            mirroringFacade.setIncludeSnapshots(toSet);
        });
    }

    public void updateStatus() {
        // Reads the field that linkToProperties assigns, so linkToProperties must run first or
        // this get() dereferences null.
        boolean isInclude = this.includeSnapshots.get();
        setSelected(isInclude);
    }
}
