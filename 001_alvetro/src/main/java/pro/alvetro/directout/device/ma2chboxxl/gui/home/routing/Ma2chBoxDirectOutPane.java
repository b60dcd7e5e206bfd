/*
 * Sets up a 32 by 32 direct-out patch grid for this device. The constructor hands the device model
 * to the base pane and drops every input channel type named exactly "MTX". It then passes the
 * output types, the remaining input types and the nested "Output" and "Input" tab-name classes to
 * init, and turns off output meters for the SC, BNC and SFP ports. A helper builds an invalid area
 * that spans a whole output type against a whole input type.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.patchgrid.DirectOutPane;
import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxPatchNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.Ma2chBoxHome;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class Ma2chBoxDirectOutPane extends DirectOutPane {

public Ma2chBoxDirectOutPane(Ma2chBoxHome home) {
  super(home.getVirtualDeviceFX(), ROWS, COLS);
  VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
  super.setVirtualDeviceFX(virtualDeviceFX);
  // Filtering keeps the original order, and the match is case-sensitive, so a type named "mtx"
  // would stay in the list.
  List<ChannelTypeInFX> channelTypeInFXList = new ArrayList<>();
  virtualDeviceFX.getChannelTypeInList().stream()
          .filter((channelTypeInFX) -> (!channelTypeInFX.getTypeName().equals("MTX")))
          .forEach(channelTypeInFXList::add);
  // Only the input side is filtered; output types are passed in the order the device lists them.
  super.init(
    virtualDeviceFX.getChannelTypeOutList(),
    channelTypeInFXList,
    TabNames.getSubclass(Ma2chBoxPatchNames.class,"Output"),
    TabNames.getSubclass(Ma2chBoxPatchNames.class,"Input")
  );
  this.setDisabledOutputMeterPorts(new String[]{"SC", "BNC", "SFP"});
}

private void addInvalidAreas() {
  PatchPane<ChannelOutFX, ChannelInFX> patchPane = this.getPatchPane();
  InvalidAreaService<ChannelOutFX, ChannelInFX> invalidAreaService = patchPane.getInvalidAreaService();
  HashSet<InvalidArea<ChannelOutFX, ChannelInFX>> invalidAreaSet = new HashSet<>();
  InvalidArea<ChannelOutFX, ChannelInFX> invalidArea;
  invalidArea = createInvalidArea(0, 0);
  invalidAreaSet.add(invalidArea);
  invalidAreaService.setInvalidAreaSet(invalidAreaSet);
}

/**
 * Indexes the device's own channel-type lists, not the filtered input list given to init, so
 * tabIndexIn also counts any "MTX" types. The area runs from the first to the last channel of each
 * list: with 8 output channels the keys are elements 0 and 7. An empty list makes get throw
 * IndexOutOfBoundsException.
 */
private InvalidArea<ChannelOutFX, ChannelInFX> createInvalidArea(int tabIndexOut, int tabIndexIn) {
    ChannelTypeOutFX    channelTypeOutFX    = this.getVirtualDeviceFX().getChannelTypeOutList().get(tabIndexOut);
    ObservableList<ChannelOutFX> channelOutFXObservableList = channelTypeOutFX.getCompleteChannelOutList();
    InvalidArea<ChannelOutFX, ChannelInFX> invalidArea = new InvalidArea<>();
    invalidArea.setStartKey(channelOutFXObservableList.get(0));
    invalidArea.setEndKey(channelOutFXObservableList.get(channelOutFXObservableList.size() - 1));
    ChannelTypeInFX    channelTypeIntFX    = this.getVirtualDeviceFX().getChannelTypeInList().get(tabIndexIn);
    ObservableList<ChannelInFX> channelInFXObservableList = channelTypeIntFX.getCompleteChannelInList();
    invalidArea.setStartVal(channelInFXObservableList.get(0));
    invalidArea.setEndVal(channelInFXObservableList.get(channelInFXObservableList.size() - 1));
    return invalidArea;
}

private static final int     ROWS                = 32;

private static final int     COLS                = 32;
}
