/*
 * An on/off LED tied to one layout's layer link on the first remote controller in the list.
 * linkToProperties turns the 1-based "layout" parameter into a 0-based index, keeps that
 * controller's read-only link property and makes a click flip the link. updateStatus copies the
 * property into the selected state, so it must run after linking.
 */
package pro.alvetro.components.trigger.gui.objects;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LayoutLinkOnOffLed extends DefaultOnOffLed {

    @DefaultListenable
    private ReadOnlyBooleanProperty property;

    public LayoutLinkOnOffLed(int layout) {
        super(null, new DefaultControlParameter("layout", layout));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(0);
        // The parameter is 1-based, so layout 3 becomes index 2.
        int layoutIdx = (int) getParameters().get("layout") - 1;
        property = remoteControllerFacade.alvetroLayoutToLayerLinkProperty(layoutIdx);
        // Clicking toggles the layout-to-layer link
        setOnMouseClicked(event -> {
            // The value is read at click time, so the request is always the opposite of the
            // current link state.
            boolean oldVal = property.get();
            remoteControllerFacade.setAlvetroLayoutToLayerLink(layoutIdx, !oldVal);
        });
    }

    @Override
    public void updateStatus() {
        // property is null until linkToProperties has run.
        setSelected(property.get());
    }

}
