/*
 * Drop-down that picks an output channel for one monitor side and stores it as an index into the
 * facade's output-channel list, where -1 means unassigned. The constructor adds the patch helper
 * and a slots number of 0 to the subclass parameters. linkToProperties reads the helper back,
 * caches the channel list and wraps the subclass's property, and setup, updateStatus and each
 * selection rely on those fields. Every selection writes the index and then repatches from the
 * subclass's routing-source property.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import java.util.List;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceMonitoringChannelSelector extends AceDropDownOutChannelFXSelector {
    public static final String PARAMETER_PATCH_HELPER = "patchHelper";

    public static final String PARAMETER_SLOTS_NUMBER = "slotsNumber";

    public static final String PARAMETER_LEFT_PROPERTY = "leftProperty";
    public static final String PARAMETER_RIGHT_PROPERTY = "rightProperty";
    protected List<AceOutputChannelFX> channelOutList;
    private PropertyFX property;
    private AceMonitorPatchHelper patchHelper;
    private VirtualDeviceFX virtualDeviceFX;

    /**
    * Instance constructor.
    *
    * @param virtualDeviceFX the virtual device to resort for this instance.
    * @param patchHelper     the helper used to patch the monitoring source.
    * @param parameters      the list of parameters needed by the implementation.
    */
    public AceMonitoringChannelSelector(final VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper, DefaultControlParameter... parameters) {
        //@formatter:off
        super(
                virtualDeviceFX,
                DefaultControlParameter.append(parameters, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_PATCH_HELPER, patchHelper), new DefaultControlParameter(PARAMETER_SLOTS_NUMBER, 0)})
        );
        //@formatter:on
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefWidth(this, 260);
        setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                setPropertyValue(virtualDeviceFX, -1);
            } else {
                // indexOf returns -1 for a channel that is not in the list, so such a choice is
                // stored the same way as clearing the selection.
                setPropertyValue(virtualDeviceFX, channelOutList.indexOf(channelFX));
            }
        });
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        patchHelper = (AceMonitorPatchHelper) getParameters().get(PARAMETER_PATCH_HELPER);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channelOutList = theFacade.getOutputChannels();

        property = getProperty(virtualDeviceFX);

        wrap(virtualDeviceFX, property);
    }

    @Override
    public void updateStatus() {
        // A bound text property cannot be set directly, so the binding left from a previous
        // channel is released before either branch sets or rebinds the text.
        textProperty().unbind();

        int value = property.getValue(Integer.class);

        if (value == -1) {
            setText("UNASSIGNED");
        } else {
            // Any stored value other than -1 must be a valid index into channelOutList.
            AceOutputChannelFX channel = channelOutList.get(value);

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceFacade.Slot channelSourceSlot = theFacade.getChannelSourceFromSlot(channel);
            // The binding keeps the text current if the channel label changes later; the text
            // shows the slot description, a dash, then the label.
            textProperty().bind(Bindings.concat(channelSourceSlot.getDescription(), " - ", channel.labelProperty()));
        }
    }

    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
        // The selector's own property is written first, then the helper patches using the
        // routing-source property that the subclass returns.
        property.setValue(value);
        PropertyFX monitoringSourceProperty = getMonitoringSourceProperty(virtualDeviceFX);
        patchHelper.patchFromProperty(monitoringSourceProperty);
    }

    protected abstract PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX);

    protected abstract PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX);
}
