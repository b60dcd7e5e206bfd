/*
 * Supplies the content of the spilled EARS child window: each time the window's component changes,
 * it builds a fresh spilled info pane for the selected EARS block and places it in the center.
 * Depending on the port, it then binds the pane's availability to device state: for MADI ports,
 * the combined MADI redundancy mode; for NET_A, whether the network module slot is empty; for
 * NET_B, the same slot check, the module type and whether NET_A is in half-port mode.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.stage;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.panes.Andiamo3EARSInfo;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSSpillStageContent extends EARSSpillStageContent {

    public Andiamo3EARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // With no new component, nothing is rebuilt and only the base class handling applies.
        if (newValue == null)
            return;
        VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
        int earsIndex = newValue.getEarsIndex();
        Andiamo3Data.EARSPortEnum thePort = Andiamo3Data.EARSPortEnum.getFromCode(earsIndex);
        // A new pane is created on every change; passing true turns on the pane's routing-bank
        // overlay.
        content = new Andiamo3EARSInfo(virtualDeviceFX, thePort, true);

        Andiamo3EARSInfo castContent = (Andiamo3EARSInfo) content;
        // Ports not listed here get no availability binding from this class.
        switch (thePort) {
            case MADI_1:
            case MADI_2:
                initMadiVisibilityBinding(virtualDeviceFX, castContent);
                break;
            case NET_A:
                initNetAVisibilityBinding(virtualDeviceFX, castContent);
                break;
            case NET_B:
                initNetBVisibilityBinding(virtualDeviceFX, castContent);
                break;
            default:
                break;
        }
        setContent(content, ChildStageContent.ContentPos.CENTER);
    }


    private void initMadiVisibilityBinding(VirtualDeviceFX virtualDeviceFX, Andiamo3EARSInfo earsInfo) {
        //disable MADI EARS if needed
        BooleanBinding madiRedundancyOff = Bindings.equal(Andiamo3Facade.getInstance(virtualDeviceFX)
                .combinedMadiRedModeProperty(), Andiamo3Data.MadiRedundancyMode.OFF);
        // The explanation text is empty while MADI redundancy is OFF and is set only while the
        // block is unavailable.
        StringBinding madiRedStringBinding = Bindings.when(madiRedundancyOff.not())
                .then("Disable Madi Redundancy to use MADI in EARS").otherwise("");
        earsInfo.availableProperty().bind(madiRedundancyOff);
        earsInfo.naDescriptionProperty().bind(madiRedStringBinding);
    }

    private void initNetAVisibilityBinding(VirtualDeviceFX virtualDeviceFX, Andiamo3EARSInfo earsInfo) {
        //disable NETA EARS if the port is empty
        ReadOnlyObjectProperty<Andiamo3Data.ModuleType> netModuleType = Andiamo3Facade.getInstance(virtualDeviceFX)
                .getModuleTypeFacade(6)
                .moduleTypeStatusProperty();
        // NET_A is available for any module type except EMPTY.
        BooleanBinding netSlotEmpty = Bindings.equal(netModuleType, Andiamo3Data.ModuleType.EMPTY);
        earsInfo.availableProperty().bind(netSlotEmpty.not());
    }

    private void initNetBVisibilityBinding(VirtualDeviceFX virtualDeviceFX, Andiamo3EARSInfo earsInfo) {
        //disable NETB EARS if the port is empty or holds a Dante module
        ReadOnlyObjectProperty<Andiamo3Data.ModuleType> netModuleType = Andiamo3Facade.getInstance(virtualDeviceFX)
                .getModuleTypeFacade(6)
                .moduleTypeStatusProperty();
        BooleanBinding netSlotEmpty = Bindings.equal(netModuleType, Andiamo3Data.ModuleType.EMPTY);
        //enabled only if not empty and not a Dante module
        earsInfo.availableProperty().bind(Bindings.and(netSlotEmpty.not(),
                Bindings.createBooleanBinding(() -> {
                    Andiamo3Data.ModuleType type = netModuleType.get();
                    return !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_IO) &&
                            !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_SRC_IO);
                }, netModuleType)));

        //disable the netb ears if net a is in networkPortExpansion mode (half port)
        BooleanBinding halfPort = Andiamo3Facade.getInstance(virtualDeviceFX)
                .getEARSFacade(Andiamo3Data.EARSPortEnum.NET_A).portProperty()
                .isEqualTo(Andiamo3Data.EARSPortEnum.NET_A);
        // Example: a non-empty slot with a non-Dante module makes NET_B available, but it becomes
        // unavailable as soon as NET_A's port is set to NET_A, or if the module status is
        // DANTE_IO, DANTE_SRC_IO or EMPTY.
        earsInfo.availableProperty().bind(netSlotEmpty.not().and(halfPort.not())
                .and(Bindings.createBooleanBinding(() -> {
                    Andiamo3Data.ModuleType type = netModuleType.get();
                    return !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_IO) &&
                            !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_SRC_IO);
                }, netModuleType)));
    }
}
