/*
 * Describes the pop-out meter window for one spill type of a device, supplying its stage type, its
 * parent (the device), an identifying ordinal and a live title. The title comes from
 * MeterSpillType: types without a slot index use their fixed description, while slot-based types
 * bind to the slot's name facade so that the title follows renames and module changes. The window
 * has no number.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMeterEyeBuildingElement implements StageBuildingElement, ChildWindowComponent {
    private final VirtualDeviceFX virtualDeviceFX;
    private final int typeCode;
    private final SimpleStringProperty labelProperty;

    public ProdigyMeterEyeBuildingElement(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;
        // Placeholder text; both branches below replace it, either by setting it or by binding it.
        labelProperty = new SimpleStringProperty("-");
        MeterSpillType type = MeterSpillType.getFromCode(typeCode);
        int slotNameIdx = type.getSlotNameIdx();
        // A slot index of -1 marks a type that is not tied to a named slot, so its description
        // alone is used.
        if (slotNameIdx == -1) {
            labelProperty.set(type.getDescription());
        } else {
            ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
            ProdigySlotNameFacade nameFacade;
            // The input flag of the type decides whether the index refers to the input or the
            // output slot names.
            if (type.isInput()) {
                nameFacade = slotsNamesFacade.getSlotNamesIn().get(slotNameIdx);
            } else {
                nameFacade = slotsNamesFacade.getSlotNamesOut().get(slotNameIdx);
            }
            // The binding is recomputed whenever the default-name flag, the slot name or the slot
            // module changes.
            labelProperty.bind(Bindings.createStringBinding(() -> {
                // Slot indices 10 through 15 are treated as network slots.
                boolean isNetwork = slotNameIdx >= 10 && slotNameIdx <= 15;
                boolean isDefault = nameFacade.isDefaultName();
                if (isDefault) {
                    if (isNetwork) {
                        // The module of a network slot is expected to be a
                        // ProdigyData.NetworkSlot.
                        ProdigyData.NetworkSlot networkSlot = (ProdigyData.NetworkSlot) nameFacade.getModule();
                        // A non-standard network module puts its own description in front of the
                        // type description; a standard one falls through to the plain description.
                        if (!networkSlot.isStandard()) {
                            return networkSlot.getDescription() + " " + type.getDescription();
                        }
                    }
                    return type.getDescription();
                } else {
                    String suffix = "";
                    if (isNetwork) {
                        String typeDescription = type.getDescription();
                        // For a renamed network slot, the last three space-separated words of the
                        // type description follow the custom name; for example "w1 w2 w3 w4" gives
                        // "w2 w3 w4", and a description with fewer than three words leaves the
                        // suffix empty.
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

    @Override
    public int[] getBuildingElementOrdinals() {
        // The type code is the only ordinal that identifies this window.
        return new int[]{getTypeCode()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return this.virtualDeviceFX;
    }

    @Override
    public StageType getStageType() {
        return StageType.METER_EYE;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return labelProperty;
    }

    @Override
    public String getLabel() {
        return labelProperty().get();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // This window has no number property, and getNumber returns -1 to match.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
