/*
 * Edits the label of one DSP group channel, chosen by the index given at construction. On commit
 * the trimmed text is written to that channel, and blank input falls back to the default name
 * passed in. updateStatus copies the channel label back into the field. linkToProperties must run
 * first: until it sets the label field, the commit action does nothing and updateStatus has no
 * label to read.
 */
package pro.alvetro.directout.gui.ace.controls.field;

import java.util.List;
import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupChannelLabelTextField extends DefaultTextField {

    /**
     * Keys under which the constructor stores the group index and the default name. setup and
     * linkToProperties read them back with casts to int and String.
     */
    public static final String PARAMETER_IDX = "idx";
    public static final String PARAMETER_DEFAULT_NAME = "defaultName";

    @DefaultListenable
    private ObservableStringValue label;

    public AceGroupChannelLabelTextField(final VirtualDeviceFX virtualDeviceFX, final int groupIdx, final String defaultName) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_IDX, groupIdx),
                new DefaultControlParameter(PARAMETER_DEFAULT_NAME, defaultName));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setAction(() -> {
            // A null label means linkToProperties has not run yet.
            if (label == null) {
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            int groupIdx = (int) this.getParameters().get(PARAMETER_IDX);
            AceGroupChannelFX channelFX = groupChannels.get(groupIdx);
            String toSet = this.getText();
            toSet = toSet.trim();
            // Blank input restores the default in the field. Example: text "   " with default
            // "Group 1" shows "Group 1" and writes it to the channel only if the channel's label
            // differs.
            if (toSet.isBlank()) {
                String defaultName = (String) this.getParameters().get(PARAMETER_DEFAULT_NAME);
                this.setText(defaultName);
                String currentLabel = channelFX.getLabel();
                if (Objects.equals(currentLabel, defaultName)) {
                    return;
                }
                toSet = defaultName;
            }
            channelFX.setLabel(toSet);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        int groupIdx = (int) this.getParameters().get(PARAMETER_IDX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        AceGroupChannelFX channelFX = groupChannels.get(groupIdx);
        this.label = channelFX.labelProperty();
    }

    public void updateStatus() {
        String text = this.label.get();
        this.setText(text);
    }
}
