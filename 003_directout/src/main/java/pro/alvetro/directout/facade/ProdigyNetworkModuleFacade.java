/*
 * Exposes the firmware version text and the online flag of one network module, selected by index
 * among the device's "net_module" values, as read-only JavaFX properties bound to those values.
 * When the device lacks either value, that property keeps its default ("" or false) and never
 * changes.
 */
package pro.alvetro.directout.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyNetworkModuleFacade {

    public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";
    public static final String VAL_TP_ONLINE_STATUS = "_online";
    private final ValueFX fwVersionStatusValue, onlineStatusValue;
    private final ReadOnlyStringWrapper fwVersionStatus;
    private final ReadOnlyBooleanWrapper onlineStatus;
    private final int idx;

    /**
     * The "net_module" entry must exist, and idx picks which module's value map is read.
     */
    public ProdigyNetworkModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.idx = idx;
        Map<String, ValueFX> netValues = virtualDeviceFX.getValuesMap().get("net_module").get(idx);

        fwVersionStatusValue = netValues.get(VAL_TP_FW_VERSION_STATUS);
        fwVersionStatus = new ReadOnlyStringWrapper("");
        if(fwVersionStatusValue != null) {
            // The binding reads the value as a String again each time the device value changes.
            fwVersionStatus.bind(Bindings.createStringBinding(() -> (String)fwVersionStatusValue.getValue(String.class),
                    fwVersionStatusValue.valueProperty()));
        }

        onlineStatusValue = netValues.get(VAL_TP_ONLINE_STATUS);
        onlineStatus = new ReadOnlyBooleanWrapper(false);
        if(onlineStatusValue != null) {
            // The value is read as a Boolean, so the property follows the device's online flag.
            onlineStatus.bind(Bindings.createBooleanBinding(() -> (Boolean)onlineStatusValue.getValue(Boolean.class),
                    onlineStatusValue.valueProperty()));
        }
    }


    public ReadOnlyStringProperty fwVersionStatusProperty() {
        return fwVersionStatus.getReadOnlyProperty();
    }

    public String getFwVersionStatus() {
        return fwVersionStatus.get();
    }

    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus() {
        return onlineStatus.get();
    }
}
