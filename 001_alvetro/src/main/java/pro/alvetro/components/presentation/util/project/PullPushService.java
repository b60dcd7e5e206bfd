/*
 * Static operations that attach a project's virtual device to a running controller (pull, push,
 * offline) or detach it into a fresh virtual device, keyed by a per-type identifying status
 * property, the magic property. getPropertyName asks the type's controller extension for that
 * property's name. getCompatibleVirtualDevice scans the devices held by EventTimeoutBuffer for one
 * of the same type, assigned to a device, carrying an equal magic value and backed by a live
 * controller. A match is handed to PushPullVirtualDeviceHelper; otherwise IP- or URL-based types
 * get a new controller from ControllerFactory, and other types are re-added to the project through
 * a task run on the shared executor and waited on.
 */
package pro.alvetro.components.presentation.util.project;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.controller.ControllerFactory;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.feedback.core.FeedBackManagersRepo;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.util.PushPullVirtualDeviceHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public class PullPushService {


    /**
     * Returned by getPropertyName when the type has no controller extension; callers compare
     * against it to mean "this type has no magic property".
     */
    public static final String EMPTY_MAGIC_PROPERTY_NAME = "";
    /**
     * These names are compared with the extension's identifier property name to choose between IP,
     * URL and unique-id handling in push, offline and ipUrlBased.
     */
    public static final String IP_MAGIC_PROPERTY_NAME = "ip";
    public static final String URL_MAGIC_PROPERTY_NAME = "url";
    public static final String UID_MAGIC_PROPERTY_NAME = "cUniqueID";

    /**
     * Creates a controller for the type, addressed by the magic value, then moves the project
     * device onto it with removeSourceAndPullDestination, the same transfer pull uses for an
     * existing match; like the offline variant it passes true as the third createController
     * argument.
     */
    private static void createControllerAndPull(VirtualDeviceFX virtualDeviceFX, String magicPropertyValue)
            throws Exception {
        String deviceType = virtualDeviceFX.getDeviceType();
        LogManager.getLogger(PullPushService.class).info("Create controller and PULL for " + virtualDeviceFX.getName() + " (" + deviceType + ") with magic \""
                + magicPropertyValue + "\"");

        long newVDevId = ControllerFactory.createController(deviceType, magicPropertyValue, true);

        // transfer
        long identifier = virtualDeviceFX.getIdentifier();
        long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
        PushPullVirtualDeviceHelper.removeSourceAndPullDestination(identifier, newVDevId, projectIdentifier, true);
    }

    /**
     * Same flow as createControllerAndPull, but uses the two-argument createController and
     * transfers with pushSourceIntoDestination.
     */
    private static void createControllerAndPush(VirtualDeviceFX virtualDeviceFX, String magicPropertyValue)
            throws Exception {
        String deviceType = virtualDeviceFX.getDeviceType();
        LogManager.getLogger(PullPushService.class).info("Create controller and PUSH for " + virtualDeviceFX.getName() + " (" + deviceType + ") with magic \""
                + magicPropertyValue + "\"");

        long newVDevId = ControllerFactory.createController(deviceType, magicPropertyValue);

        // transfer
        long identifier = virtualDeviceFX.getIdentifier();
        long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
        PushPullVirtualDeviceHelper.pushSourceIntoDestination(identifier, newVDevId, projectIdentifier);
    }

    /**
     * Same flow again, transferring with offlineVirtualDeviceToNetId after a createController call
     * with the true flag.
     */
    private static void createControllerAndOffline(VirtualDeviceFX virtualDeviceFX, String magicPropertyValue)
            throws Exception {
        String deviceType = virtualDeviceFX.getDeviceType();
        LogManager.getLogger(PullPushService.class).info("Create controller and OFFLINE for " + virtualDeviceFX.getName() + " (" + deviceType + ") with magic \""
                + magicPropertyValue + "\"");

        long newVDevId = ControllerFactory.createController(deviceType, magicPropertyValue, true);

        // transfer
        long identifier = virtualDeviceFX.getIdentifier();
        long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
        PushPullVirtualDeviceHelper.offlineVirtualDeviceToNetId(identifier, newVDevId, projectIdentifier);
    }


    /**
     * Any exception is logged and swallowed; the finally block rebinds actions and feedback for
     * the project whether or not the pull succeeded.
     */
    public static void pull(VirtualDeviceFX virtualDeviceFX) {
        try {
            long destinationVirtualDeviceIdentifier = getCompatibleVirtualDevice(virtualDeviceFX);

            // -1 is the no-match result of getCompatibleVirtualDevice, which it also returns
            // straight away for types without a magic property.
            if (destinationVirtualDeviceIdentifier != -1) {
                long sourceVirtualDeviceIdentifier = virtualDeviceFX.getIdentifier();
                long sourceProjectIdentifier = virtualDeviceFX.getProjectIdentifier();
                PushPullVirtualDeviceHelper.removeSourceAndPullDestination(sourceVirtualDeviceIdentifier, destinationVirtualDeviceIdentifier, sourceProjectIdentifier, true);
            } else {


                // With no running match, IP/URL types get a brand-new controller built from the
                // device's stored magic value; other types take the addToProject path.
                if (ipUrlBased(virtualDeviceFX)) {
                    String deviceType = virtualDeviceFX.getDeviceType();
                    String propertyName = getPropertyName(deviceType);
                    // The magic property is read without a null check, so an IP/URL device is
                    // expected to carry it.
                    PropertyFX magicStatusProperty = virtualDeviceFX.getStatusProperty(propertyName);

                    String magicStringValue = (String) magicStatusProperty.getValue();

                    createControllerAndPull(virtualDeviceFX, magicStringValue);
                } else {

                    //TODO: verificare se serve impostare device_id=-1 quando si fa addToProject!
                    DeviceHomeMode currentMode = DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
                    // The home mode is read first, then the device id is set to -1, the value
                    // getCompatibleVirtualDevice treats as unassigned, before the device is
                    // re-added to the project.
                    virtualDeviceFX.setDeviceIdentifier(-1);

                    // The second argument is true here and in push, false in offline.
                    Task rack = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX,
                            true,
                            virtualDeviceFX.getProjectIdentifier(),
                            virtualDeviceFX.getProjectOrder(),
                            currentMode);

                    // get blocks the caller until the task ends; a failure inside the task comes
                    // back as an ExecutionException and is logged by the catch below.
                    Future<?> submit = Executor.getExecutor().submit(rack);
                    submit.get();
                }

            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            // Runs even after a failure, so actions and feedback are rebound to whatever devices
            // the project holds at that point.
            ActionManager.getInstance().rebindDeviceActions(virtualDeviceFX.getProjectIdentifier());
            FeedBackManagersRepo.getInstance().rebindDevice(virtualDeviceFX.getProjectIdentifier());
        }

    }

    /**
     * Differs from pull in the transfer for a match: ip and uid types use
     * pushSourceIntoDestination, and the no-match branches push into a new controller or run
     * addToProject with the same true flag.
     */
    public static void push(VirtualDeviceFX virtualDeviceFX) {
        try {
            long destinationVirtualDeviceIdentifier = getCompatibleVirtualDevice(virtualDeviceFX);

            String sourceDeviceType = virtualDeviceFX.getDeviceType();
            String magicPropertyName = getPropertyName(sourceDeviceType);

            if (destinationVirtualDeviceIdentifier != -1) {
                long sourceVirtualDeviceIdentifier = virtualDeviceFX.getIdentifier();
                long sourceProjectIdentifier = virtualDeviceFX.getProjectIdentifier();

                // A match whose name is url, or any other name, leads to no transfer; the empty
                // name cannot reach this switch because the lookup already returned -1 for it.
                switch (magicPropertyName) {
                    case IP_MAGIC_PROPERTY_NAME -> PushPullVirtualDeviceHelper.pushSourceIntoDestination(sourceVirtualDeviceIdentifier,
                            destinationVirtualDeviceIdentifier, sourceProjectIdentifier);
                    case UID_MAGIC_PROPERTY_NAME ->
                            PushPullVirtualDeviceHelper.pushSourceIntoDestination(sourceVirtualDeviceIdentifier, destinationVirtualDeviceIdentifier, sourceProjectIdentifier);
                    case URL_MAGIC_PROPERTY_NAME -> {
                    }
                }

            } else {

                if (ipUrlBased(virtualDeviceFX)) {

                    PropertyFX magicStatusProperty = virtualDeviceFX.getStatusProperty(magicPropertyName);

                    String magicStringValue = (String) magicStatusProperty.getValue();

                    createControllerAndPush(virtualDeviceFX, magicStringValue);
                } else {

                    //TODO: verificare se serve impostare device_id=-1 quando si fa addToProject!
                    DeviceHomeMode currentMode = DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
                    virtualDeviceFX.setDeviceIdentifier(-1);

                    Task rack = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX,
                            true,
                            virtualDeviceFX.getProjectIdentifier(),
                            virtualDeviceFX.getProjectOrder(),
                            currentMode);

                    Future<?> submit = Executor.getExecutor().submit(rack);
                    submit.get();
                }

            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            ActionManager.getInstance().rebindDeviceActions(virtualDeviceFX.getProjectIdentifier());
            FeedBackManagersRepo.getInstance().rebindDevice(virtualDeviceFX.getProjectIdentifier());
        }
    }

    /**
     * Same branching as push, but transfers with offlineVirtualDeviceToNetId, passes false to
     * addToProject and has no finally block, so actions and feedback are not rebound here.
     */
    public static void offline(VirtualDeviceFX virtualDeviceFX) {
        try {
            long destinationVirtualDeviceIdentifier = getCompatibleVirtualDevice(virtualDeviceFX);

            String sourceDeviceType = virtualDeviceFX.getDeviceType();
            String magicPropertyName = getPropertyName(sourceDeviceType);

            if (destinationVirtualDeviceIdentifier != -1) {
                long sourceVirtualDeviceIdentifier = virtualDeviceFX.getIdentifier();
                long sourceProjectIdentifier = virtualDeviceFX.getProjectIdentifier();

                switch (magicPropertyName) {
                    case IP_MAGIC_PROPERTY_NAME -> PushPullVirtualDeviceHelper.offlineVirtualDeviceToNetId(sourceVirtualDeviceIdentifier,
                            destinationVirtualDeviceIdentifier, sourceProjectIdentifier);
                    case UID_MAGIC_PROPERTY_NAME -> PushPullVirtualDeviceHelper.offlineVirtualDeviceToNetId(sourceVirtualDeviceIdentifier, destinationVirtualDeviceIdentifier, sourceProjectIdentifier);
                    case URL_MAGIC_PROPERTY_NAME -> {
                    }
                }
            } else {

                if (ipUrlBased(virtualDeviceFX)) {

                    PropertyFX magicStatusProperty = virtualDeviceFX.getStatusProperty(magicPropertyName);

                    String magicStringValue = (String) magicStatusProperty.getValue();

                    createControllerAndOffline(virtualDeviceFX, magicStringValue);
                } else {

                    //TODO: verificare se serve impostare device_id=-1 quando si fa addToProject!
                    DeviceHomeMode currentMode = DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
                    virtualDeviceFX.setDeviceIdentifier(-1);

                    Task rack = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX,
                            false,
                            virtualDeviceFX.getProjectIdentifier(),
                            virtualDeviceFX.getProjectOrder(),
                            currentMode);

                    Future<?> submit = Executor.getExecutor().submit(rack);
                    submit.get();
                }
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Shorthand for makeVirtualOrNotFound with resetMagic set to true.
     */
    public static void makeVirtual(VirtualDeviceFX virtualDeviceFX) {
        makeVirtualOrNotFound(virtualDeviceFX, true);
    }

    /**
     * Builds an empty virtual device from the type's GUI extension configuration and pushes the
     * project device into it with the seven-argument pushSourceIntoDestination, keeping the
     * project order and forwarding resetMagic; no running controller is looked up. Failures are
     * logged and swallowed.
     */
    public static void makeVirtualOrNotFound(VirtualDeviceFX virtualDeviceFX, boolean resetMagic) {
        try {
            String deviceType = virtualDeviceFX.getDeviceType();

            long identifier = virtualDeviceFX.getIdentifier();
            long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
            LogManager.getLogger(PullPushService.class).info("Making " + virtualDeviceFX.getName() + " (" + deviceType + ") virtual. ResetMagic is " + resetMagic);

            IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceExtension deviceGUIExtention = iPlugInManagerComponents.getDeviceGUIExtension(deviceType);

            long newVDevId = DomainFactory.createVirtualDevice(deviceGUIExtention.getConfiguration(), deviceType);
            int projectOrder = virtualDeviceFX.getProjectOrder();
            PushPullVirtualDeviceHelper.pushSourceIntoDestination(identifier, newVDevId, projectIdentifier, true, true, resetMagic, projectOrder);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Staging-repository variant: the expected magic value is read from the staging device's
     * status map through the property staging repository. Unlike the string overload it does not
     * require ControllerService to hold a controller, and it does not test for the empty property
     * name.
     */
    public static long getCompatibleVirtualDevice(VirtualDevice virtualDeviceStagingRepository, StagingRepositories stagingRepositories) {
        String deviceType = virtualDeviceStagingRepository.getDeviceType();
        String searchedPropertyName = getPropertyName(deviceType);

        // Returns the first match in the buffer map's iteration order, so when several devices
        // match, that order decides which id comes back.
        Iterable<VirtualDevice> virtualDevices = EventTimeoutBuffer.getVirtualDeviceMap().values();
        for (VirtualDevice virtualDeviceInNetwork : virtualDevices) {
            Map<String, Long> statusPropertyMap = virtualDeviceInNetwork.getStatusPropertyMap();
            // Devices without the magic property are skipped before any resolving or controller
            // checks.
            if (!statusPropertyMap.containsKey(searchedPropertyName))
                continue;

            // Status maps hold property ids; resolve maps them to Property objects so the value
            // can be compared.
            Map<String, Property> resolvedStatusPropertyMap = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);
            Property property = resolvedStatusPropertyMap.get(searchedPropertyName);
            String stringValue = (String) property.getValue();

            // A device identifier of -1 means unassigned, the same value pull, push and offline
            // write before addToProject.
            boolean assignedToDevice = virtualDeviceInNetwork.getDeviceIdentifier() != -1;
            boolean sameDeviceType = virtualDeviceInNetwork.getDeviceType().equals(deviceType);

            // check compatibility
            Map<String, Long> statusPropertyMapInStagingRepository = virtualDeviceStagingRepository.getStatusPropertyMap();
            Long magicIdentifierInStagingRepository = statusPropertyMapInStagingRepository.get(searchedPropertyName);
            PropertyStagingRepository propertyStagingRepository = stagingRepositories.getPropertyStagingRepository();
            Property magicPropertyInStagingrepository = propertyStagingRepository.getById(magicIdentifierInStagingRepository);
            String inStagingRepository = (String) magicPropertyInStagingrepository.getValue();

            // Objects.equals also counts two null values as compatible.
            boolean magicIsCompatible = Objects.equals(stringValue, inStagingRepository);
            boolean controllerAlive = ControllerUtils.isAlive(virtualDeviceInNetwork.getIdentifier());

            if (assignedToDevice && sameDeviceType && magicIsCompatible && controllerAlive) {
                return virtualDeviceInNetwork.getIdentifier(); // found a compatible virtualDevice
            }
        }

        return -1;
    }

    /**
     * Reads the magic value from the FX device and delegates to the string overload; returns -1 at
     * once for types without a magic property, so no status lookup happens.
     */
    static long getCompatibleVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        String deviceType = virtualDeviceFX.getDeviceType();
        String searchedPropertyName = getPropertyName(deviceType);
        if (searchedPropertyName.equals(EMPTY_MAGIC_PROPERTY_NAME)) {
            return -1;
        }
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty(searchedPropertyName);
        String searchedPropertyValue = (String) statusProperty.getValue();

        return getCompatibleVirtualDevice(deviceType, searchedPropertyName, searchedPropertyValue);
    }

    /**
     * Returns the id of the first buffered device with the same type, an assigned device id, an
     * equal magic value, a controller ControllerUtils reports alive and one ControllerService
     * holds; -1 if none.
     */
    public static long getCompatibleVirtualDevice(String deviceType, String searchedPropertyName, String searchedPropertyValue) {

        Iterable<VirtualDevice> virtualDevices = EventTimeoutBuffer.getVirtualDeviceMap().values();
        for (VirtualDevice virtualDeviceInNetwork : virtualDevices) {
            Map<String, Long> statusPropertyMap = virtualDeviceInNetwork.getStatusPropertyMap();
            if (!statusPropertyMap.containsKey(searchedPropertyName))
                continue;

            Map<String, Property> resolvedStatusPropertyMap = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);
            Property property = resolvedStatusPropertyMap.get(searchedPropertyName);
            String stringValue = (String) property.getValue();

            boolean assignedToDevice = virtualDeviceInNetwork.getDeviceIdentifier() != -1;
            boolean sameDeviceType = virtualDeviceInNetwork.getDeviceType().equals(deviceType);

            // check compatibility
            boolean magicIsCompatible = Objects.equals(stringValue, searchedPropertyValue);
            boolean controllerAlive = ControllerUtils.isAlive(virtualDeviceInNetwork.getIdentifier());

            // Beyond liveness, a controller instance must be registered with ControllerService for
            // the device to qualify.
            boolean haveController = ControllerService.getController(virtualDeviceInNetwork.getIdentifier()) != null;

            if (assignedToDevice && sameDeviceType && magicIsCompatible && controllerAlive && haveController) {
                return virtualDeviceInNetwork.getIdentifier(); // found a compatible virtualDevice
            }
        }

        return -1;
    }

    /**
     * A type with no controller extension yields EMPTY_MAGIC_PROPERTY_NAME instead of null, so
     * callers can compare the result with equals.
     */
    public static String getPropertyName(String deviceType) {
        IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceControllerExtension deviceControllerExtension = iPlugInManagerComponents.getDeviceControllerExtension(deviceType);
        if (deviceControllerExtension == null) {
            return EMPTY_MAGIC_PROPERTY_NAME;
        }
        return deviceControllerExtension.getIdentifierPropertyName();
    }

    /**
     * Logs a warning and returns an empty string for a type without a magic property; otherwise
     * returns the status value cast to String.
     */
    public static String getMagicValue(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = getPropertyName(virtualDeviceFX.getDeviceType());
        if (propertyName.equals(EMPTY_MAGIC_PROPERTY_NAME)) {
            LogManager.getLogger().warn("getMagicValue is empty");
            return "";
        }

        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty(propertyName);
        return (String) statusProperty.getValue();
    }

    /**
     * True when the type's identifier property is ip or url; these types get a new controller when
     * no match exists, while uid and other types go through addToProject.
     */
    public static boolean ipUrlBased(VirtualDevice virtualDevice) {
        String magicPropertyName = getPropertyName(virtualDevice.getDeviceType());

        return Objects.equals(magicPropertyName, IP_MAGIC_PROPERTY_NAME)
                || Objects.equals(magicPropertyName, URL_MAGIC_PROPERTY_NAME);
    }

    /**
     * Checks the domain device behind the FX wrapper, obtained through getOrigin.
     */
    private static boolean ipUrlBased(VirtualDeviceFX vd) {
        return ipUrlBased(vd.getOrigin());
    }

    /**
     * A value counts as set only when it is a String and, after trimming, is not the unset marker:
     * for uid the marker is "-", e.g. " - " gives false and "abc" true, and an empty uid counts as
     * set; for other names an empty or blank string gives false.
     */
    public static boolean magicPropertySet(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = getPropertyName(virtualDeviceFX.getDeviceType());
        if (propertyName.equals(EMPTY_MAGIC_PROPERTY_NAME)) {
            return false;
        }

        PropertyFX magicProperty = virtualDeviceFX.getStatusProperty(propertyName);
        Object objectValue = magicProperty.getValue();

        if (objectValue == null)
            return false;

        if (!(objectValue instanceof String stringValue)) {
            return false;
        }

        if (propertyName.equals(UID_MAGIC_PROPERTY_NAME)) {
            return !Objects.equals(stringValue.trim(), "-");
        }

        return !stringValue.trim().isEmpty();

    }

    /**
     * Writes the markers magicPropertySet treats as unset, "-" for uid and an empty string
     * otherwise; a missing property is only logged, and a type without a magic property is left
     * untouched.
     */
    public static void resetMagicProperty(VirtualDeviceFX virtualDeviceFX) {
        String propertyName = getPropertyName(virtualDeviceFX.getDeviceType());

        if (propertyName.equals(EMPTY_MAGIC_PROPERTY_NAME))
            return;

        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty(propertyName);
        if (statusProperty == null) {
            LogManager.getLogger().warn("resetMagicProperty error, statusProperty is null");
            return;
        }

        if (propertyName.equals(UID_MAGIC_PROPERTY_NAME)) {
            statusProperty.setValue("-");
        } else {
            statusProperty.setValue("");
        }

    }

    /**
     * True when a live, registered controller device of this type already carries hostAddress as
     * its magic value.
     */
    public static boolean isControlled(String deviceType, String hostAddress) {
        String propertyName = getPropertyName(deviceType);
        return getCompatibleVirtualDevice(deviceType, propertyName, hostAddress) != -1;
    }

    /**
     * Searches the project's devices rather than the event buffer for one of the same type whose
     * magic value equals hostAddress; the controller extension is fetched for each device of that
     * type and used without a null check, so the type needs one.
     */
    public static boolean isInGlobalView(String deviceType, String hostAddress) {
        boolean inGlobalView = false;

        ProjectFX project = ProjectFX.getInstance();
        ObservableList<VirtualDeviceFX> virtualDevices = project.getVirtualDevices();
        for (VirtualDeviceFX virtualDevice : virtualDevices) {
            String refType = virtualDevice.getDeviceType();
            if (!Objects.equals(deviceType, refType)) {
                continue;
            }

            IPlugInManagerComponents pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceControllerExtension extension = pluginManager.getDeviceControllerExtension(deviceType);
            String magicString = extension.getIdentifierPropertyName();
            PropertyFX magicProperty = virtualDevice.getStatusProperty(magicString);

            String refMagic = (String) magicProperty.getValue(String.class);

            // Objects.equals also treats a null hostAddress and a null stored value as a match.
            if (Objects.equals(hostAddress, refMagic)) {
                inGlobalView = true;
                break;
            }
        }
        return inGlobalView;
    }

}
