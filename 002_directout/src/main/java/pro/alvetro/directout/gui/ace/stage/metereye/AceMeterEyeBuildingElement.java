/*
 * Gives the detached meter-eye window for one meter type of a device its building element: the
 * type code picks an AceMeterSpillType, and that type decides the window label. Types without a
 * slot index get their fixed description. Slot-backed types get a label bound to the slot's name
 * facade, so it follows renames and module changes. The element always reports its device as
 * parent and METER_EYE as stage type.
 */
package pro.alvetro.directout.gui.ace.stage.metereye;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceMeterEyeBuildingElement implements StageBuildingElement, ChildWindowComponent {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Code looked up through AceMeterSpillType.getFromCode. It is also the only ordinal handed
     * back to the window framework.
     */
    private final int typeCode;
    private final SimpleStringProperty labelProperty;

    public AceMeterEyeBuildingElement(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;
        // "-" only shows until the constructor sets or binds the real label below.
        this.labelProperty = new SimpleStringProperty("-");

        // getFromCode returns null for codes not in the enum, so typeCode must be one of the
        // enum's codes.
        AceMeterSpillType type = AceMeterSpillType.getFromCode(typeCode);
        int slotNameIdx = type.getSlotNameIdx();
        if (slotNameIdx == -1) {
            this.labelProperty.set(type.getDescription());
        } else {
            // Input types read the input slot list and output types read the output list, both at
            // the type's slot index.
            AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
            AceSlotNameFacade nameFacade;
            if (type.isInput()) {
                nameFacade = slotsNamesFacade.getSlotNamesIn().get(slotNameIdx);
            } else {
                nameFacade = slotsNamesFacade.getSlotNamesOut().get(slotNameIdx);
            }

            // Recomputed whenever the default flag, the custom name or the module of the slot
            // changes, which are the three dependencies passed last.
            labelProperty.bind(Bindings.createStringBinding(() -> {
                // Only the NET 1 types use slot index 6, so this is true for them alone.
                boolean isNetwork = slotNameIdx >= 6;
                boolean isDefault = nameFacade.isDefaultName();

                if (isDefault) {
                    if (isNetwork) {
                        // A default-named network slot that is not standard gets the module's
                        // description as a prefix, giving "<module description> NET 1 A - IN".
                        AceData.NetworkSlot networkSlot = (AceData.NetworkSlot) nameFacade.getModule();
                        boolean isStandard = networkSlot.isStandard();
                        if (!isStandard) {
                            return networkSlot.getDescription() + " " + type.getDescription();
                        }
                    }

                    return type.getDescription();
                } else {
                    // A non-network custom name gets an empty suffix, so the label keeps a
                    // trailing space, e.g. "Stage ".
                    String suffix = "";
                    if (isNetwork) {
                        String typeDescription = type.getDescription();
                        // Takes the last three words of the description: "NET 1 A - IN" splits to
                        // NET,1,A,-,IN, so the suffix is "A - IN" and a custom name "Stage" gives
                        // "Stage A - IN".
                        String[] split = typeDescription.split(" ");
                        if (split.length >= 3) {
                            suffix = split[split.length - 3] + " " + split[split.length - 2] + " " + split[split.length - 1];
                        }
                    }

                    return nameFacade.getName() + " " + suffix;
                }

            }, nameFacade.nameDefault(), nameFacade.nameProperty(), nameFacade.moduleProperty()));
        }
    }

    public int getTypeCode() {
        return typeCode;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return labelProperty;
    }

    @Override
    public String getLabel() {
        return labelProperty.get();
    }

    /**
     * Meter-eye windows carry no number, so this returns null and getNumber returns -1.
     */
    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{typeCode};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return virtualDeviceFX;
    }

    @Override
    public StageType getStageType() {
        return StageType.METER_EYE;
    }
}
