/*
 * Lays out four EARS info panels, with MADI 1 and MADI 2 in the left column and NET 1 A and NET 1
 * B in the right, so each panel index matches a ProdigyEARSPortEnum code. The constructor builds
 * the grid and then binds each panel's availability to device state. The MADI panels depend on
 * their slot modules and the MADI redundancy mode. The network panels depend on the network 1
 * module, its clock multiplier and how block A is configured. The bindings track the device
 * properties, so panels switch on and off as those values change.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSSettingsPane extends TabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final GridPane earsGrid;
    private final ProdigyEARSInfo[] earsInfos;

    public ProdigyEARSSettingsPane(ProdigyHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        earsGrid = new GridPane();
        earsGrid.setAlignment(Pos.CENTER);
        getChildren().setAll(earsGrid);
        earsInfos = new ProdigyEARSInfo[4];
        for (int col = 0; col < 2; col++) {
            for (int row = 0; row < 2; row++) {
                // col * 2 + row gives 0 and 1 in column 0, and 2 and 3 in column 1.
                ProdigyEARSInfo child = new ProdigyEARSInfo(virtualDeviceFX, col * 2 + row);
                earsInfos[col * 2 + row] = child;
                earsGrid.add(child, col, row);
            }
        }
        earsGrid.add(new Separator(Orientation.VERTICAL), 1, 0, 1, 2);
        initVisibilityBindings();
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public GridPane getEarsGrid() {
        return earsGrid;
    }

    private void initVisibilityBindings() {
        PropertyFX madi1Module = virtualDeviceFX.getStatusProperty("madi1Module");
        BooleanBinding madi1IsEmpty = Bindings.equal(madi1Module.valueProperty(), ProdigyData.MADISlot.EMPTY.getCode());
        PropertyFX madi2Module = virtualDeviceFX.getStatusProperty("madi2Module");
        BooleanBinding madi2IsEmpty = Bindings.equal(madi2Module.valueProperty(), ProdigyData.MADISlot.EMPTY.getCode());
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        BooleanBinding madiRedundancyDisabled = Bindings.equal(madiRedundancyMode.valueProperty(), 0);

        // A MADI panel is usable only with MADI redundancy off (mode 0) and a module present in
        // its slot.
        earsInfos[0].availableProperty().bind(madiRedundancyDisabled.and(madi1IsEmpty.not()));
        earsInfos[1].availableProperty().bind(madiRedundancyDisabled.and(madi2IsEmpty.not()));
        // The note is blank whenever redundancy is off, including when the panel is unavailable
        // because the slot is empty.
        earsInfos[0].naDescriptionProperty().bind(Bindings.when(madiRedundancyDisabled).then("").otherwise("Disable Madi Redundancy to use MADI in EARS"));
        earsInfos[1].naDescriptionProperty().bind(Bindings.when(madiRedundancyDisabled).then("").otherwise("Disable Madi Redundancy to use MADI in EARS"));

        EARSInfo net1AInfo = earsInfos[2];
        EARSInfo net1BInfo = earsInfos[3];
        // Module 1 feeds the NET 1 panels; 2 is NET 1 A's block index, so its port setting is read
        // from earsPort3.
        networkSlotVisibilityBinding(net1AInfo, net1BInfo, 1, 2);
    }

    /**
     * Block A needs only a non-empty slot; block B also needs the slot's clock check to pass and
     * must not be claimed by block A.
     */
    protected void networkSlotVisibilityBinding(EARSInfo netAInfo, EARSInfo netBInfo, int netModuleIndex, int netABlockIndex) {
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Module");
        BooleanBinding slotEmpty = Bindings.equal(moduleProperty.valueProperty(), ProdigyData.NetworkSlot.EMPTY.getCode());
        netAInfo.availableProperty().bind(slotEmpty.not());
        // Modules for which isMadi2Netbase or isUSB holds are treated as having no half port, so
        // on them block A taking its full port does not block B.
        BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase() || fromCode.isUSB();
        }, moduleProperty.valueProperty());
        PropertyFX mulProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Mul");
        PropertyFX internalMulProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        PropertyFX hdSrcProperty = virtualDeviceFX.getProperty("network" + netModuleIndex + "Src");
        // A non-Dante module always passes, while a Dante module passes only for the multiplier
        // pairs FS_1 with internal FS_4, FS_1 with FS_2, and FS_2 with FS_4. With hardware SRC
        // switched on, the module counts as FS_1 whatever its own multiplier, so it passes
        // whenever the internal range is FS_2 or FS_4. FS_1 against internal FS_1 fails.
        BooleanBinding available = Bindings.createBooleanBinding( () -> {
            int moduleCode = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(moduleCode);
            boolean slotIsDante = Objects.equals(module, ProdigyData.NetworkSlot.DANTE_IO) || Objects.equals(module, ProdigyData.NetworkSlot.DANTE_SRC_IO);
            if(slotIsDante) {
                int mulCode = mulProperty.getValue(Integer.class);
                ASMData.ClockRange mul = ASMData.ClockRange.getFromCode(mulCode);
                Boolean isHDSrc = hdSrcProperty.getValue(Boolean.class);
                if(ProdigyData.NetworkSlot.hasHardwareSRC(module) && isHDSrc)
                    mul = ASMData.ClockRange.FS_1;
                int internalMulCode = internalMulProperty.getValue(Integer.class);
                ASMData.ClockRange internalMul = ASMData.ClockRange.getFromCode(internalMulCode);
                return (Objects.equals(mul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_4)) ||
                        (Objects.equals(mul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_2)) ||
                        (Objects.equals(mul, ASMData.ClockRange.FS_2) && Objects.equals(internalMul, ASMData.ClockRange.FS_4));
            } else {
                return true;
            }
        }, moduleProperty.valueProperty(), mulProperty.valueProperty(), internalMulProperty.valueProperty(), hdSrcProperty.valueProperty());
        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (netABlockIndex + 1));
        // When block A holds its own code 2 in earsPort3, which is the value the main port combo
        // writes for 32/32 mode, block B becomes unavailable unless the module has no half port.
        BooleanBinding halfPort = Bindings.and(Bindings.equal(portProperty.valueProperty(), netABlockIndex), withoutHalfPort.not());
        netBInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(available));
    }
}
