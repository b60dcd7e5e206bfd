package pro.alvetro.directout.gui.prodigy.metereye.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Extends the ProdigyMeterEye to implement Network 1, Network 2 common behaviour
 *
 * a. initialize the spill type property
 * b. bind the mute all state
 * c. compute the number of channels to show from the host and cards clock ranges
 */
public abstract class ProdigyLegacyNetbaseDuoMeterEye extends ProdigyMeterEye {

  /**
   * Keys under which the constructor stores its arguments as parameters; init reads them back.
   */
  public static final String PARAMETER_MODULE = "module_facade";
  private static final String PARAMETER_IDX_NET ="netIdx";
  public static final String PARAMETER_BLOCK = "block";

  protected BasicNetbaseDuoModuleFacade moduleFacade;
  protected int netIdx;
  protected int blockIdx;
  protected List<ChannelFX> myChannels;
  protected ReadOnlyIntegerWrapper myChannelNumber;
  @DefaultListenable protected BooleanProperty myMuteAll; // bound to the device's mute all property, if any
  @DefaultListenable
  protected ReadOnlyIntegerWrapper myChannelOffset; // used for changeChannels(myChannels, myChannelOffset, myChannelNumber)

  public ProdigyLegacyNetbaseDuoMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx, int blockIdx, BasicNetbaseDuoModuleFacade moduleFacade, DefaultControlParameter... parameters) {
    super(virtualDeviceFX, radius, ArraysUtils.append(parameters, new DefaultControlParameter(PARAMETER_MODULE, moduleFacade), new DefaultControlParameter(PARAMETER_IDX_NET, netIdx), new DefaultControlParameter(PARAMETER_BLOCK, blockIdx)) );
  }

  @Override
  protected void init(VirtualDeviceFX virtualDeviceFX) {
    // The constructor passes these values only as named parameters to the superclass, so init
    // reads them back from there.
    this.moduleFacade =  (BasicNetbaseDuoModuleFacade)getParameters().get(PARAMETER_MODULE);
    this.netIdx = (int)getParameters().get(PARAMETER_IDX_NET);
    this.blockIdx = (int)getParameters().get(PARAMETER_BLOCK);

    // compute and initialize spill type property
    MeterSpillType initVal = getTheSpillType();
    // getTheSpillType reads moduleFacade and blockIdx, so both must be assigned before this call.
    this.spillType.set(initVal);

    myMuteAll = new SimpleBooleanProperty(false);
    PropertyFX muteAllProperty = virtualDeviceFX.getProperty(getMuteAllString());
    // Without the device property the meter keeps mute all false.
    if( !Objects.isNull(muteAllProperty) ) {
      myMuteAll.bind(Bindings
          .createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class),
              muteAllProperty.valueProperty())
      );
    }
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    PropertyFX clockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
    ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange =  new ReadOnlyObjectWrapper<>();
    // Converts the raw status code into a ClockRange each time the status property changes.
    clockRange.bind(
        Bindings.createObjectBinding(  ()-> {
          Integer code = clockRangeProperty.getValue(Integer.class);
          return ASMData.ClockRange.getFromCode(code);
        }, clockRangeProperty.valueProperty() )
    );

    this.myChannels = getChannelList(virtualDeviceFX);
    this.myChannelNumber = new ReadOnlyIntegerWrapper(0);

    // Recomputed when the host clock range or either card's source rate status changes. A block
    // index other than 0 or 1 gives 0 channels.
    this.myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
      int res = 0;

      ASMData.ClockRange hostRange = clockRange.get();
      ASMData.ClockRange card1Range = this.moduleFacade.getSlotFacade(0).getSrcFsStatus();
      ASMData.ClockRange card2Range = this.moduleFacade.getSlotFacade(1).getSrcFsStatus();

      if (this.blockIdx ==0){
        res = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
      } else if (this.blockIdx ==1) {
        // Block 1 depends on the host range and both card ranges; block 0 depends on the host
        // range only.
        res = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);
      }

      return res;
    }, clockRange, this.moduleFacade.getSlotFacade(0).srcFsStatusProperty(),  this.moduleFacade.getSlotFacade(1).srcFsStatusProperty() )
    );

    // Created here, after the channel count, so subclasses that bind it must call
    // super.linkToProperties first. Unbound, it stays 0.
    myChannelOffset = new ReadOnlyIntegerWrapper(0);

  }

  @Override
  public void updateStatus() {
    // Mute all is pushed on every status update, since the binding does not apply it to the meter.
    boolean muteAll = myMuteAll.get();
    setMuteAll(muteAll);

    int theOffset = myChannelOffset.get();
    changeChannels(myChannels, theOffset, myChannelNumber );
  }

  /**
   * Get the 128 channels sub-list of the specified network (the start depends on the Prodigy model)
   * @param <C> the channel parametric type extending ChannelFX
   * @return the sub-array of Channels
   */
  protected <C extends ChannelFX> List<C> getNetworkChannels(VirtualDeviceFX virtualDeviceFX, List<C> channels){
    final int startChannel = getNetworkStartChannel(virtualDeviceFX);
    // subList returns a view backed by channels and throws IndexOutOfBoundsException when the list
    // holds fewer than startChannel + 128 entries.
    return  channels.subList(startChannel, startChannel + 128);
  }

  /**
   * Compute the starting channel for specified network, after all slot and MADI channels
   * @param virtualDeviceFX a reference to the model object
   * @return the first channel to pick belonging to the network range
   */
  private int getNetworkStartChannel(VirtualDeviceFX virtualDeviceFX){
    ASMConstants constants = ProdigyType.getConstants(virtualDeviceFX);

    // Network channels follow all slot channels and 64 channels per MADI. For example 4 slots of 8
    // channels and 2 MADIs give 32 + 128 = 160.
    int startChannel = constants.SLOTs() * constants.CHANNELS_PER_SLOT() + constants.MADIs() * 64;

    boolean isMP = ProdigyType.isMP(virtualDeviceFX);
    boolean isMC = ProdigyType.isMC(virtualDeviceFX);



    if (isMP) { // MP model has a 128 channels range for each network ( addressed as netIdx )
      // With a start of 160, netIdx 0 begins at 160 and netIdx 1 at 288.
      return startChannel + netIdx * 128;
    } else if (isMC) { // MC has a single network
      return startChannel;
    }
    return startChannel;
  }

  /**
   * Return a new instance of the target meter eye
   * @return the new meter eye, or null if it can't be created
   */
  @Override
  public MeterEye clone() {
    try {
      // Reflection needs a public constructor taking exactly (VirtualDeviceFX, double, int,
      // BasicNetbaseDuoModuleFacade), as the A and B subclasses have. If it is missing or fails,
      // the error is logged and null is returned.
      return this.getClass().getConstructor(VirtualDeviceFX.class, double.class, int.class, BasicNetbaseDuoModuleFacade.class).newInstance(getVirtualDeviceFX(), getRadius(), netIdx, moduleFacade);
    } catch (Exception e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
    return null;
  }

  // ABSTRACTS
  /**
   * Select properly input / output spill type based on the specified net-block combination.
   * The net-block pair have to be passed as constructor parameter to the implemented class.
   * @return the input / output spill type
   */
  protected abstract MeterSpillType getTheSpillType();

  /**
   * Select properly input / output channels for the specified net-block combination.
   * The net-block pair have to be passed as constructor parameter to the implemented class.
   * @param virtualDeviceFX a reference to the model
   * @param <C> the channel type extending the ChannelFX class
   * @return a subset of input / output current instance's channels
   */
  protected abstract<C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

  /**
   * Key of the device mute-all property looked up in init; subclasses override it to supply their
   * own key.
   */
  protected String getMuteAllString() {
    return "";
  }

}
