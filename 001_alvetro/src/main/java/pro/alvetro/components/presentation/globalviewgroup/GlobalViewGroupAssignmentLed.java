/*
 * Drives an LED that toggles a device's membership in a global view group and lights when the
 * device belongs to it. setup reads the device index and group key back from the constructor
 * parameters and installs a click handler. The handler looks up both objects on each click and
 * replaces the group's device list on the FX thread. linkToProperties chains bindings from the
 * project's device list and group map, through the group's device list, into inGroup. updateStatus
 * copies inGroup into the selected state.
 */
package pro.alvetro.components.presentation.globalviewgroup;

import java.util.ArrayList;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Small diode that is displayed in the GUI for each device. When it is pressed the associated group's devices
 * get updated (if the device is part of the group it is removed from it, or its added otherwise)
 */
public class GlobalViewGroupAssignmentLed extends DefaultOnOffLed {

    /**
     * Parameter keys under which the constructor stores the indices, so that setup can read them
     * back.
     */
    public static final String PARAMETER_DEVICE = "device";
    public static final String PARAMETER_GROUP = "group";

    /**
     * deviceIndex is a position in the project's virtual device list, while groupIndex is a key in
     * the group map, not a position.
     */
    private int deviceIndex;
    private int groupIndex;
    private ReadOnlyObjectWrapper<VirtualDeviceFX> referenceDevice;
    private ReadOnlyObjectWrapper<GlobalViewGroupFX> referenceGroup;
    private ReadOnlyListWrapper<VirtualDeviceFX> groupDevices;

    @DefaultListenable
    private BooleanProperty inGroup;

    public GlobalViewGroupAssignmentLed(int device, int group) {
        super(null,
                31,
                new DefaultControlParameter(PARAMETER_DEVICE, device),
                new DefaultControlParameter(PARAMETER_GROUP, group));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(false);
        deviceIndex = (int) getParameters().get(PARAMETER_DEVICE);
        groupIndex = (int) getParameters().get(PARAMETER_GROUP);
        // add listener
        setOnMouseClicked(event -> {
            ProjectFX projectFX = ProjectFX.getInstance();
            ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();
            VirtualDeviceFX theDevice = null;
            if (deviceIndex < virtualDevices.size()) {
                theDevice = virtualDevices.get(deviceIndex);
            }
            ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups = projectFX.getGlobalViewGroups();
            GlobalViewGroupFX theGroup = globalViewGroups.get(groupIndex);
            if (Objects.isNull(theDevice) || Objects.isNull(theGroup)) {
                return;
            }
            // theDevice is reassigned above, so it is not effectively final and the lambda must
            // capture this copy instead.
            VirtualDeviceFX finalTheDevice = theDevice;
            ThreadHelper.moveToFXThread(() -> {
                // The group's list is read-only, so a mutable copy is toggled (remove drops the
                // first equal entry) and then set back as a whole.
                ArrayList<VirtualDeviceFX> devices = new ArrayList<>(theGroup.getVirtualDevicesUnmodifiable());
                if (devices.contains(finalTheDevice)) {
                    devices.remove(finalTheDevice);
                } else {
                    devices.add(finalTheDevice);
                }
                theGroup.setDevicesObservableInnerList(devices);
            });
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();
        referenceDevice = new ReadOnlyObjectWrapper<>(null);
        // Recomputes whenever the device list changes. For example, deviceIndex 3 with only 2
        // devices yields null.
        referenceDevice.bind(Bindings.createObjectBinding(() -> {
            if (Objects.isNull(virtualDevices)) {
                return null;
            }
            if (deviceIndex >= virtualDevices.size()) {
                return null;
            }
            return virtualDevices.get(deviceIndex);
        }, virtualDevices));

        ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups = projectFX.getGlobalViewGroups();
        referenceGroup = new ReadOnlyObjectWrapper<>(null);
        // Map get yields null for a missing key, so a deleted group makes referenceGroup null.
        referenceGroup.bind(Bindings.createObjectBinding(() -> {
            if (Objects.isNull(globalViewGroups)) {
                return null;
            }
            return globalViewGroups.get(groupIndex);
        }, globalViewGroups));

        groupDevices = new ReadOnlyListWrapper<>(null);
        // Depends only on referenceGroup. It yields null when there is no group, which the inGroup
        // binding treats as not a member.
        groupDevices.bind(Bindings.createObjectBinding(() -> {
            GlobalViewGroupFX refGroup = referenceGroup.get();
            if (Objects.isNull(refGroup)) {
                return null;
            }
            return refGroup.getVirtualDevicesUnmodifiable();
        }, referenceGroup));

        inGroup = new SimpleBooleanProperty(false);
        // The bindings read deviceIndex and groupIndex when they evaluate, so they rely on setup
        // having set them. inGroup is false whenever the device or the group's list is absent.
        inGroup.bind(Bindings.createBooleanBinding(() -> {
            VirtualDeviceFX refDevice = referenceDevice.get();
            ObservableList<VirtualDeviceFX> devices = groupDevices.get();
            if (Objects.isNull(refDevice) || Objects.isNull(devices)) {
                return false;
            }
            return devices.contains(refDevice);
        }, referenceDevice, referenceGroup, groupDevices));
    }

    @Override
    public void updateStatus() {
        // Expects linkToProperties to have run, since inGroup is null until then.
        boolean isInGroup = inGroup.get();
        setSelected(isInGroup);
    }
}
