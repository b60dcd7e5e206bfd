/*
 * Resets one FX virtual device tree to default names. The device takes its name from the
 * configuration. Each channel type takes the configuration name mapped from its type name. Every
 * input and output channel's label is set back to its system label. `visit()` starts at the device
 * given to the constructor; each level then visits its children, first the input types and then
 * the output types. The overrides drop `throws Exception`, so code using this class directly needs
 * no handler.
 */
package pro.alvetro.domain.data.visitor;

import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

/**
 * Replaces the names of the virtual device and its channel types with the names from the configuration,
 * and the labels of ChannelIn and ChannelOut with their system labels.
 */
public class ReplaceStaginsLabelsWithDefaultLabelsVisitor implements DomainFXVisitor {

    /**
     * The root walked by `visit()`; the typed overloads can also be called on other devices.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private final Configuration configuration;


    public ReplaceStaginsLabelsWithDefaultLabelsVisitor(VirtualDeviceFX virtualDeviceFX, Configuration configuration) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.configuration = configuration;
    }

    /**
     * Walks the stored device only; the configuration is read afresh at each step, not cached.
     */
    public void visit() {
        visit(virtualDeviceFX);
    }

    @Override
    public void visit(VirtualDeviceFX virtualDevice) {

        virtualDevice.setName(configuration.getName());

        // Input types are handled before output types; the two passes share no state, so their
        // order does not change the result.
        for(ChannelTypeInFX el : virtualDevice.getChannelTypeInList()) {
            visit(el);
        }
        for(ChannelTypeOutFX el : virtualDevice.getChannelTypeOutList()) {
            visit(el);
        }
    }

    @Override
    public void visit(ChannelTypeInFX channelTypeIn) {
        String typeName = channelTypeIn.getTypeName();
        Map<String, String> channelTypeInName = configuration.getChannelTypeInName();
        // `Map.get` returns null for a type name missing from the configuration map, and that null
        // is passed straight to `setName`.
        String name = channelTypeInName.get(typeName);
        channelTypeIn.setName(name);

        // Iterates the complete channel list, so each channel in it is reset.
        for(ChannelInFX channelInFX: channelTypeIn.getCompleteChannelInList()) {
            visit(channelInFX);
        }
    }

    @Override
    public void visit(ChannelInFX channelIn) {
        // The label is overwritten unconditionally, discarding any user-set label.
        channelIn.setLabel(channelIn.getSystemLabel());
    }

    @Override
    public void visit(ChannelTypeOutFX channelTypeOut) {
        String typeName = channelTypeOut.getTypeName();
        Map<String, String> channelTypeOutName = configuration.getChannelTypeOutName();
        String name = channelTypeOutName.get(typeName);
        channelTypeOut.setName(name);

        for(ChannelOutFX channelOutFX: channelTypeOut.getCompleteChannelOutList()) {
            visit(channelOutFX);
        }
    }

    @Override
    public void visit(ChannelOutFX channelOut) {
        channelOut.setLabel(channelOut.getSystemLabel());
    }

}
