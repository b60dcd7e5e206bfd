/*
 * Edits the label of one flex channel and carries the new name to the linked matrix source and,
 * where one is mapped, to an input manager. The index given at construction picks the flex
 * channel. Two AcePATuningFacade index tables translate that index to a matrix source on the first
 * matrix bus and to an input manager position. Blank input falls back to the default name.
 * updateStatus copies the flex label back into the field once linkToProperties has bound it.
 */
package pro.alvetro.directout.gui.ace.controls.field;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningFlexChannelLabelTextField extends DefaultTextField {

    public static final String PARAMETER_IDX = "idx";
    public static final String PARAMETER_DEFAULT_NAME = "defaultName";

    @DefaultListenable
    private ObservableStringValue label;

    public AcePATuningFlexChannelLabelTextField(final VirtualDeviceFX virtualDeviceFX, final int idx, final String defaultName) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_IDX, idx),
                new DefaultControlParameter(PARAMETER_DEFAULT_NAME, defaultName));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setAction(() -> {
            // Skipped until linkToProperties has linked the label.
            if (label == null) {
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
            int idx = (int) this.getParameters().get(PARAMETER_IDX);
            AceFlexChannelFX channelFX = flexChannels.get(idx);
            String toSet = this.getText();
            toSet = toSet.trim();
            // Blank input restores the default name in the field. If the flex label already equals
            // that name, the method returns here, so the matrix source and input manager labels
            // are not rewritten either.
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
            // also set the label of the matching matrix source channel
            int matrixSourceIdx = AcePATuningFacade.INDEXES_FLEX_ON_MATRIX[idx];
            AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            AceMatrix64x64BusFacade bus = matrixFacade.getMatrixBusses().get(0);
            List<AceMatrixSourceChannelFX> sources = bus.getSources();
            AceMatrixSourceChannelFX matrixSourceChannelFX = sources.get(matrixSourceIdx);
            matrixSourceChannelFX.setLabel(toSet);
            // if is also mapped on input manager
            List<Integer> inMngToFlexAsList = Arrays.stream(AcePATuningFacade.INDEXES_IN_MNG_ON_FLEX).boxed().toList();
            int inMngIdx = inMngToFlexAsList.indexOf(idx);
            if (inMngIdx != -1) {
                AceInputManagerFacade inMngFacade = dspFacade.getInputManagers().get(inMngIdx);
                // The input manager label uses a one-based number: position 2 with text "Kick"
                // gives "IM #3: Kick".
                inMngFacade.setLabel("IM #" + (inMngIdx + 1) + ": " + toSet);
            }
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        int idx = (int) this.getParameters().get(PARAMETER_IDX);
        AceFlexChannelFX channelFX = flexChannels.get(idx);
        this.label = channelFX.labelProperty();
    }

    public void updateStatus() {
        String text = this.label.get();
        this.setText(text);
    }
}
