/*
 * Loads feedback presets once, when the class is first used, from every DeviceFeedbackExtension
 * the plugin manager provides, and keeps them keyed by device type. Callers then ask for the
 * presets of one type or for the project devices whose type has presets.
 */
package pro.alvetro.components.feedback.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.api.device.DeviceFeedbackExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackConfigurationFacade {

    private static final FeedBackConfigurationFacade instance = new FeedBackConfigurationFacade();

    private final Map<String, List<FeedbackPreset>> deviceFeedBacks;

    private FeedBackConfigurationFacade() {
        deviceFeedBacks = new HashMap<>();

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceFeedbackExtension> deviceFeedbackExtensions = iPlugInManager.getExtensions(DeviceFeedbackExtension.class);

        for (DeviceFeedbackExtension deviceFeedbackExtension : deviceFeedbackExtensions) {
            Map<String, List<FeedbackPreset>> stringListMap = deviceFeedbackExtension.loadPresets();
            // putAll means a later extension offering the same device type replaces the earlier
            // extension's preset list rather than merging with it.
            deviceFeedBacks.putAll(stringListMap);
        }
    }

    public static FeedBackConfigurationFacade getInstance() {
        return instance;
    }

    public List<FeedbackPreset> getDeviceConfigurationsUnmodifiable(String deviceType) {
        if (deviceFeedBacks.containsKey(deviceType)) {
            // A fresh copy is returned, so callers may change it without touching the stored list;
            // an unknown type gives an empty list.
            return new ArrayList<>(deviceFeedBacks.get(deviceType));
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public ObservableList<VirtualDeviceFX> getValidDevices() {
        ObservableList<VirtualDeviceFX> supportedDevices = FXCollections.observableArrayList();
        for (VirtualDeviceFX virtualDeviceFX : ProjectFX.getInstance().getVirtualDevices()) {
            // A device counts as supported when any preset list is registered for its type, even
            // an empty one.
            if (deviceFeedBacks.containsKey(virtualDeviceFX.getDeviceType())) {
                supportedDevices.add(virtualDeviceFX);
            }
        }
        return supportedDevices;
    }
}
