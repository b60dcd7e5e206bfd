/*
 * Lays out four EARS info panels in a 2×2 grid and binds whether each one can be used to live
 * device status. Panels 0 and 1 depend on the two MADI module slots and the MADI redundancy mode.
 * Panels 2 and 3 depend on network module 1, its clock multiplier and hardware-SRC setting, the
 * internal clock range and the port set for block 2. All bindings are built once in the
 * constructor and then follow property changes.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSSettingsPane extends TabStackPane {
    private final GridPane earsGrid;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Panel index is col * 2 + row, so column 0 holds panels 0 (top) and 1 (bottom), and column 1
     * holds panels 2 and 3.
     */
    private final ProdigyEARSInfo[] earsInfos;

    public ProdigyEARSSettingsPane(ProdigyHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.earsGrid = new GridPane();
        this.earsGrid.setAlignment(Pos.CENTER);
        getChildren().setAll(this.earsGrid);

        this.earsInfos = new ProdigyEARSInfo[4];

        for (int col = 0; col < 2; col++) {
            for (int row = 0; row < 2; row++) {
                // For example, col 1 and row 0 give index 2.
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
        // A slot counts as empty when its status value equals the code of MADISlot.EMPTY.
        final BooleanBinding madi1IsEmpty = Bindings.equal(madi1Module.valueProperty(), ProdigyData.MADISlot.EMPTY.getCode());
        PropertyFX madi2Module = virtualDeviceFX.getStatusProperty("madi2Module");
        final BooleanBinding madi2IsEmpty = Bindings.equal(madi2Module.valueProperty(), ProdigyData.MADISlot.EMPTY.getCode());
        PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        final BooleanBinding madiRedundancyDisabled = Bindings.equal(madiRedundancyMode.valueProperty(), 0);
        // A MADI block can be used only when MADI redundancy is off (mode 0) and its slot is
        // fitted.
        earsInfos[0].availableProperty().bind(Bindings.and(madiRedundancyDisabled, madi1IsEmpty.not()));
        earsInfos[1].availableProperty().bind(Bindings.and(madiRedundancyDisabled, madi2IsEmpty.not()));
        // The message covers only the redundancy case; for an empty slot with redundancy off the
        // description stays blank.
        earsInfos[0].naDescriptionProperty().bind(
                Bindings.when(madiRedundancyDisabled)
                        .then("")
                        .otherwise("Disable Madi Redundancy to use MADI in EARS"));
        earsInfos[1].naDescriptionProperty().bind(
                Bindings.when(madiRedundancyDisabled)
                        .then("")
                        .otherwise("Disable Madi Redundancy to use MADI in EARS"));

        // Panels 2 and 3 are the A and B blocks of network module 1.
        EARSInfo net1AInfo = earsInfos[2];
        EARSInfo net1BInfo = earsInfos[3];

        // Module index 1 and A block index 2 make this read network1Module, network1Mul,
        // network1Src and earsPort3.
        networkSlotVisibilityBinding(net1AInfo, net1BInfo, 1, 2);
    }

    /**
     * The A block needs only a fitted slot. The B block also needs the A block not to take the
     * whole port, and, for Dante modules, a clock setting that leaves room for it.
     */
    protected void networkSlotVisibilityBinding(EARSInfo netAInfo, EARSInfo netBInfo, int netModuleIndex, int netABlockIndex) {
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Module");
        final BooleanBinding slotEmpty = Bindings.equal(moduleProperty.valueProperty(), ProdigyData.NetworkSlot.EMPTY.getCode());
        netAInfo.availableProperty().bind(slotEmpty.not());

        // Recomputed only when the module status changes.
        BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase();
        }, moduleProperty.valueProperty());

        PropertyFX mulProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Mul");
        PropertyFX internalMulProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        PropertyFX hdSrcProperty = virtualDeviceFX.getProperty("network" + netModuleIndex + "Src");

        // For Dante modules the result is true only for these pairs of effective stream multiplier
        // and internal clock range: FS_1 with FS_4, FS_1 with FS_2, and FS_2 with FS_4. Every
        // other module type passes. All four values are listed as dependencies, so the binding
        // recomputes when any of them changes.
        BooleanBinding available = Bindings.createBooleanBinding(() -> {
            int moduleCode = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(moduleCode);
            boolean slotIsDante = Objects.equals(module, ProdigyData.NetworkSlot.DANTE_IO) || Objects.equals(module, ProdigyData.NetworkSlot.DANTE_SRC_IO);
            if (slotIsDante) {
                int mulCode = mulProperty.getValue(Integer.class);
                ProdigyData.ClockRange mul = ProdigyData.ClockRange.getFromCode(mulCode);

                Boolean isHDSrc = (Boolean) hdSrcProperty.getValue(Boolean.class);
                // With hardware SRC switched on, the stream is treated as FS_1 whatever the Mul
                // status says. For example, Mul FS_2 with SRC on and internal FS_2 gives FS_1 with
                // FS_2, which is true.
                if (ProdigyData.NetworkSlot.hasHardwareSRC(module) && isHDSrc) {
                    mul = ProdigyData.ClockRange.FS_1;
                }

                int internalMulCode = internalMulProperty.getValue(Integer.class);
                ProdigyData.ClockRange internalMul = ProdigyData.ClockRange.getFromCode(internalMulCode);

                // For example, Mul FS_2 with SRC off and internal FS_2 matches none of the pairs,
                // so it is false.
                return (Objects.equals(mul, ProdigyData.ClockRange.FS_1) &&
                        Objects.equals(internalMul, ProdigyData.ClockRange.FS_4)) ||
                        (Objects.equals(mul, ProdigyData.ClockRange.FS_1) &&
                                Objects.equals(internalMul, ProdigyData.ClockRange.FS_2)) ||
                        (Objects.equals(mul, ProdigyData.ClockRange.FS_2) &&
                                Objects.equals(internalMul, ProdigyData.ClockRange.FS_4));
            } else {
                return true;
            }
        }, moduleProperty.valueProperty(), mulProperty.valueProperty(), internalMulProperty.valueProperty(), hdSrcProperty.valueProperty());

        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (netABlockIndex + 1));
        // Half-port is true when earsPort<netABlockIndex+1> holds netABlockIndex itself and the
        // module is not MADI-to-Netbase. Here that means earsPort3 equals 2.
        final BooleanBinding halfPort = Bindings.and(Bindings.equal(portProperty.valueProperty(), netABlockIndex), slotIsMadiNetbase.not());
        // The B block needs all three: a fitted slot, no half-port on A, and the clock check
        // passing.
        netBInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(available));
    }
}
