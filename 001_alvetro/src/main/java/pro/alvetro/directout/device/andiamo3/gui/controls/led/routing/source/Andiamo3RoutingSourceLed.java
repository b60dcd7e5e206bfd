/*
 * Shared base for the routing source LEDs. The constructor hands the subclass's banks to a
 * DefaultControlParameter, and setup reads them back into refModes and installs the click handler.
 * linkToProperties takes routingBank from the routing facade, and updateStatus lights the LED when
 * the current bank is any entry of refModes. Both setup and linkToProperties must run before
 * updateStatus, which reads refModes and routingBank without null checks.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Andiamo3RoutingSourceLed extends DefaultOnOffLed {
    /**
     * Key under which the reference banks travel through the control parameters from the
     * constructor to setup.
     */
    public static final String PARAMETER_REF_MODES = "refModes";
    protected List<Andiamo3Data.RoutingBank> refModes;

    @DefaultListenable
    protected ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBank;

    Andiamo3RoutingSourceLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.RoutingBank... refModes) {
        super(virtualDeviceFX, 28d, new DefaultControlParameter(PARAMETER_REF_MODES, refModes));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The cast holds because the constructor stores the varargs array under this key.
        final Andiamo3Data.RoutingBank[] modes = (Andiamo3Data.RoutingBank[]) getParameters().get(PARAMETER_REF_MODES);
        this.refModes = Arrays.asList(modes);
        setOnMouseClicked(event -> {
            if (routingBank == null) {
                return;
            }
            final Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
            final Andiamo3Data.MadiRedundancyMode madiRedMode = andiamo3Facade.getCombinedMadiRedMode();
            final Andiamo3Data.RoutingBank currentMode = routingBank.get();
            // Only the first reference bank is ever requested; for the MADI LED that is MADI_1_32.
            final Andiamo3Data.RoutingBank toSet = refModes.get(0);

            // Leaving matrix routing while MADI redundancy is off requires confirmation
            if (Objects.equals(currentMode, Andiamo3Data.RoutingBank.MATRIX) && !Objects.equals(toSet, Andiamo3Data.RoutingBank.MATRIX) && Objects.equals(madiRedMode, Andiamo3Data.MadiRedundancyMode.OFF)) {
                // Example: the current bank is MATRIX, the network LED is clicked (toSet is
                // NETWORK_1_32) and redundancy is OFF. A warning is shown, and the bank changes
                // only in its confirm callback. Clicking the matrix LED itself never warns.
                GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!", "Bank Routing will enable MADI redundancy\nDo you want to proceed?", () -> {
                    andiamo3Facade.getRoutingFacade().setRoutingBank(toSet);
                });
            } else {
                andiamo3Facade.getRoutingFacade().setRoutingBank(toSet);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.routingBank = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty();
    }

    @Override
    public void updateStatus() {
        final Andiamo3Data.RoutingBank currentMode = routingBank.get();
        final boolean selected = refModes.contains(currentMode);
        setSelected(selected);
    }
}
