/*
 * Builds the Prodigy version of the EARS spill window content. Each time the building element
 * changes, a new ProdigyEARSInfo is created for that device and EARS index, and its availability
 * is bound to live device properties chosen by port. The content is then placed in the centre of
 * the window. MADI ports depend on the redundancy mode and on a fitted module, and NET A ports on
 * a fitted network module. NET B ports also depend on the matching A port assignment and, for
 * Dante modules, on clock ranges.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.stage;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSInfo;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSPortEnum;
import pro.alvetro.directout.redundancy.panes.EARSInfo;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSSpillStageContent extends EARSSpillStageContent {

    public ProdigyEARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
        // Runs after super(...) has finished, so the base class setup is complete before the
        // Prodigy colours are applied.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // A null new element leaves the previous content in place; only a non-null element
        // rebuilds and rebinds it.
        if (newValue != null) {
            final VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
            final int earsIndex = newValue.getEarsIndex();
            content = new ProdigyEARSInfo(virtualDeviceFX, earsIndex, true);

            // The EARS index is used directly as the port code; each port picks a module index
            // and, for B ports, the block index of the matching A port, e.g. NET_2_B uses network
            // module 2 and block 4.
            ProdigyEARSPortEnum port = ProdigyEARSPortEnum.getFromCode(earsIndex);

            switch (port) {
                case MADI_1 -> madiSlotVisibilityBinding(virtualDeviceFX, content, 1);
                case MADI_2 -> madiSlotVisibilityBinding(virtualDeviceFX, content, 2);
                case NET_1_A -> netASlotVisibilityBinding(virtualDeviceFX, content, 1);
                case NET_1_B -> netBSlotVisibilityBinding(virtualDeviceFX, content, 1, 2);
                case NET_2_A -> netASlotVisibilityBinding(virtualDeviceFX, content, 2);
                case NET_2_B -> netBSlotVisibilityBinding(virtualDeviceFX, content, 2, 4);
            }

            setContent(content, ChildStageContent.ContentPos.CENTER);
        }
    }

    private void madiSlotVisibilityBinding(VirtualDeviceFX virtualDeviceFX, EARSInfo content, final int madiModuleIndex) {
        // MADI is usable only while madiRedundancyMode equals 0 and this slot's module status is
        // not EMPTY, e.g. index 2 reads the madi2Module status.
        final PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        final BooleanBinding madiRedundancyDisabled = Bindings.equal(madiRedundancyMode.valueProperty(),
                0);

        final PropertyFX madiModule = virtualDeviceFX.getStatusProperty("madi" + madiModuleIndex + "Module");
        final BooleanBinding madiIsEmpty = Bindings.equal(madiModule.valueProperty(),
                ProdigyData.MADISlot.EMPTY.getCode());

        content.availableProperty().bind(Bindings.and(madiRedundancyDisabled, madiIsEmpty.not()));
        // The explanation depends only on the redundancy mode, so an empty MADI slot with
        // redundancy off is unavailable with a blank description.
        content.naDescriptionProperty().bind(Bindings.when(madiRedundancyDisabled)
                .then("")
                .otherwise("Disable Madi Redundancy to use MADI in EARS"));
    }

    protected void netASlotVisibilityBinding(VirtualDeviceFX virtualDeviceFX, EARSInfo content, final int netModuleIndex) {
        final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Module");
        // An A port is available whenever its network slot holds any module other than EMPTY.
        final BooleanBinding slotEmpty = Bindings.equal(moduleProperty.valueProperty(), ProdigyData.NetworkSlot.EMPTY.getCode());

        content.availableProperty().bind(slotEmpty.not());
    }

    protected void netBSlotVisibilityBinding(VirtualDeviceFX virtualDeviceFX, EARSInfo netBInfo, final int netModuleIndex, final int netABlockIndex) {
        final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Module");
        final BooleanBinding slotEmpty = Bindings.equal(moduleProperty.valueProperty(), ProdigyData.NetworkSlot.EMPTY.getCode());
        // True for MADI-to-Netbase and USB modules; for these the A port assignment below never
        // blocks the B port.
        final BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase() || fromCode.isUSB();
        }, moduleProperty.valueProperty());

        final PropertyFX mulProperty = virtualDeviceFX.getStatusProperty("network" + netModuleIndex + "Mul");
        final PropertyFX internalMulProperty = virtualDeviceFX.getStatusProperty("currentClockRange");

        // Dante modules are only available for the listed network/internal clock range combinations
        final BooleanBinding available = Bindings.createBooleanBinding(() -> {
            final int moduleCode = moduleProperty.getValue(Integer.class);
            final ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(moduleCode);

            final boolean slotIsDante = Objects.equals(module, ProdigyData.NetworkSlot.DANTE_IO)
                    || Objects.equals(module, ProdigyData.NetworkSlot.DANTE_SRC_IO);

            if (slotIsDante) {
                final int mulCode = mulProperty.getValue(Integer.class);
                final int internalMulCode = internalMulProperty.getValue(Integer.class);

                final ASMData.ClockRange mul = ASMData.ClockRange.getFromCode(mulCode);
                final ASMData.ClockRange internalMul = ASMData.ClockRange.getFromCode(internalMulCode);

                // Only three pairs of network multiplier and internal range pass, so equal pairs
                // such as FS_1/FS_1 and every other combination make a Dante B port unavailable.
                return (Objects.equals(mul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_4))
                        || (Objects.equals(mul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_2))
                        || (Objects.equals(mul, ASMData.ClockRange.FS_2) && Objects.equals(internalMul, ASMData.ClockRange.FS_4));
            } else {
                // Non-Dante modules never restrict the B port here; empty slots are excluded
                // separately by slotEmpty.
                return true;
            }

        }, moduleProperty.valueProperty(), mulProperty.valueProperty(), internalMulProperty.valueProperty());

        // The assignment property is numbered one above the block index, so block 2 reads
        // earsPort3 and block 4 reads earsPort5; the B port is half-port blocked when that
        // property equals the block index itself.
        final PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (netABlockIndex + 1));
        final BooleanBinding halfPort = Bindings.and(
                Bindings.equal(portProperty.valueProperty(), netABlockIndex),
                withoutHalfPort.not()
        );
        // All three must hold: a module is fitted, the A port is not holding the half port, and
        // the Dante clock check passes.
        netBInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(available));
    }

}
