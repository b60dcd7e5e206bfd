/*
 * Reads the live state of whatever each visited action controls and reports it for one trigger
 * through SendBackManagersRepo.forceSendBack. On/off targets are sent as 1 or 0. Mode, layer and
 * EARS visits send 1 only when the live value equals the value the action would set. Gain and pan
 * send a float worked out by MathUtils. The mute, solo, pad, phantom, gain, pan and fade visits
 * return without sending when isNotBidirectional(action) is true; the other visits have no such
 * check. Channel visits get their channel through getChannelFX, and project visits look up the
 * VirtualDeviceFX for the action's project ID in the ProjectFX singleton.
 */
package pro.alvetro.components.actions.visitor;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.actions.command.SmaartAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.MathUtils;

public class ActionAlignmentVisitor implements ActionVisitor {
    /**
     * Every value this visitor sends is addressed to this trigger ID, so one instance serves
     * exactly one trigger.
     */
    private final long triggerID;

    public ActionAlignmentVisitor(long triggerID) {
        this.triggerID = triggerID;
    }



    @Override
    public void visit(MuteAction action) {
        if (isNotBidirectional(action)) return;
        ChannelFX channelFX = getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelFX.muteProperty();
        onOffAlignment(observableBooleanValue.getValue());

    }


    @Override
    public void visit(SoloAction action) {
        if (isNotBidirectional(action)) return;
        ChannelFX channelFX = getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelFX.soloProperty();
        onOffAlignment(observableBooleanValue.getValue());
    }


    @Override
    public void visit(PadAction action) {
        if (isNotBidirectional(action)) return;
        // The cast assumes the action's channel is an input channel; any other ChannelFX subtype
        // makes it throw ClassCastException, and the same holds for the phantom visit.
        ChannelInFX channelInFX = (ChannelInFX) getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelInFX.padProperty();
        onOffAlignment(observableBooleanValue.getValue());

    }


    @Override
    public void visit(PhantomAction action) {
        if (isNotBidirectional(action)) return;
        ChannelInFX channelInFX = (ChannelInFX) getChannelFX(action);
        ObservableBooleanValue observableBooleanValue = channelInFX.phantomProperty();
        onOffAlignment(observableBooleanValue.getValue());
    }



    @Override
    public void visit(AdjustGainAction action) {
        if (isNotBidirectional(action)) return;
        ChannelFX channelFX = getChannelFX(action);
        // The channel is passed to MathUtils together with the arguments 0, 1 and 10, and the
        // float it returns is sent unchanged.
        float toAssign = MathUtils.mapChannelLevelToLinearInterval(
                channelFX,
                0,
                1,
                10
            );
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, toAssign);
    }


    @Override
    public void visit(PanAction action) {
        if (isNotBidirectional(action)) return;
        ChannelFX channelFX = getChannelFX(action);
        GainConfiguration levelConfiguration;
        // Virtual fader channels carry a separate pan configuration, so their limits come from it;
        // every other channel uses its level configuration.
        if (channelFX instanceof VirtualFaderChannelFX) {
            levelConfiguration = ((VirtualFaderChannelFX) channelFX).getPanConfiguration();
        } else {
            levelConfiguration = channelFX.getLevelConfiguration();
        }
        double lowerLimit = levelConfiguration.getLowerGainLimit();
        double upperLimit = levelConfiguration.getUpperGainLimit();
        // Stays 0 for virtual fader channels, so for them only the pan limits change the mapped
        // result.
        double value = 0;
        //Если это не VINT фейдеры
        if (!(channelFX instanceof VirtualFaderChannelFX)) {
            value = channelFX.getLevel();
        }
        // Passes value with the configuration limits as the source range and 0 and 1 as the target
        // range, then narrows the double result to float for sending.
        double toAssign = MathUtils.map(
                value,
                lowerLimit,
                upperLimit,
                0,
                1
        );
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, (float) toAssign);
    }


    @Override
    public void visit(SmaartAction action) {
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // The property is read by the name signalGeneratorActive and cast to Boolean; true sends 1
        // and false sends 0.
        Boolean signalGenerator = (Boolean) virtualDeviceFX.getProperty("signalGeneratorActive").getValue();
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, signalGenerator ? 1 : 0);
    }

    /**
     * Shared by the mute, solo, pad and phantom visits to turn the flag into 1 or 0 for the
     * trigger.
     */
    private void onOffAlignment(boolean value) {
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, value ? 1 : 0);
    }


    @Override
    public void visit(SoloModeAction action) {
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // The value is compared with Objects.equals, so two nulls count as a match. For example, a
        // live mode of 2 with a target of 2 sends 1, and a target of 3 sends 0.
        Integer soloBusMode = (Integer) virtualDeviceFX.getGuiProperty("soloBusMode").getValue(Integer.class);
        Integer targetMode = action.getModeToSet();
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, Objects.equals(soloBusMode, targetMode) ? 1 : 0);
    }


    @Override
    public void visit(RemoteLayerAction action) {
        int controllerIdx =  action.getControllerIdx();
        // controllerIdx indexes the controller list directly; an index outside the list makes
        // List.get throw IndexOutOfBoundsException.
        RemoteControllerFacade remoteController =  RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);
        int selectedLayer = remoteController.getSelectedLayer();
        // Sends 1 only if the controller currently shows the layer this action selects; a selected
        // layer of 3 with a layer index of 3 sends 1.
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, selectedLayer == action.getLayerIdx() ? 1 : 0);
    }


    @Override
    public void visit(FadeAction action) {
        if (isNotBidirectional(action)) return;
        ChannelFX channelFX = getChannelFX(action);
        int fadeState = channelFX.fadeProperty().get();
        // Only fade states 0 and 1 are sent; any other state leaves the trigger without an update.
        if (fadeState == 0 || fadeState == 1) {
            SendBackManagersRepo.getInstance().forceSendBack(triggerID, fadeState);
        }
    }

    @Override
    public void visit(EARSForceAction action) {
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        Integer portCode = action.getPortCode();
        // The value is found by the key ears, then the action's port code, then force in the
        // device's values map, and it is compared with Objects.equals as in the solo mode visit.
        Integer earsForce = (Integer) virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("force").getValue(Integer.class);
        Integer targetForce = action.getForceToSet();
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, Objects.equals(earsForce, targetForce) ? 1 : 0);
    }

    @Override
    public void visit(EARSPriorityAction action) {
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        Integer portCode = action.getPort();
        // Same lookup as the force visit but under the priority key, with the port taken from
        // getPort.
        Integer earsPriority = (Integer)virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("priority").getValue(Integer.class);
        Integer targetPriority = action.getPriorityToSet();
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, Objects.equals(earsPriority, targetPriority) ? 1 : 0);
    }

    @Override
    public void visit(EARSOnOffAction action) {
        long projectID = action.getProjectID();
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        Integer portCode = action.getPort();
        Integer earsPriority = (Integer)virtualDeviceFX.getValuesMap().get("ears").get(portCode).get("priority").getValue(Integer.class);
        // Inverts the priority into an on/off value: a priority of 0 sends 1, and any other
        // priority, such as 2, sends 0.
        float earsValue = earsPriority != 0 ? 0 : 1;
        SendBackManagersRepo.getInstance().forceSendBack(triggerID, earsValue);
    }

}
