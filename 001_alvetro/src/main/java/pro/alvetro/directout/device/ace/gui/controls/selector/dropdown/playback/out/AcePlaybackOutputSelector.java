/*
 * Drop-down that routes an output channel to one playback-mode destination slot, either an
 * autotune send or a playback output, picked by type and index. The constructor only passes both
 * as control parameters, and setup reads them back. setup then picks the matching integer property
 * for display and installs a handler that writes the chosen channel's ordinal, or -1 when cleared,
 * to the same slot. updateStatus shows UNASSIGNED for negative values and otherwise binds the text
 * to that output channel's label.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.out;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackOutputSelector extends AceDropDownOutChannelFXSelector {

    private static final String PARAMETER_TYPE = "type";
    private static final String PARAMETER_INDEX = "index";
    @DefaultListenable
    private ReadOnlyIntegerProperty destination;
    private AceFacade theFacade;
    /**
     * type and index are filled only in setup, from the constructor's parameters, and the
     * selection handler reads these fields.
     */
    private Type type;
    private int index;

    public AcePlaybackOutputSelector (VirtualDeviceFX virtualDeviceFX, Type type, int index) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_TYPE, type), new DefaultControlParameter(PARAMETER_INDEX, index));
    }

    @Override
    public void setup (VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        theFacade = AceFacade.getInstance(virtualDeviceFX);
        type = (Type) getParameters().get(PARAMETER_TYPE);
        index = (int)getParameters().get(PARAMETER_INDEX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // This switch expression has to cover every Type constant to compile, while the switch
        // statement below silently skips any constant it lacks.
        destination = switch (type) {
            case AUTOTUNE_SEND ->playbackModeFacade.getAutotuneSendProperty(index);
            case AUTOTUNE_OUTPUT -> playbackModeFacade.getPlaybackOutputProperty(index);
        };
        setOnChannelSelected(channelFX -> {
            int toSet = -1;
            if (!Objects.isNull(channelFX)) {
                toSet = ((AceOutputChannelFX)channelFX).getOrdinal();
            }
            switch (type) {
                case AUTOTUNE_SEND -> playbackModeFacade.setAutotuneSend(index, toSet);
                case AUTOTUNE_OUTPUT -> playbackModeFacade.setPlaybackOutput(index, toSet);
            }
        });


    }

    @Override
    public void updateStatus () {
        int currentDestination = destination.get();
        // Negative means unassigned, and unbinding first lets setText succeed on a text property
        // that may still be bound to a channel label.
        if (currentDestination < 0) {
            textProperty().unbind();
            setText("UNASSIGNED");
            return;
        }
        List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
        // The destination is used directly as a list index, so 0 picks the first output channel.
        AceOutputChannelFX channelFX = outputChannels.get(currentDestination);

        if (Objects.isNull(channelFX)) {
            return;
        }
        textProperty().unbind();
        textProperty().bind(channelFX.labelProperty());
    }

    public enum Type {
        AUTOTUNE_SEND,
        AUTOTUNE_OUTPUT
    }
}
