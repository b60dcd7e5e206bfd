/*
 * Base for meters that show one slot's window of a device's channel list for a MADI module. The
 * constructor packs the module facade and slot index into the control parameters, and setup reads
 * them back. linkToProperties, which needs those two fields, then binds the spill type, the clock
 * range from the clock facade, and a channel count derived from the slot's channel mode and that
 * clock range. updateStatus hands the list, offset and count to changeChannels. Subclasses supply
 * the channel list, mode property and spill type.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.maven.moseyec.MavenMosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class MavenMadiNetbaseMosEyecMeter extends MavenMosEyecMeter {

  /**
   * Keys under which the constructor stores the module facade and slot index; setup reads them
   * back with the same keys.
   */
  public static final String PARAMETER_MODULE = "module_facade";
  public static final String PARAMETER_SLOT = "slotIdx";

  protected BasicMadi2ModuleFacade moduleFacade;
  protected int slotIdx;
  /**
   * Bound to the clock facade's current clock range in linkToProperties; subclasses also list it
   * as a dependency of their own offset bindings.
   */
  protected ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

  protected ReadOnlyIntegerWrapper myChannelNumber;
  /**
   * First channel index of this meter's window; it is left unbound at 0 here, so a subclass that
   * does not bind it shows channels from the start of the list.
   */
  @DefaultListenable
  protected ReadOnlyIntegerWrapper myChannelOffset;
  private List<ChannelFX> myChannels;

  public MavenMadiNetbaseMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                                      int rows,
                                      int columns,
                                      double height,
                                      double width,
                                      double spacing,
                                      double ledMargin,
                                      BasicMadi2ModuleFacade moduleFacade,
                                      int slotIdx,
                                      DefaultControlParameter... parameters
  ) {
    super(virtualDeviceFX,
            rows,
            columns,
            height,
            width,
            spacing,
            ledMargin,
            ArraysUtils.append(
                    parameters,
                    new DefaultControlParameter(PARAMETER_MODULE, moduleFacade),
                    new DefaultControlParameter(PARAMETER_SLOT, slotIdx)
            )
    );
  }

  public void setup(VirtualDeviceFX virtualDeviceFX) {
    // Fills the fields that linkToProperties reads, so it has to run before linkToProperties; the
    // casts fail if the stored values have other types.
    moduleFacade = (BasicMadi2ModuleFacade) getParameters().get(PARAMETER_MODULE);
    slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    this.spillTypeProperty().bind(getSpillTypeBinding());
    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    MavenClockFacade clockFacade = theFacade.getClockFacade();
    this.clockRange = new ReadOnlyObjectWrapper<>();
    this.clockRange.bind(clockFacade.currentClockRangeStatusProperty());
    this.myChannels = getChannelList(virtualDeviceFX);
    ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slotIdx);
    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> myChModeProperty = getChModeProperty(slotFacade);
    this.myChannelNumber = new ReadOnlyIntegerWrapper(0);
    // Recomputed whenever the slot's channel mode or the clock range changes, since
    // ChannelCount.getChannelNumber takes the clock range as input.
    this.myChannelNumber.bind(Bindings.createIntegerBinding(
            () -> {
              ProdigyMadi2SlotFacade.ChannelCount chMode = myChModeProperty.get();
              ASMData.ClockRange multiplier = clockRange.get();
              return chMode.getChannelNumber(multiplier);
            },
            myChModeProperty,
            clockRange
    ));
    // Created last, after clockRange, so subclasses can bind it only after calling
    // super.linkToProperties.
    this.myChannelOffset = new ReadOnlyIntegerWrapper(0);
  }

  @Override
  public void updateStatus() {
    // The offset is read as a current value, while the count is passed as the live property.
    int startingChannel = this.myChannelOffset.get();
    changeChannels(
            this.myChannels,
            startingChannel,
            this.myChannelNumber
    );
  }

  protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

  protected abstract ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade);

  protected abstract ObservableObjectValue<MavenMeterSpillType> getSpillTypeBinding();
}
