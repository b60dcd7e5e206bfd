/*
 * Drop-down that picks the output channel feeding one side of a monitor. The choice is stored as
 * an index into the device's flattened output channel list, with -1 meaning unassigned. init
 * removes the PHONES1 and PHONES2 entries, and setup routes each selection to setPropertyValue.
 * linkToProperties must run before any selection or updateStatus, because it fills the list, the
 * property and the patch helper that both rely on. Subclasses choose which property is written and
 * which routing source is re-patched.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector;

import java.util.List;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.dropdown.ProdigyDropDownOutputChannelSelector;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitoringChannelSelector extends ProdigyDropDownOutputChannelSelector {

    /**
     * Flattened output channels of the device; positions in this list are the values written to
     * the property.
     */
    protected List<ChannelOutFX> channelOutList;
    private PropertyFX property;
    private ProdigyMonitorPatchHelper patchHelper;

    protected ProdigyMonitoringChannelSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // Both entries are looked up by channel type name and removed, so neither can be picked
        // here.
        removeItem(virtualDeviceFX.getChannelTypeOutFromName("PHONES1").getName());
        removeItem(virtualDeviceFX.getChannelTypeOutFromName("PHONES2").getName());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(260d);
        // A cleared selection and a channel not found in channelOutList both end up as -1, since
        // indexOf returns -1 when nothing matches.
        setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                setPropertyValue(virtualDeviceFX, -1);
            } else {
                setPropertyValue(virtualDeviceFX, channelOutList.indexOf(channelFX));
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The helper comes from the constructor parameters that the side-specific subclasses pass
        // under the key patchHelper.
        patchHelper = (ProdigyMonitorPatchHelper) getParameters().get("patchHelper");
        channelOutList = virtualDeviceFX.getFlattenChannelOutList();
        property = getProperty(virtualDeviceFX);
        wrap(virtualDeviceFX, (ComponentDomainElementFX) property);
    }

    public void updateStatus() {
        // Unbinding first is required: setting text on a bound JavaFX property throws, and a stale
        // binding would keep showing the old channel.
        textProperty().unbind();
        int value = (Integer) property.getValue();
        if (value == -1) {
            setText("UNASSIGNED");
        } else {
            ChannelOutFX channelOutFX = channelOutList.get(value);
            ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(channelOutFX.getTypeId());
            // Binding rather than copying keeps the shown text live, so a renamed type or channel
            // label updates the control, shown as type name, a dash, then label.
            textProperty().bind(Bindings.concat(
                    channelTypeOutFX.nameProperty(), " - ", channelOutFX.labelProperty()));
        }
    }

    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
        // The property is updated first, so the new value is in place when the patch helper
        // re-patches from the subclass's monitoring source property.
        property.setValue(value);
        patchHelper.patchFromProperty(getMonitoringSourceProperty(virtualDeviceFX));
    }

    protected abstract PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX);

    protected abstract PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX);

}
