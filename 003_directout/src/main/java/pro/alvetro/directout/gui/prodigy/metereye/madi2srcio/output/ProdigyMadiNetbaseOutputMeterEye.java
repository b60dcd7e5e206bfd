/*
 * Meter eye for the output side of a MADI netbase module slot. It meters the whole flattened
 * output channel list, follows the slot's channel mode property and uses one spill type built from
 * the module index and slot letter. It also copies the device's per-module network mute-all
 * property into myMuteAll. init must create myMuteAll before linkToProperties binds it, and
 * updateStatus pushes the current value through setMuteAll after the superclass update.
 */
package pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.ProdigyMadiNetbaseMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Extends the ProdigyMadiNetbaseMeterEye to implement the output channels common behaviour
 *
 * a. use the output channel list and the output spill type
 * b. bind the mute all state to the module's network mute all property
 */
public abstract class ProdigyMadiNetbaseOutputMeterEye extends ProdigyMadiNetbaseMeterEye {

  /**
   * Holds the module's network mute-all state: created false in init, bound in bindMuteAllProperty
   * and read on each updateStatus.
   */
  @DefaultListenable
  protected BooleanProperty myMuteAll;

  public ProdigyMadiNetbaseOutputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, int startChannel, DefaultControlParameter... parameters) {
    super(virtualDeviceFX, moduleFacade, slotIdx, startChannel, parameters);
  }

  @Override
  protected void init(VirtualDeviceFX virtualDeviceFX) {
    super.init(virtualDeviceFX);
    // Created here, not in linkToProperties, so that bindMuteAllProperty has a property to bind
    // when linking runs.
    this.myMuteAll = new SimpleBooleanProperty(false);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);

    bindMuteAllProperty(virtualDeviceFX);
  }

  @Override
  public void updateStatus() {
    super.updateStatus();

    // Read after the superclass update, so the mute-all display reflects the bound device property
    // at this moment.
    boolean muteAll = myMuteAll.get();
    setMuteAll(muteAll);
  }

  @Override
  protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
    // Unchecked cast to the caller's channel type; the full flattened output list is returned, not
    // a slice.
    return (List<C>) virtualDeviceFX.getFlattenChannelOutList();
  }

  @Override
  protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
    return slotFacade.chModeProperty();
  }

  @Override
  protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
    int moduleIdx = moduleFacade.getIdx();
    // Slot index 0 gives 'A' and 1 gives 'B'.
    char slotCh = (char) ('A' + (char)slotIdx);

    // For example, module index 0 and slot index 1 give "MADI_NETBASE_1_B_OUT"; valueOf throws
    // IllegalArgumentException if no constant has that name.
    String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
    MeterSpillType type =MeterSpillType.valueOf(typeName);
    // A fixed property: the spill type never changes after this call.
    return new SimpleObjectProperty<>(type);
  }

  protected void bindMuteAllProperty(VirtualDeviceFX virtualDeviceFX) {
    // The property name uses the 1-based module number, so module index 0 reads "muteAllNetwork1";
    // the binding re-reads the value as a Boolean whenever it changes.
    PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
    myMuteAll.bind(Bindings
        .createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class),
            muteAllProperty.valueProperty())
    );
  }

}
