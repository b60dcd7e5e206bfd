/*
 * Label summarising NIC 1's network settings. The constructor binds everything: visibility follows
 * the type of the module type facade at index 6, and the text follows four values from the first
 * map in the device's "net_nic" list. The text shows the address with its CIDR prefix length, adds
 * the gateway when requested and present, and appends a DHCP marker. Incomplete or invalid
 * settings fall back to shorter forms.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.commons.net.util.SubnetUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3Nic1Label extends DefaultLabel {

    public Andiamo3Nic1Label(VirtualDeviceFX virtualDeviceFX, boolean withGateway) {
        super(virtualDeviceFX);

        ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleProperty = ((Andiamo3ModuleTypeFacade)Andiamo3Facade
                .getInstance(virtualDeviceFX).getModuleTypeFacades().get(6)).moduleTypeStatusProperty();

        // Shown only for RAV_IO, RAV_SRC_IO and MILAN_IO; Objects.equals lets a null type simply
        // hide the label.
        BooleanBinding netHasSettings = Bindings.createBooleanBinding(() -> {
                    Andiamo3Data.ModuleType moduleType = moduleProperty.get();
                    return  (Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_IO)) ||
                            (Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_SRC_IO)) ||
                            (Objects.equals(moduleType, Andiamo3Data.ModuleType.MILAN_IO));
                },
                moduleProperty);

        visibleProperty().bind(netHasSettings);

        // Unchecked cast. The first entry of the list is taken as NIC 1, and it must hold the
        // "_ip", "_netmask", "_gateway" and "_dhcp" keys.
        List<Map<String, ValueFX>> netNicList = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("net_nic");
        Map<String, ValueFX> netNicValues = netNicList.get(0);
        ValueFX nic1IPValue = netNicValues.get("_ip");
        ValueFX nic1MaskValue = netNicValues.get("_netmask");
        ValueFX nic1GatewayValue = netNicValues.get("_gateway");
        ValueFX nic1dhcpValue = netNicValues.get("_dhcp");

        textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic1IPValue.getValue(String.class);
            String netmask = nic1MaskValue.getValue(String.class);
            String gateway = nic1GatewayValue.getValue(String.class);
            Boolean dhcp = nic1dhcpValue.getValue(Boolean.class);
            String res;
            try {
                SubnetUtils mask = new SubnetUtils(ip,netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");
                res = "NIC 1:  IP  " + split[0] + " / " + split[1];
                if(!gateway.isBlank() && !Objects.equals(gateway,"-") && !Objects.equals(gateway,"0.0.0.0")) {
                    if(withGateway) {
                        res += "   G:  " + gateway;
                    }
                }
                res += dhcp ? "  (DHCP)" : "";

            } catch (Exception e) {
                if(ip.isBlank()) {
                    res = "NIC 1:  N/A";
                } else {
                    res = netmask.isBlank() ? "NIC 1:  IP  " + ip : "NIC 1:  N/A";
                }
            }
            return  res;
        }, nic1IPValue.valueProperty(), nic1MaskValue.valueProperty(), nic1GatewayValue.valueProperty(),nic1dhcpValue.valueProperty()));

    }

    /**
     * Both methods are empty because the constructor's bindings keep the label's visibility and
     * text current.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }
}
