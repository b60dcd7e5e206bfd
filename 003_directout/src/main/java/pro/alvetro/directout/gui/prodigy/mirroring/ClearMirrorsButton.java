/*
 * A fixed-width button that asks the device's mirroring facade to clear its mirrors. The button is
 * disabled while the facade's mirror list is empty. linkToProperties must run before updateStatus,
 * because the disable binding reads the list that linkToProperties stores.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClearMirrorsButton extends DefaultButton {
    private static final String TEXT = "Discard NOT connected units";
    private static final String NO_MIRRORS = "";

    private static final double BUTTON_WIDTH = 250;

    private ProdigyMirroringFacade mirroringFacade;

    @DefaultListenable
    private ObservableList<ProdigyMirroringFacade.Mirror> mirrors;

    public ClearMirrorsButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, BUTTON_WIDTH, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        mirrors = mirroringFacade.getMirrors();

        // The handler delegates entirely to the facade; the button keeps no copy of the mirrors to
        // clear.
        setOnAction(event -> mirroringFacade.clearMirrors());
    }

    public void updateStatus() {
        // Bindings.size tracks list changes, so the button turns disabled at 0 mirrors and enabled
        // at 1 or more without another call.
        BooleanBinding disableBinding = Bindings.size(mirrors).lessThanOrEqualTo(0);
        disableProperty().bind(disableBinding);
    }
}
