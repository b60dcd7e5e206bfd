/*
 * Models the master channel of a matrix bus: a DSP channel set to output style that reports the
 * MATRIX_MASTER category, carries a solo flag bound to the device's solo facade, and can spill
 * into the channels of its matrix bus. The facade is fetched and the binding made in
 * initListeners, so setSolo and isSolo rely on that call having run. Solo toggling assigns the
 * solo bus from this channel or, when its level is linked, from the first two channels of its
 * ordered linked group.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMXMatrixMasterChannelFX
  extends ProdigyMXDspChannelFX {

  private ProdigyMXSoloFacade soloFacade;
  /**
   * Bound in initListeners to the facade's solo property for this channel and never written
   * directly.
   */
  private final BooleanProperty solo;


  /**
   * @param valuesMap channel values
   * @param pluginValues список для плагинов
   */
  public ProdigyMXMatrixMasterChannelFX(
    VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginValues
  )
  {
    super(virtualDeviceFX, channelNumber, valuesMap, pluginValues, valuesMap.get("meter"));
    setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
    solo = new SimpleBooleanProperty(false);
  }

  @Override
  public void initListeners() {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    solo.unbind();
    solo.bind(soloFacade.getSoloProperty(this));
    super.initListeners();
  }

  public ObservableBooleanValue soloProperty(){
    return solo;
  }

  public boolean isSolo() {
    return solo.get();
  }

  /**
   * Toggles on the current solo state and does not read its argument. It acts only when the solo
   * bus is both active and enabled: it clears assignments for this channel, or for both linked
   * channels, when soloed, and otherwise assigns through internalSetSolo.
   */
  public void setSolo(boolean solo) {
    if (soloFacade.isSoloBusActive()
      && soloFacade.isSoloBusEnable()){
      if (isSolo()){
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getLinkFacade();
        if (linkFacade.isLinkEnabled(this)
          && isLevelLinked()
        ){
          List<ProdigyMXDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
          soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
          soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
        }else {
          soloFacade.clearAssignmentsForDSPChannel(this);
        }
      }else {
        internalSetSolo();
      }
    }
  }

  private void internalSetSolo() {
    int plugin;
    // The constructor sets output style, so plugin is 0 unless the style is later changed to
    // input, which gives 3.
    if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
      plugin = 3;
    }else{
      plugin = 0;
    }
    ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getLinkFacade();
    // Left and right come from the two channels of a level-linked pair, except in PA_TUNING mode.
    // In that mode, as for an unlinked channel, both sides take this channel's ordinal and
    // pick-off.
    if (linkFacade.isLinkEnabled(this)
      && isLevelLinked()
      && soloFacade.getSoloBusMode() != ProdigyMXSoloFacade.SumBusMode.PA_TUNING
    ){
      List<ProdigyMXDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
      ProdigyMXDspChannelFX leftChannelFX = linkedGroup.get(0);
      Pair<Integer, Integer> leftOrdinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
      soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());
      ProdigyMXDspChannelFX rightChannelFX = linkedGroup.get(1);
      Pair<Integer, Integer> rightOrdinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
      soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
    }else {
      Pair<Integer, Integer> ordinalPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
      soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
      soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
    }
  }

  @Override
  public ChannelCategory getChannelCategory() {
    return ChannelCategory.MATRIX_MASTER;
  }

  @Override
  public int[] getBuildingElementOrdinals() {
    // Two elements: the category's value, then the channel number.
    return new int[]{getChannelCategory().getValue(), getNumber()};
  }

  public boolean hasSpill() {
    return true;
  }

  /**
   * getNumber is used directly as the index into the matrix bus list, so channel 0 spills bus 0,
   * and a number outside the list throws IndexOutOfBoundsException.
   */
  public List<? extends ChannelFX> spill() {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
    ProdigyMXMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
    List<ProdigyMXMatrix64x64BusFacade> matrixBusses = matrix64x64Facade.getMatrixBusses();
    int number = getNumber();
    ProdigyMXMatrix64x64BusFacade busFacade = matrixBusses.get(number);
    return busFacade.getChannels();
  }
}
