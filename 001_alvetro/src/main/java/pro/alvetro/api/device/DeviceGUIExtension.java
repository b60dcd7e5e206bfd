package pro.alvetro.api.device;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.NotImplementedException;

import pro.alvetro.api.toolbar.ToolBar;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.feature.FeatureSet;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;

/**
 * Interface for a Device GUIs, which has to be registered as extension in the system.
 * A GUI consists of a embedded GUI, a window GUI and a embedded assignment panel.
 */
public interface DeviceGUIExtension extends DeviceExtension, LabelExtension {

    /**
     * The image of the device.
     *
     * @return a image of the device
     */
    Image getImage();


    /**
     * Build a Global View element for the given map of properties.
     *
     * @param properties to consider for creation.
     * @return a gui panel for the device
     */

    Object createGlobalView(Map<String, Object> properties);


    /**
     * Model a Embedded Device Rack
     *
     * @param properties to consider for creation.
     * @return a gui panel for the device
     */

    default Object createEmbeddedRack(Map<String, Object> properties) {
        // These optional defaults throw NotImplementedException. Callers should only invoke them
        // on device types that override them.
        throw new NotImplementedException("createEmbeddedRack not implemented");
    }

    /**
     * Build a Home element for the given map of properties.
     *
     * @param properties to consider for creation.
     * @return a gui panel for the device
     */

    Object createHome(Map<String, Object> properties);

    default Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        throw new NotImplementedException("createChildStage not implemented");
    }

    default BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        throw new NotImplementedException("createStageContent not implemented");
    }

    /**
     * Build a Specific Device assignment for the given map of properties.
     *
     * @param properties to consider for creation.
     * @return a gui panel for the device
     */
    Object createSpecificDeviceAssignment(Map<String, Object> properties);

    /**
     * Build a Embedded device assignment for the given map of properties.
     *
     * @param properties to consider for creation.
     * @return a gui panel for the device
     */
    default Object createEmbeddedDeviceAssignment(Map<String, Object> properties) {
        throw new NotImplementedException("createEmbeddedDeviceAssignment not implemented");
    }

    /**
     * @return GUI-Capabilities of the device type
     */
    CapabilitiesSet getCapabilitiesSet();

    /**
     * @return FeatureSet derived from virtualDevice and capabilitiesSet
     */
    default FeatureSet getFeatureSet(VirtualDeviceFX virtualDeviceFX) {
        // Computed on every call from the given device and the current capabilities. Nothing is
        // cached.
        return FeatureSet.create(virtualDeviceFX, getCapabilitiesSet());
    }

    /**
     * Return a ChannelsUtility for the device channels.
     * @return ChannelsUtility.
     */
    default ChannelsUtility getChannelsUtility() {
        // A fresh instance per call. The default utility resolves only IN and OUT channels, and
        // only by their first index.
        return new ChannelsUtility();
    }

    /**
     * @return return a custom PatchGridClassMapper for the virtual device.
     */
    default Object getPatchGridClassMapper() {
        throw new NotImplementedException("getPatchGridClassMapper not implemented");
    }

    /**
     * @return return a configuration builder for the OSC model of the device type.
     */
    default <T> OscConfigurationBuilder<T> getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
        // Null by default, so callers have to handle a device type without an OSC configuration
        // builder.
        return null;
    }

    /**
     * @return the order for device selector window.
     */
    default int getOrder() {
        // -1 is the order of any type that does not set its own.
        return -1;
    }

    /**
     * @return the toolBar class for device toolbar.
     */
    default Class<? extends ToolBar> getToolBar() {
        // Null by default, meaning no device toolbar class is given.
        return null;
    }

    /**
     * Dispatch a custom action for the given virtual device
     *
     * @param virtualDeviceFX virtual device
     * @param commandClass    the class of the custom action to be dispatched
     * @param parameters      parameters of the custom action
     */
    default void dispatchAction(VirtualDeviceFX virtualDeviceFX, Class<?> commandClass, Object... parameters) {

    }

    /**
     * @return a pretty printed name to be shown
     */
    default String getPrettyPrintedName(VirtualDevice virtualDevice, PropertyStagingRepository propertyStagingRepository) {
        // Ignores the staging repository and shows the stored device name.
        return virtualDevice.getName();
    }

    /**
     * @return a device specific panel, rendered inside the main pane of the app
     */
    default <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
        throw new NotImplementedException("getDeviceSpecificPanel not implemented");
    }
}
