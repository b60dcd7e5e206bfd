/*
 * Produces the window label for one meter view, chosen by a numeric type code, and identifies that
 * view to the stage framework as a METER_EYE child of its device. The constructor resolves the
 * code to a MavenMeterSpillType. Types with no slot name index get a fixed label; the others bind
 * the label to the matching input or output slot name, so it follows renames and module changes.
 * The remaining methods report the type code, the device and fixed stage metadata.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenMeterEyeBuildingElement implements StageBuildingElement, ChildWindowComponent {
    private final VirtualDeviceFX virtualDeviceFX;
    private final int typeCode;

    private final SimpleStringProperty labelProperty;

    /**
     * typeCode must be a code of MavenMeterSpillType, otherwise getFromCode returns null and the
     * next call throws NullPointerException.
     */
    public MavenMeterEyeBuildingElement(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;

        // Starting text, replaced at once either by the fixed description or by the binding below.
        this.labelProperty = new SimpleStringProperty("-");

        MavenMeterSpillType type = MavenMeterSpillType.getFromCode(typeCode);
        int slotNameIdx = type.getSlotNameIdx();
        if(slotNameIdx == -1) {
            this.labelProperty.set(type.getDescription());
        } else {

            MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(this.virtualDeviceFX);
            MavenSlotNameFacade nameFacade;
            // The type's input flag picks which list slotNameIdx indexes, e.g. NET2_B_OUT reads
            // getSlotNamesOut().get(5).
            if(type.isInput()) {
                nameFacade = (MavenSlotNameFacade) slotsNamesFacade.getSlotNamesIn().get(slotNameIdx);
            } else {
                nameFacade = (MavenSlotNameFacade) slotsNamesFacade.getSlotNamesOut().get(slotNameIdx);
            }

            this.labelProperty.bind((ObservableValue) Bindings.createStringBinding(() -> {
                // Slot name indexes 4 and 5 are the two network slots, and only those add the
                // type's sub-channel text.
                boolean isNetwork = slotNameIdx >= 4 && slotNameIdx <= 5;

                boolean isDefault = nameFacade.isDefaultName();

                if(isDefault) {
                    if(isNetwork) {
                        MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) nameFacade.getModule();
                        // A non-standard network module puts its own description before the type
                        // description; a standard module shows the plain type description.
                        if(!networkSlot.isStandard()) {
                            return networkSlot.getDescription() + " " + type.getDescription();
                        }
                    }
                    return type.getDescription();
                }

                // With a custom name, network types append the last three words of the
                // description: "NET 1 A - IN" splits into five words, so the suffix is "A - IN"
                // and a slot named Stage shows "Stage A - IN". Other types leave the suffix empty.
                String suffix = "";
                if(isNetwork) {
                    String typeDescription = type.getDescription();
                    String[] split = typeDescription.split(" ");
                    if(split.length >= 3) {
                        suffix = split[split.length - 3] + " " + split[split.length - 2] + " " + split[split.length - 1];
                    }
                }
                
                return nameFacade.getName() + " " + suffix;
            }, new Observable[] { nameFacade.nameDefault(), nameFacade.nameProperty(), nameFacade.moduleProperty() }));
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
     * There is no per-instance number: numberProperty returns null and getNumber returns -1.
     */
    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    /**
     * The type code is the element's only ordinal.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] { typeCode };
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
