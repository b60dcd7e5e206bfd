/*
 * Persists channel actions of eight kinds (gain, mute, solo, pad, phantom, pan, spill and fade) as
 * a type string plus one SingleChannelConfig per channel. Saving flattens one MultiChannelAction
 * into that list. Loading regroups the entries by project ID and channel type and builds one
 * action per group, so one saved config can come back as several actions. The type string links
 * the two directions: it is written from an ActionTypeEnum description and matched against the
 * same descriptions on load.
 */
package pro.alvetro.components.actions.serialization.configs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.actions.ActionTypeEnum;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.FadeAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.components.actions.command.RemoteSpillAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MultiChannelConfig extends Configuration {

    /**
     * An ActionTypeEnum description, or "-" when the saved action was none of the eight handled
     * classes.
     */
    private String actionType;
    private List<SingleChannelConfig> channels;

    public String getActionType() {
        return actionType;
    }
    public List<SingleChannelConfig> getChannels() {
        return channels;
    }
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    public void setChannels(List<SingleChannelConfig> channels) {
        this.channels = channels;
    }

    public static MultiChannelConfig getConfigFromAction(MultiChannelAction action) {
        MultiChannelConfig config = new MultiChannelConfig();
        // The checks are separate ifs, not else-ifs, so if an action matched several instanceof
        // tests the last match would win. "-" stays only when none match.
        String actionType = "-";
        if (action instanceof AdjustGainAction)
            actionType = ActionTypeEnum.ADJUST_GAIN.getDescription();
        if (action instanceof MuteAction)
            actionType = ActionTypeEnum.MUTE.getDescription();
        if (action instanceof SoloAction)
            actionType = ActionTypeEnum.SOLO.getDescription();
        if (action instanceof PadAction)
            actionType = ActionTypeEnum.PAD.getDescription();
        if (action instanceof PhantomAction)
            actionType = ActionTypeEnum.PHANTOM.getDescription();
        if (action instanceof PanAction)
            actionType = ActionTypeEnum.PAN.getDescription();
        if (action instanceof RemoteSpillAction)
            actionType = ActionTypeEnum.SPILL.getDescription();
        if (action instanceof FadeAction)
            actionType = ActionTypeEnum.FADE.getDescription();
        config.setActionType(actionType);
        // Each channel becomes one entry, in the order the action returns them;
        // SingleChannelConfig.getConfigFromChannel works out its project, type and indexes.
        ChannelFX[] channels = action.getChannels().toArray(new ChannelFX[0]);
        List<SingleChannelConfig> channelsConfigs = new ArrayList<>();
        for (ChannelFX channel : channels) {
            SingleChannelConfig fromChannel = SingleChannelConfig.getConfigFromChannel(channel);
            channelsConfigs.add(fromChannel);
        }
        config.setChannels(channelsConfigs);
        config.setEnabled(action.isEnabled());
        // The config takes its remote-controller flag from the action; each channel entry sets its
        // own flag from its channel class.
        config.setRemoteControllerAction(action.isRemoteControllerAction());
        return config;
    }

    /**
     * Returns a list because channels from different projects or of different types never share
     * one action. Example: entries (project 5, "input", [1,2]), (5, "input", [7]) and (5, "aux",
     * [3]) give two actions: "input" with ordinals [[1,2],[7]] and "aux" with [[3]].
     */
    public static List<MultiChannelAction> getActionFromConfig(MultiChannelConfig config) {
        String actionType = config.getActionType();
        List<SingleChannelConfig> channelsConfig = config.getChannels();

        // channel indexes grouped by project ID, then by channel type
        Map<Long, Map<String, List<List<Integer>>>> ordinalsFromProject = new HashMap<>();

        // With an empty channel list nothing is grouped and an empty action list is returned.
        for (SingleChannelConfig singleChannelConfig : channelsConfig) {
            long projectID = singleChannelConfig.getChannelProjectID();
            String channelType = singleChannelConfig.getChannelType();
            Integer[] channelIndexes = singleChannelConfig.getChannelIndexes();
            // Arrays.asList gives a fixed-size list backed by the index array, and each channel
            // adds one such list to its group.
            List<Integer> channelIndexesAsArray = Arrays.asList(channelIndexes);
            Map<String, List<List<Integer>>> map;
            // The first entry of a project creates that project's inner map. Later entries reuse
            // the map and either append to the list for their channel type or start a new list.
            if (!ordinalsFromProject.containsKey(projectID)) {
                map = new HashMap<>();
                List<List<Integer>> indexesList = new ArrayList<>();
                indexesList.add(channelIndexesAsArray);
                map.put(channelType, indexesList);
            } else {
                map = ordinalsFromProject.get(projectID);
                List<List<Integer>> integers;
                if (map.containsKey(channelType)) {
                    integers = map.get(channelType);
                } else {
                    integers = new ArrayList<>();
                }
                integers.add(channelIndexesAsArray);
                map.put(channelType, integers);
            }

            // This put is needed for a new project, whose map exists only in this local variable;
            // for a known project it stores the same map again.
            ordinalsFromProject.put(projectID, map);
        }

        List<MultiChannelAction> multiChannelActions = new ArrayList<>();
        // HashMap iteration has no fixed order, so the actions need not come out in the saved
        // channel order.
        for (Long projectID : ordinalsFromProject.keySet()) {
            Map<String, List<List<Integer>>> stringListMap = ordinalsFromProject.get(projectID);
            for (String channelType : stringListMap.keySet()) {
                List<List<Integer>> channelOrdinals = stringListMap.get(channelType);
                MultiChannelAction action = null;
                // Relies on actionType equalling one of the eight descriptions that
                // getConfigFromAction writes; the matching branch builds the action from the
                // group's project, type and ordinal lists.
                if (actionType.equals(ActionTypeEnum.ADJUST_GAIN.getDescription())) {
                    action = new AdjustGainAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.PHANTOM.getDescription())) {
                    action = new PhantomAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.PAD.getDescription())) {
                    action = new PadAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.MUTE.getDescription())) {
                    action = new MuteAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.SOLO.getDescription())) {
                    action = new SoloAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.PAN.getDescription())) {
                    action = new PanAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.SPILL.getDescription())) {
                    action = new RemoteSpillAction(projectID, channelType, channelOrdinals);
                }
                if (actionType.equals(ActionTypeEnum.FADE.getDescription())) {
                    action = new FadeAction(projectID, channelType, channelOrdinals);
                }
                assert action != null;
                // Every action rebuilt from this config takes the config's single enabled flag.
                action.setEnabled(config.getEnabled());
                multiChannelActions.add(action);
            }
        }
        return multiChannelActions;
    }
}
