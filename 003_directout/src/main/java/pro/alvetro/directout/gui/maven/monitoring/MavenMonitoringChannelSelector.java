/*
 * A dropdown that picks an output channel for a monitor property and stores the channel's index in
 * the facade's output list, or -1 when nothing is chosen. Every pick writes that integer and then
 * asks the patch helper to re-patch from the subclass's monitoring-source property. updateStatus
 * turns the stored integer back into a label built from the channel's slot description and its
 * name. linkToProperties must run before setup's selection callback or updateStatus is used,
 * because it fills property, patchHelper and channelOutList.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import java.util.List;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.directout.gui.maven.selector.dropdown.MavenDropDownOutChannelFXSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenMonitoringChannelSelector extends MavenDropDownOutChannelFXSelector {

    public static final String PARAMETER_PATCH_HELPER = "patchHelper";
    public static final String PARAMETER_SLOTS_NUMBER = "slotsNumber";
    public static final String PARAMETER_LEFT_PROPERTY = "leftProperty";
    public static final String PARAMETER_RIGHT_PROPERTY = "rightProperty";

    /**
     * Index i in this list is the value stored in the property for channel i, so both the write
     * and the read depend on this ordering.
     */
    protected List<MavenOutputChannelFX> channelOutList;

    private PropertyFX property;
    private MavenMonitorPatchHelper patchHelper;
    private VirtualDeviceFX virtualDeviceFX;

    public MavenMonitoringChannelSelector(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper, DefaultControlParameter... parameters) {
        // Adds the patch helper to the parameters so that linkToProperties can read it back, along
        // with a slots number of 0.
        super(virtualDeviceFX, DefaultControlParameter.append(parameters, new DefaultControlParameter(PARAMETER_PATCH_HELPER, patchHelper), new DefaultControlParameter(PARAMETER_SLOTS_NUMBER, 0)));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 260);
        // A null choice stores -1. Any other choice stores its position in channelOutList, which
        // is also -1 if the channel is not in the list.
        setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                setPropertyValue(virtualDeviceFX, -1);
            } else {
                setPropertyValue(virtualDeviceFX, channelOutList.indexOf(channelFX));
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.patchHelper = (MavenMonitorPatchHelper) getParameters().get(PARAMETER_PATCH_HELPER);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        channelOutList = theFacade.getOutputChannels();

        this.property  = getProperty(virtualDeviceFX);

        wrap(virtualDeviceFX, property);
    }

    @Override
    public void updateStatus() {
        this.textProperty().unbind();
        // -1 shows "UNASSIGNED". Any other value is used as an index into channelOutList, and the
        // text is bound to "slot description - channel label", so later renames update it live.
        int value = property.getValue(Integer.class);
        if (value == -1) {
            this.setText("UNASSIGNED");
        } else {
            MavenOutputChannelFX channel = channelOutList.get(value);
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            BasicMavenFacade.Slot channelSourceSlot = theFacade.getChannelSourceFromSlot(channel);
            this.textProperty().bind(Bindings.concat(
                channelSourceSlot.getDescription(), " - ", channel.labelProperty())
            );
        }
    }

    /**
     * The value is written before patching, so the patch helper sees the new selection.
     */
    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
        property.setValue(value);
        PropertyFX monitoringSourceProperty = getMonitoringSourceProperty(virtualDeviceFX);
        patchHelper.patchFromProperty(monitoringSourceProperty);
    }

    protected abstract PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX);
    protected abstract PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX);
}
