/*
 * Shared base for input slot meters such as the A to D variants, which differ in slot index. It
 * adds the network slot as a further control parameter. After the base setup, setup binds the sync
 * status to that slot's lock status and installs a double-click shortcut to the input's tab. It
 * also fixes the spill type by name, reads the channel mode from the slot's status property and
 * takes channels from the facade's input channels for the network slot.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.input;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.MavenMadiNetbaseMosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class MavenMadiNetbaseInputMosEyecMeter extends MavenMadiNetbaseMosEyecMeter {

  /**
   * A different key from the inherited slot index key, so both values are kept in the parameters;
   * this constant hides the inherited one of the same name.
   */
  public static final String PARAMETER_SLOT = "theSlot";

  protected BasicMavenFacade.Slot theSlot;

  public MavenMadiNetbaseInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, int slotIdx, BasicMavenFacade.Slot theSlot) {
    super(virtualDeviceFX,
            rows,
            columns,
            height,
            width,
            spacing,
            ledMargin,
            moduleFacade,
            slotIdx,
            new DefaultControlParameter(PARAMETER_SLOT, theSlot)
    );
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    // Sets slotIdx, which the facade lookup and the tab lookup below both read.
    super.setup(virtualDeviceFX);
    this.theSlot = (BasicMavenFacade.Slot) getParameters().get(PARAMETER_SLOT);
    // Network index relative to NETWORK1, so NETWORK1 itself gives 0.
    int netIdx = this.theSlot.getCode() - BasicMavenFacade.Slot.NETWORK1.getCode();
    ProdigyMadi2SlotFacade slotFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(netIdx).getMadi2ModuleFacade().getSlotFacade(this.slotIdx);
    this.syncStatusProperty().bind(slotFacade.lockSyncInStatusProperty());
    TabKey[] tmp = BasicMavenFacade.getSpecificNetInputTab(theSlot, slotIdx);
    // With no specific tab for this slot, no click handler is installed, though the sync status is
    // already bound.
    if (Objects.isNull(tmp)) {
      return;
    }
    TabKey[] goTo = ArraysUtils.prepend(
            tmp,
            new TabKey[] {MavenTabNames.INPUT}
    );
    this.setOnMouseClicked(event -> {
      // Only a primary-button click with a count of two or more navigates; other clicks are
      // ignored.
      if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
        return;
      }
    });
  }

  @Override
  protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
    return slotFacade.chModeStatusProperty();
  }

  @Override
  protected ObservableObjectValue<MavenMeterSpillType> getSpillTypeBinding() {
    int moduleIdx = this.moduleFacade.getIdx();
    // slot index 0 maps to letter 'A'
    char slotCh = (char) ('A' + (char) this.slotIdx);
    // Example: module index 0 and slot index 2 give "MADI_NETBASE_1_C_IN"; valueOf throws
    // IllegalArgumentException if no constant has that name.
    String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
    MavenMeterSpillType type = MavenMeterSpillType.valueOf(typeName);
    // A constant property, so the spill type bound in linkToProperties never changes afterwards.
    return new SimpleObjectProperty<MavenMeterSpillType>(type);
  }

  @Override
  protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
    // Unchecked cast; the element type is whatever the facade returns for the network slot.
    return (List<C>) MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getInputChannelsFromSlot(this.theSlot);
  }
}
