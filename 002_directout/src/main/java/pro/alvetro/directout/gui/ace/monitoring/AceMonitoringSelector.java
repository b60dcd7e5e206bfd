/*
 * Builds the monitoring selector for an ACE device by filling the inherited source list and
 * reshaping its destinations for the device's operating mode. The constructor binds `mode` to the
 * facade's operational mode and re-runs `initForAceMode` each time it changes. Each source pairs
 * an input channel list with a binding that disables it and a binding that gives its count of
 * valid channels. In PA_TUNING mode, an overlay is shown when the selected phones destination is
 * patched as an analog output. `delete` detaches the mode listener and drops the property.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class AceMonitoringSelector extends BasicAceMonitoringSelector {
    /**
     * Holds PRODIGY only until the constructor binds it to the facade's operational mode.
     */
    private ReadOnlyObjectWrapper<AceData.Mode> mode=new ReadOnlyObjectWrapper<>(AceData.Mode.PRODIGY);
    /**
     * Kept in a field so `delete` can remove this exact listener instance later.
     */
    private InvalidationListener modeListenerStrong;

    public AceMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        mode.bind(theFacade.operationalModeProperty());
        modeListenerStrong=observable -> {
            // Reads the mode from the facade rather than from `mode`; both hold the same value
            // once the binding exists.
            AceData.Mode currentMode = theFacade.getOperationalMode();
            initForAceMode(currentMode);
        };
        mode.addListener(modeListenerStrong);
        // Called once by hand because an invalidation listener only fires on a later change, so
        // the current mode would otherwise never be applied at construction.
        modeListenerStrong.invalidated(null);
    }

    @Override
    protected void buildHwIOSourceSelectors() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        List<AceHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();
        // The extractor makes the list report a change whenever any slot's module property
        // changes, so `slotsDisable` recomputes when a module is swapped and not only when the
        // list itself changes.
        ObservableList<AceHwSlotFacade> observableSlots =FXCollections.observableArrayList(slotFacade -> new Observable[]{slotFacade.moduleProperty()});
        observableSlots.addAll(hwSlotFacades);

        // disabled only when every hardware slot is empty
        BooleanBinding slotsDisable= Bindings.createBooleanBinding(() -> {
            boolean empty=true;
            for (AceHwSlotFacade slotFacade : observableSlots) {
                ASMData.SlotType currentModule = slotFacade.getModule();
                // Each slot is ANDed in, so the source is disabled only if all slots are EMPTY;
                // slots EMPTY, EMPTY, X give true & true & false = false, which enables the
                // source. An empty slot list yields true.
                boolean moduleEmpty = Objects.equals(currentModule, AceData.IOSlot.EMPTY);
                empty&=moduleEmpty;
            }
            return empty;
        },observableSlots);

        // The sources go in this order: hardware slots (fixed valid count 12, no dependencies),
        // MADI 1–4 (named from slot names 2–5), then network (slot name 6). The network source
        // shows only the first 64 channels, and its valid count is capped with min(valid, 64).
        sources.setAll(
                new MonitoringSelectorSource("SLOTS",
                        theFacade.getAllSlotInputChannels(),
                        slotsDisable,
                        Bindings.createIntegerBinding(()->12)
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(2).nameProperty(),"\n","(MADI1)"),
                                             theFacade.getMadi1InputChannels(),
                                             Bindings.equal(theFacade.getMadiFacade(0).moduleProperty(), AceData.MADISlot.EMPTY),
                                             theFacade.getMadiFacade(0).inputValidChannelsProperty()),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(3).nameProperty(),"\n","(MADI2)"),
                                             theFacade.getMadi2InputChannels(),
                                             Bindings.equal(theFacade.getMadiFacade(1).moduleProperty(), AceData.MADISlot.EMPTY),
                                             theFacade.getMadiFacade(1).inputValidChannelsProperty()),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(4).nameProperty(),"\n","(MADI3)"),
                                             theFacade.getMadi3InputChannels(),
                                             Bindings.equal(theFacade.getMadiFacade(2).moduleProperty(), AceData.MADISlot.EMPTY),
                                             theFacade.getMadiFacade(2).inputValidChannelsProperty()),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(5).nameProperty(),"\n","(MADI4)"),
                                             theFacade.getMadi4InputChannels(),
                                             Bindings.equal( theFacade.getMadiFacade(3).moduleProperty(), AceData.MADISlot.EMPTY),
                                             theFacade.getMadiFacade(3).inputValidChannelsProperty()),
                new MonitoringSelectorSource(Bindings.createStringBinding(()->{
                                                         String name=slotsNamesFacade.getSlotNamesIn().get(6).getName();
                                                         // Assumes the network facade's module is always a
                                                         // `NetworkSlot`; any other type would throw a
                                                         // ClassCastException here.
                                                         AceData.NetworkSlot currentSlot =(AceData.NetworkSlot) networkFacade.getModule();
                                                         String description="-";
                                                         // Only DANTE_IO and MILAN_IO show their description;
                                                         // any other module, EMPTY included, shows "-". For
                                                         // example, a slot named "Net" with Milan gives
                                                         // "Net\n(" plus Milan's description plus ")".
                                                         if (currentSlot==AceData.NetworkSlot.DANTE_IO || currentSlot==AceData.NetworkSlot.MILAN_IO){
                                                             description=currentSlot.getDescription();
                                                         }
                                                         return name+"\n("+description+")";

                                                     },
                                                     networkFacade.moduleProperty(),
                                                     slotsNamesFacade.getSlotNamesIn().get(6).nameProperty()
                                    ),
                                    theFacade.getNetwork1InputChannels().subList(0,64),
                                    Bindings.equal( theFacade.getNetworkFacade(0).moduleProperty(), AceData.NetworkSlot.EMPTY),Bindings.min(
                        theFacade.getNetworkFacade(0).inputValidChannelsProperty(),64)
                )
        );
    }



    /**
     * PRODIGY keeps the full layout set up by the base class. Every other mode clears the DSP
     * sources and removes the phones 3/4 and monitor 1/2 destinations.
     */
    public void initForAceMode(AceData.Mode mode) {
        if (mode==AceData.Mode.PRODIGY) {
            return;
        }
        dspSources.clear();
        getDestinations().remove(phones3Destination);
        getDestinations().remove(phones4Destination);
        getDestinations().remove(monitor1Destination);
        getDestinations().remove(monitor2Destination);
        // Only PA_TUNING adds the overlay bindings; any other non-PRODIGY mode gets only the
        // removals above.
        if (mode==AceData.Mode.PA_TUNING){
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            // The overlay is visible when the selected destination's name equals `NAMES_PHONES[0]`
            // or `NAMES_PHONES[1]` and that phones output is used as an output. The dependencies
            // are every phones-as-output observable plus the selected-destination property, so
            // either kind of change re-evaluates it.
            disablePane.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                MonitoringSelectorDestination currentDestination = getSelectedDestination();
                var name=currentDestination.getName();
                for (int ph = 0; ph < 2; ph++) {
                    var refName=NAMES_PHONES[ph];
                    if (Objects.equals(name,refName)){
                        return paTuningFacade.isPhonesAsOutput(ph);
                    }
                }
                return false;
            },(Observable[]) ArraysUtils.append(Arrays.stream(paTuningFacade.getPhonesAsOutput()).toArray(Observable[]::new),
                    new Observable[]{selectedDestinationProperty()})));
            // The same name match as the visibility binding, but it also requires the output flag
            // before returning text. For example, a match at ph=1 gives "Phones #2 …", and no
            // match gives an empty string.
            disableLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                MonitoringSelectorDestination currentDestination = getSelectedDestination();
                var name=currentDestination.getName();
                for (int ph = 0; ph < 2; ph++) {
                    var refName=NAMES_PHONES[ph];
                    if (Objects.equals(name,refName) && paTuningFacade.isPhonesAsOutput(ph)){
                        return "Phones #"+ (ph+1)+ " is currently used as Analog out.\nUnpatch it before using as headphones.";
                    }
                }
                return "";
            },(Observable[]) ArraysUtils.append(Arrays.stream(paTuningFacade.getPhonesAsOutput()).toArray(Observable[]::new),
                    new Observable[]{selectedDestinationProperty()})));
        }
    }

    /**
     * Returns the wrapper itself rather than a read-only view.
     */
    public ReadOnlyObjectWrapper<AceData.Mode> modeProperty() {
        return mode;
    }

    public AceData.Mode getMode(){
        return mode.get();
    }


    @Override
    public void delete() {
        super.delete();
        // The null check makes a second call do nothing. After this, `mode` is null, so `getMode`
        // must not be called once the selector has been deleted.
        if (modeListenerStrong!=null){
            mode.removeListener(modeListenerStrong);
            modeListenerStrong=null;
            mode=null;
        }
    }
}
