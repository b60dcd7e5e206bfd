/*
 * Holds one building element and one content object for each of twelve custom panels, all created
 * by initialize. It also moves a device's children between panels. Collecting scans every panel
 * for children whose parent building element key equals the device's key. Detaching removes those
 * children from their panels and returns them grouped by panel index. Attaching re-parents them to
 * a device and adds them back. Panel changes are run through ThreadHelper.moveToFXThread.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class CustomPanelsUtils {

    /**
     * Both arrays are indexed by panel index 0 to 11 and stay null until initialize runs. The
     * getters return null before then and throw ArrayIndexOutOfBoundsException for any index
     * outside that range.
     */
    private final static CustomPanelStageBuildingElement[]      buildingElements    = new CustomPanelStageBuildingElement[12];
    private final static CustomPanelChildStageContent[]         childStageContents  = new CustomPanelChildStageContent[12];

    public static void initialize() {
        for (int idx = 0; idx < 12; idx++) {
            CustomPanelStageBuildingElement buildingElement = new CustomPanelStageBuildingElement(idx);

            buildingElements[idx]   = buildingElement;
            // Each content object wraps the building element of the same index, which keeps the
            // two arrays paired.
            childStageContents[idx] = new CustomPanelChildStageContent(buildingElement);
        }
    }

    public static CustomPanelStageBuildingElement getBuildingElement(int idx) {
        return buildingElements[idx];
    }

    public static CustomPanelChildStageContent getChildStageContent(int idx) {
        return childStageContents[idx];
    }

    public static void removeCustomPanelsChildren(VirtualDeviceFX virtualDeviceFX) {
        // Detaching already takes the children out of their panels. An empty map means the device
        // had no children, so nothing is scheduled.
        Map<Integer, List<CustomPanelChildFX>> detachedChildren = detachCustomPanelsChildren(virtualDeviceFX);
        if (detachedChildren.isEmpty()) {
            return;
        }

        ThreadHelper.moveToFXThread(() -> {
            for (var entry : detachedChildren.entrySet()) {
                List<CustomPanelChildFX> children = entry.getValue();
                for (CustomPanelChildFX child : children) {
                    child.remove();
                }
            }

            detachedChildren.values().forEach(panelChildren -> panelChildren.forEach(CustomPanelChildFX::remove));
        });
    }

    public static Map<Integer, List<CustomPanelChildFX>> detachCustomPanelsChildren(VirtualDeviceFX virtualDeviceFX) {
        // Collection runs with detach set to true, and the map it builds is returned through
        // moveToFXThread.
        return ThreadHelper.moveToFXThread(() -> collectCustomPanelsChildren(virtualDeviceFX.getBuildingElementKey(), true));
    }

    public static void attachCustomPanelsChildren(VirtualDeviceFX virtualDeviceFX,
                                                  Map<Integer, List<CustomPanelChildFX>> children) {
        // A null or empty map means there is nothing to attach and nothing to schedule.
        if (Objects.isNull(children) || children.isEmpty()) {
            return;
        }

        ThreadHelper.moveToFXThread(() -> {
            // StrictMath.toIntExact throws ArithmeticException if the project identifier does not
            // fit in an int.
            int parentObjectIdentifier = StrictMath.toIntExact(virtualDeviceFX.getProjectIdentifier());
            String parentBuildingElementKey = virtualDeviceFX.getBuildingElementKey();

            for (var entry : children.entrySet()) {
                int idx = entry.getKey();
                List<CustomPanelChildFX> list = entry.getValue();

                for (CustomPanelChildFX child : list) {
                    // Each child takes the target device's identifier and key, set only where they
                    // differ, so children detached from one device can be attached to another.
                    if (child.getParentObjectIdentifier() != parentObjectIdentifier) {
                        child.setParentObjectIdentifier(parentObjectIdentifier);
                    }

                    if (!Objects.equals(child.getParentBuildingElementKey(), parentBuildingElementKey)) {
                        child.setParentBuildingElementKey(parentBuildingElementKey);
                    }
                }

                // The map key is the panel index, so each list goes back to the panel it was
                // detached from.
                CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                customPanelFX.addTo(list);
            }
        });
    }

    /**
     * The LinkedHashMap keeps panels in ascending index order. Only panels with at least one match
     * get an entry, so an empty map means no children matched. Objects.equals lets a null key
     * match children whose key is null.
     */
    private static Map<Integer, List<CustomPanelChildFX>> collectCustomPanelsChildren(String vDevKey, boolean detach) {
        Map<Integer, List<CustomPanelChildFX>> children = new LinkedHashMap<>();

        for (int idx = 0; idx < 12; idx++) {
            List<CustomPanelChildFX> tmp = new ArrayList<>();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

            for (CustomPanelChildFX child : customPanelFX.getChildren()) {
                String parentBuildingElementKey = child.getParentBuildingElementKey();

                if (!Objects.equals(parentBuildingElementKey, vDevKey)) {
                    continue;
                }

                tmp.add(child);
            }

            if (!tmp.isEmpty()) {
                if (detach) {
                    // Removal happens only after the panel's child list has been fully scanned, so
                    // the list is not changed while it is being iterated.
                    customPanelFX.removeFrom(tmp);
                }

                children.put(idx, tmp);
            }
        }

        return children;
    }
}
