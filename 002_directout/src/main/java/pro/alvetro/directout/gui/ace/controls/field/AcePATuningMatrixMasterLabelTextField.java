/*
 * Edits the label of one matrix master channel, picked from the DSP facade's matrix master list by
 * the index given at construction. Committing writes the trimmed text to that channel. Blank input
 * puts the default name back into the field and writes it only when the channel label differs.
 * updateStatus copies the channel label into the field and, like the commit action, relies on
 * linkToProperties having bound the label first.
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
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMatrixMasterLabelTextField extends DefaultTextField {

    public static final String PARAMETER_IDX = "idx";
    public static final String PARAMETER_DEFAULT_NAME = "defaultName";

    @DefaultListenable
    private ObservableStringValue label;

    public AcePATuningMatrixMasterLabelTextField(final VirtualDeviceFX virtualDeviceFX, final int idx, final String defaultName) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_IDX, idx),
                new DefaultControlParameter(PARAMETER_DEFAULT_NAME, defaultName));

    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setAction(() -> {
            // A null label means linkToProperties has not run yet, so the commit is ignored.
            if (label == null) {
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
            // The index is read back from the stored control parameters on each commit, so it must
            // fit the matrix master list at that moment, or get throws.
            int idx = (int) this.getParameters().get(PARAMETER_IDX);
            AceMatrixMasterChannelFX channelFX = matrixMasters.get(idx);
            String toSet = this.getText();
            toSet = toSet.trim();
            if (toSet.isBlank()) {
                String defaultName = (String) this.getParameters().get(PARAMETER_DEFAULT_NAME);
                this.setText(defaultName);
                String currentLabel = channelFX.getLabel();
                // Example: with default "Master 1" and an empty field, the field shows "Master 1",
                // and the channel is left alone when its label is already "Master 1".
                if (Objects.equals(currentLabel, defaultName)) {
                    return;
                }
                toSet = defaultName;
            }
            channelFX.setLabel(toSet);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
        int idx = (int) this.getParameters().get(PARAMETER_IDX);
        AceMatrixMasterChannelFX channelFX = matrixMasters.get(idx);
        this.label = channelFX.labelProperty();
    }

    public void updateStatus() {
        String text = this.label.get();
        this.setText(text);
    }
}
