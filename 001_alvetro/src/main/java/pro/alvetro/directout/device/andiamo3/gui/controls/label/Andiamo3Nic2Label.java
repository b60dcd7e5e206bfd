/*
 * Shows a one-line text summary of the second network interface: its address with prefix length,
 * an optional gateway and a DHCP marker. The label is visible only while the module type held by
 * the module-type facade at list index 6 is RAV_IO, RAV_SRC_IO or MILAN_IO. The constructor sets
 * up both the visibility and the text as JavaFX bindings, so the label recomputes itself whenever
 * the module type or any of the four interface values changes, and the two base-class hooks can
 * stay empty.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.commons.net.util.SubnetUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3Nic2Label extends DefaultLabel {

    public Andiamo3Nic2Label(final VirtualDeviceFX virtualDeviceFX,
            final boolean withGateway) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
        // The cast assumes the entry at index 6 is an Andiamo3ModuleTypeFacade; any other facade
        // type there throws ClassCastException while the label is being built.
        final ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleProperty =
                ((Andiamo3ModuleTypeFacade) Andiamo3Facade
                        .getInstance(virtualDeviceFX).getModuleTypeFacades().get(6)).moduleTypeStatusProperty();
    final BooleanBinding netHasSettings = Bindings.createBooleanBinding(() -> {
            final Andiamo3Data.ModuleType moduleType = moduleProperty.get();
            // Objects.equals makes a null module type compare false, so the label stays hidden
            // until a matching type is reported.
            return Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_IO)
                || Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_SRC_IO)
                || Objects.equals(moduleType, Andiamo3Data.ModuleType.MILAN_IO);
    }, new Observable[]{moduleProperty});
    visibleProperty().bind(netHasSettings);

        // The "net_nic" entry is a list with one value map per interface; index 1 is taken here,
        // and its keys are read below.
        final Map<String, ValueFX> netNicValues = (Map<String, ValueFX>) ((List<?>) virtualDeviceFX.getValuesMap().get("net_nic")).get(1);

        final ValueFX nic2IPValue = netNicValues.get("_ip");
        final ValueFX nic2MaskValue = netNicValues.get("_netmask");
        final ValueFX nic2GatewayValue = netNicValues.get("_gateway");
        final ValueFX nic2dhcpValue = netNicValues.get("_dhcp");
        textProperty().bind(Bindings.createStringBinding(() -> {
            final String ip = nic2IPValue.getValue(String.class);
            final String netmask = nic2MaskValue.getValue(String.class);
            final String gateway = nic2GatewayValue.getValue(String.class);
            final Boolean dhcp = nic2dhcpValue.getValue(Boolean.class);

            try {
                final SubnetUtils mask = new SubnetUtils(ip, netmask);
                final String signature = mask.getInfo().getCidrSignature();
                final String[] split = signature.split("/");
                String res = "NIC 2:  IP  " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0") && withGateway) {
                    res = res + "   G:  " + gateway;
                }
                res = res + (dhcp ? "  (DHCP)" : "");
                return res;

            } catch (Exception e) {
                // The fallback text depends on what is present. A blank IP gives "N/A", and an IP
                // without a netmask is shown raw. An IP and netmask that could not be parsed
                // together also give "N/A".
                if (ip.isBlank()) {
                    return "NIC 2:  N/A";
                }
                else if (netmask.isBlank()) {
                    return "NIC 2:  IP  " + ip;
                }
                else {
                    return "NIC 2:  N/A";
                }
            }
        }, new Observable[]{nic2IPValue.valueProperty(), nic2MaskValue.valueProperty(), nic2GatewayValue.valueProperty(), nic2dhcpValue.valueProperty()}));
    }

    /**
     * Left empty because the constructor's bindings already track every value this label shows.
     */
    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }
}
