/*
 * Builds and drives a rack view of a Prodigy MC device that switches between two modes read from
 * the "rackMode" GUI property. In ALL mode, a grid of meter eyes covers the slots, MADI and
 * network ports. In SLOTS mode, per-slot compact faders, letter labels and an optional mute layer
 * are shown instead. initControls loads the FXML layout, fills the grid and status LEDs, and binds
 * the network-module status so the network meter eyes are rebuilt when the fitted module changes.
 * setListeners wires the slot, mode and mute properties to updateStatus, and waits until every
 * meter eye is showing before marking the eyes initialized and re-applying the current mode.
 */
package pro.alvetro.directout.device.prodigyMC.gui.rack;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.ProdigyMCLevelMeterClient;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.led.ProdigyMCNetworkStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.buttons.AllBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.buttons.SlotsBtn;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input.RackProdigyMCMadi1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input.RackProdigyMCMadi2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input.RackProdigyMCNet1INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input.RackProdigyMCNet2INMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input.RackProdigyMCSlotsINMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output.RackProdigyMCMadi1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output.RackProdigyMCMadi2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output.RackProdigyMCNet1OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output.RackProdigyMCNet2OUTMeterEye;
import pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output.RackProdigyMCSlotsOUTMeterEye;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESTotalStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.InternalTotalStatusLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Rack window whose drawing is done by a ProdigyMCRackSkin; the JavaFX node tree here only holds
 * the meter-eye grid and its surrounding controls.
 */
public class ProdigyMCRack extends ASMWindowRack<ProdigyMCRackSkin> {

    /**
     * Injected by FXMLLoader.load in initControls; rows 1 and 3 hold the input and output meter
     * eyes, with columns 0 to 4 for slots, MADI 1, MADI 2 and the two network ports.
     */
    @FXML
    private GridPane grid;

    /**
     * Holds six VBoxes whose first child is replaced by a status LED in initControls, so the FXML
     * must provide at least six of them.
     */
    @FXML
    private HBox syncBox;

    /**
     * Its first two children are replaced by the ALL and SLOTS buttons, so the FXML must provide
     * at least two.
     */
    @FXML
    private VBox btnBox;

    /**
     * FXML root node that is added to this rack's children and removed again in delete.
     */
    private StackPane box;

    /**
     * GUI property holding the integer code of the current ProdigyMCData.RackMode; assigned in
     * setListeners, so updateStatus needs setListeners to have run.
     */
    private PropertyFX rackMode;
    /**
     * Status properties "slot1Module" to "slot8Module" stored at indices 0 to 7; each value is an
     * IOSlot code.
     */
    private PropertyFX[] slotModules;
    /**
     * Boolean "muteAllSlots" property; in SLOTS mode it decides whether the skin's "mute" layer is
     * visible.
     */
    private PropertyFX muteAllProperty;

    /**
     * Ten entries: indices 0 to 4 are the inputs (slots, net 1/A, net 2/B, MADI 1, MADI 2) and 5
     * to 9 are the matching outputs, in the same order.
     */
    private MeterEye[] meterEyes;

    /**
     * Network module currently reported by the device; bound in initControls and starts as RAV_IO
     * until the binding supplies a value.
     */
    private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    /**
     * Becomes true once every meter eye and the rack are showing; after that, rebuilt eyes are
     * still placed in the grid but no longer written into meterEyes.
     */
    boolean eyesInitialized = false;

    /**
     * The rack mode is applied once here from whatever values the properties hold; it is applied
     * again when the eyes first become visible.
     */
    public ProdigyMCRack(VirtualDeviceFX virtualDeviceFX) {
        super(new ProdigyMCRackSkin(virtualDeviceFX));
        updateStatus();
    }

    /**
     * The control layout is built here; the FXML must be loaded before the grid, syncBox and
     * btnBox fields are used.
     */
    @Override
    protected void initControls() {
        super.initControls();

        box = new StackPane();
        // This instance acts as the controller, so the @FXML fields are filled during load(); box
        // is the root that the layout is attached to.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigyMC/Rack.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout is rethrown unchecked, so rack construction fails
            // rather than leaving null FXML fields.
            throw new RuntimeException(exception);
        }

        box.setTranslateY(12);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Placeholders from the layout are swapped for the mode buttons; each is wrapped in a
        // StackPane before it is put in the box.
        btnBox.getChildren().set(0, new StackPane(new AllBtn(virtualDeviceFX)));
        btnBox.getChildren().set(1, new StackPane(new SlotsBtn(virtualDeviceFX)));
        ((VBox) syncBox.getChildren().get(3)).getChildren().set(0, new ProdigyMCNetworkStatusLed(virtualDeviceFX, 7.0));
        ((VBox) syncBox.getChildren().get(2)).getChildren().set(0, new WckStatusLed(virtualDeviceFX, 7.0, 1));
        ((VBox) syncBox.getChildren().get(0)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 7.0, 1));
        ((VBox) syncBox.getChildren().get(1)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 7.0, 2));
        ((VBox) syncBox.getChildren().get(4)).getChildren().set(0, new AESTotalStatusLed(virtualDeviceFX, 7.0, ProdigyMCData.IO_SLOTS_NUMBER));
        ((VBox) syncBox.getChildren().get(5)).getChildren().set(0, new InternalTotalStatusLed(virtualDeviceFX, 7.0));

        // The fixed meter eyes are placed at column 0 to 2 of row 1 for inputs and row 3 for
        // outputs; columns 3 and 4 are filled by updateNetEyes.
        RackProdigyMCSlotsINMeterEye slotsIN = new RackProdigyMCSlotsINMeterEye(virtualDeviceFX);
        slotsIN.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, slotsIN, 0, 1);

        RackProdigyMCMadi1INMeterEye madi1IN = new RackProdigyMCMadi1INMeterEye(virtualDeviceFX);
        madi1IN.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, madi1IN, 1, 1);

        RackProdigyMCMadi2INMeterEye madi2IN = new RackProdigyMCMadi2INMeterEye(virtualDeviceFX);
        madi2IN.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, madi2IN, 2, 1);

        RackProdigyMCSlotsOUTMeterEye slotsOUT = new RackProdigyMCSlotsOUTMeterEye(virtualDeviceFX);
        slotsOUT.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, slotsOUT, 0, 3);

        RackProdigyMCMadi1OUTMeterEye madi1OUT = new RackProdigyMCMadi1OUTMeterEye(virtualDeviceFX);
        madi1OUT.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, madi1OUT, 1, 3);

        RackProdigyMCMadi2OUTMeterEye madi2OUT = new RackProdigyMCMadi2OUTMeterEye(virtualDeviceFX);
        madi2OUT.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, madi2OUT, 2, 3);

        // Only the first build fills meterEyes, so later calls do not change the set of eyes that
        // setListeners watches.
        if (!eyesInitialized) {
            meterEyes = new MeterEye[10];
            meterEyes[0] = slotsIN;
            meterEyes[3] = madi1IN;
            meterEyes[4] = madi2IN;

            meterEyes[5] = slotsOUT;
            meterEyes[8] = madi1OUT;
            meterEyes[9] = madi2OUT;
        }

        getChildren().add(box);

        // Any invalidation of the wrapper, including the one from bind below, schedules
        // updateNetEyes on the JavaFX application thread, so the grid is only changed there
        // whatever thread changes the status property.
        networkModule = new ReadOnlyObjectWrapper<ProdigyData.NetworkSlot>(ProdigyData.NetworkSlot.RAV_IO) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ThreadHelper.moveToFXThread(() -> {
                    updateNetEyes();
                });
            }
        };

        // The binding maps the integer code of "network1Module" to a NetworkSlot and is recomputed
        // whenever that property's value changes.
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));
    }

    /**
     * Rebuilds the four network meter eyes in columns 3 and 4 to match the fitted module,
     * replacing whatever eyes were there before.
     */
    private void updateNetEyes() {
        ProdigyData.NetworkSlot currentModule = networkModule.get();

        boolean isNetbaseDuo = currentModule.isNetbaseDuo();

        // A Netbase Duo module gets the legacy A/B eyes, which also need the module facade from
        // the device's DSP facade; any other module gets the regular Net1/Net2 eyes.
        if (isNetbaseDuo) {
            ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
            BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade();

            ProdigyLegacyNetbaseDuoInputAMeterEye netAIn = new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX, 24.0, 0, moduleFacade);
            netAIn.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, netAIn, 3, 1);

            ProdigyLegacyNetbaseDuoInputBMeterEye netBIn = new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX, 24.0, 0, moduleFacade);
            netBIn.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, netBIn, 4, 1);

            ProdigyLegacyNetbaseDuoOutputAMeterEye netAOut = new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX, 24.0, 0, moduleFacade);
            netAOut.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, netAOut, 3, 3);

            ProdigyLegacyNetbaseDuoOutputBMeterEye netBOut = new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX, 24.0, 0, moduleFacade);
            netBOut.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, netBOut, 4, 3);

            // Fills slots 1, 2, 6 and 7 of meterEyes only before initialization, matching the
            // fixed eyes placed in initControls.
            if (!eyesInitialized) {
                meterEyes[1] = netAIn;
                meterEyes[2] = netBIn;
                meterEyes[6] = netAOut;
                meterEyes[7] = netBOut;
            }
        } else {
            RackProdigyMCNet1INMeterEye net1IN = new RackProdigyMCNet1INMeterEye(virtualDeviceFX);
            net1IN.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, net1IN, 3, 1);

            RackProdigyMCNet2INMeterEye net2IN = new RackProdigyMCNet2INMeterEye(virtualDeviceFX);
            net2IN.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, net2IN, 4, 1);

            RackProdigyMCNet1OUTMeterEye net1OUT = new RackProdigyMCNet1OUTMeterEye(virtualDeviceFX);
            net1OUT.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, net1OUT, 3, 3);

            RackProdigyMCNet2OUTMeterEye net2OUT = new RackProdigyMCNet2OUTMeterEye(virtualDeviceFX);
            net2OUT.setShowPopUp(true);
            GridPaneUtilities.replaceNode(grid, net2OUT, 4, 3);

            if (!eyesInitialized) {
                meterEyes[1] = net1IN;
                meterEyes[2] = net2IN;
                meterEyes[6] = net1OUT;
                meterEyes[7] = net2OUT;
            }
        }

    }

    /**
     * Registers the mode, mute and slot listeners, and on the first pass also sets up the one-time
     * wait for all eyes to show.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        if (!eyesInitialized) {
            // Collects the showing state of every meter eye plus the rack itself, so
            // initialization waits until the whole rack is on screen.
            List<Val<Boolean>> showingPropertiesList = Arrays.stream(meterEyes)
                    .map(Val::showingProperty)
                    .collect(Collectors.toList());

            showingPropertiesList.add(Val.showingProperty(this));

            Val<Boolean>[] showingProperties = showingPropertiesList.toArray(Val[]::new);

            // True only when each showing value is true; a missing value counts as false via
            // getOrElse(false).
            Val<Boolean> allEyesShowing = Val.create(() -> {
                for(Val<Boolean> showingProperty : showingProperties) {
                    if(!showingProperty.getOrElse(false)) return false;
                }
                return true;
            }, showingProperties);

            allEyesShowing.addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if(newValue) {
                        // The listener removes itself first, so this block runs only once, on the
                        // first change to all-showing.
                        allEyesShowing.removeListener(this);

                        eyesInitialized = true;
                        updateStatus();
                        // toggle the rack mode to force listeners to re-apply the current mode
                        Object value = rackMode.getValue();
                        // Setting SLOTS and then the saved value makes rackMode change even when
                        // the saved value is ALL, so its listeners run again with the current
                        // mode.
                        rackMode.setValue(ProdigyMCData.RackMode.SLOTS.getCode());
                        rackMode.setValue(value);
                    }
                }
            });
        }

        rackMode = virtualDeviceFX.getGuiProperty("rackMode");
        muteAllProperty = virtualDeviceFX.getProperty("muteAllSlots");
        slotModules = new PropertyFX[8];

        // The lambda is registered only through WeakInvalidationListener wrappers, so
        // storeStrongReference is what keeps it reachable; if it were collected, the properties
        // would stop calling updateStatus.
        InvalidationListener invalidationListener = observable -> updateStatus();
        storeStrongReference(invalidationListener);

        // Loop runs from 1 to 8 to match the 1-based property names, storing each slot at index i
        // - 1.
        for (int i = 1; i <= 8; i++) {
            slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
            slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }

        rackMode.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * The skin's foreground refresh is requested only when the skin is attached to a container;
     * otherwise only the layer flag changes.
     */
    private void setMuteAllVisible(boolean visible) {
        skin.getLayer("mute").setVisible(visible);
        if (skin.getContainer() != null)
            skin.getContainer().requestForegroundRefresh();
    }

    /**
     * Synchronized because it is reached from the constructor, from property invalidations and
     * from the showing listener. In SLOTS mode it hides the eyes first, then applySlots narrows
     * fader visibility per slot, and applyLabels sets the slot letters; a redraw is requested in
     * both modes.
     */
    private synchronized void updateStatus() {
        ProdigyMCData.RackMode rackMode = ProdigyMCData.RackMode.getFromCode((Integer) this.rackMode.getValue());

        switch (rackMode) {
            case ALL:
                setEyesVisible(true);
                setMuteAllVisible(false);
                break;
            case SLOTS:
                setEyesVisible(false);
                // The mute layer follows muteAllSlots only in SLOTS mode; ALL mode always hides
                // it.
                setMuteAllVisible((Boolean) muteAllProperty.getValue());
                applySlots();
                applyLabels();
                break;
        }

        requestRedraw();
    }

    /**
     * Meter eyes and the skin's faders and slot-label layers get opposite visibility, so one
     * mode's controls are hidden whenever the other's are shown.
     */
    private void setEyesVisible(boolean visible) {
        for (int j = 0; j < grid.getColumnCount(); j++) {
            for (int i = 1; i <= 4; i++) {
                // requireNonNull makes an empty cell in rows 1 to 4 of any column throw instead of
                // being skipped.
                Objects.requireNonNull(GridPaneUtilities.getNode(grid, j, i)).setVisible(visible);
            }
        }

        StdCompactFader[] compactFaderIn = skin.getCompactFaderIn();
        StdCompactFader[] compactFaderOut = skin.getCompactFaderOut();

        for (StdCompactFader<?> f : compactFaderIn) {
            f.setAllVisible(!visible);
        }

        for (StdCompactFader<?> f : compactFaderOut) {
            f.setAllVisible(!visible);
        }

        // Layer names are 1-based: "s1in"/"s1out" to "s8in"/"s8out".
        for (int i = 1; i <= 8; i++) {
            skin.getLayer("s" + i + "in").setVisible(!visible);
            skin.getLayer("s" + i + "out").setVisible(!visible);
        }
    }

    /**
     * For each of the eight slots, this shows and enables selection on the compact faders that
     * suit the slot's module type, then swaps the slot's pop-up input faders to line or mic. Fader
     * index is slot * 8 + channel: slot index 2, channel 4 gives index 20, so both arrays need at
     * least 64 entries.
     */
    private void applySlots() {
        ProdigyStdCompactFader[] compactFaderIn = skin.getCompactFaderIn();
        ProdigyStdCompactFader[] compactFaderOut = skin.getCompactFaderOut();

        for (int i = 0; i < 8; i++) {
            switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i].getValue())) {
                case EMPTY:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(false);
                        compactFaderOut[i * 8 + j].setAllVisible(false);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(false);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(false);
                    }
                    break;
                case AN8_I_AKM:
                case AN8_I_ESS:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(true);
                        compactFaderOut[i * 8 + j].setAllVisible(false);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(true);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(false);
                    }
                    // changeToLineIn runs after the loop, so its setSelectionEnabled(false) on the
                    // eight input faders replaces the true set just above.
                    changeToLineIn(i * 8);
                    break;
                case AN8_O_AKM:
                case AN8_O_CIRRUS:
                case AN8_O_ESS:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(false);
                        compactFaderOut[i * 8 + j].setAllVisible(true);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(false);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(true);
                    }
                    changeToLineIn(i * 8);
                    break;
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                case AES4_IO:
                case AES4_SRC_IO_2:
                case AES4_SRC_IO:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(true);
                        compactFaderOut[i * 8 + j].setAllVisible(true);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(true);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(true);
                    }
                    changeToLineIn(i * 8);
                    break;
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_CIRRUS:
                case MIC_HD_IO_ESS:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(true);
                        compactFaderOut[i * 8 + j].setAllVisible(true);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(true);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(true);
                    }
                    // changeToMicIn re-enables selection on the input faders and marks them
                    // microphonic.
                    changeToMicIn(i * 8);
                    break;
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    for (int j = 0; j < 8; j++) {
                        compactFaderIn[i * 8 + j].setAllVisible(true);
                        compactFaderOut[i * 8 + j].setAllVisible(false);
                        compactFaderIn[i * 8 + j].setSelectionEnabled(true);
                        compactFaderOut[i * 8 + j].setSelectionEnabled(true);
                    }
                    changeToMicIn(i * 8);
                    break;
            }
        }
    }

    /**
     * Ensures the eight pop-up input faders from startingChannel are ProdigySimpleInputFader
     * instances; for example, startingChannel 16 covers channels 16 to 23. A fader that already
     * has that type is kept, so repeated calls do not create new faders.
     */
    private void changeToLineIn(int startingChannel) {
        ProdigyStdCompactFader[] compactFaderIn = skin.getCompactFaderIn();

        Wrapper<RegularFader<?>>[] popUpFaderIn = skin.getPopUpFaderIn();

        for (int i = startingChannel; i < startingChannel + 8; i++) {
            Wrapper<RegularFader<?>> faderWrapper = popUpFaderIn[i];
            if (!(faderWrapper.value instanceof ProdigySimpleInputFader)) {
                // The replacement fader is built on the same ChannelFX as the old one, and the old
                // fader is disposed before it is replaced.
                ChannelFX channel = faderWrapper.value.getChannelFX();
                if (faderWrapper.value != null)
                    faderWrapper.value.dispose();
                faderWrapper.value = new ProdigySimpleInputFader((channel));
            }

            // The matching compact input fader is set to non-selectable and non-microphonic.
            ProdigyStdCompactFader cf = compactFaderIn[i];
            cf.setSelectionEnabled(false);
            cf.setMicrophonic(false);
        }
    }

    /**
     * Mirror of changeToLineIn for microphone inputs: it swaps in ProdigyMICInputFader instances
     * and marks the compact faders selectable and microphonic.
     */
    private void changeToMicIn(int startingChannel) {
        ProdigyStdCompactFader[] compactFaderIn = skin.getCompactFaderIn();

        Wrapper<RegularFader<?>>[] popUpFaderIn = skin.getPopUpFaderIn();

        for (int i = startingChannel; i < startingChannel + 8; i++) {
            Wrapper<RegularFader<?>> faderWrapper = popUpFaderIn[i];
            if (!(faderWrapper.value instanceof ProdigyMICInputFader)) {
                // The cast requires the existing pop-up fader's channel to be a ChannelInFX; any
                // other type throws ClassCastException.
                ChannelInFX channel = (ChannelInFX) faderWrapper.value.getChannelFX();
                if (faderWrapper.value != null)
                    faderWrapper.value.dispose();
                faderWrapper.value = new ProdigyMICInputFader((channel));
            }

            ProdigyStdCompactFader cf = compactFaderIn[i];
            cf.setSelectionEnabled(true);
            cf.setMicrophonic(true);
        }
    }

    /**
     * Writes one letter per slot into the skin's label arrays and into the first drawable of the
     * slot's in/out layers: "L" for line, "A" for AES, "M" for mic, and empty where that direction
     * has no channels. For example, a MIC8_LINE_IO slot shows "M" in and "L" out.
     */
    private void applyLabels() {
        String[] inputLabels = skin.getInputLabels();
        String[] outputLabels = skin.getOutputLabels();
        for (int i = 0; i < 8; i++) {
            switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i].getValue())) {
                case EMPTY:
                    inputLabels[i] = "";
                    outputLabels[i] = "";
                    break;
                case AN8_I_AKM:
                case AN8_I_ESS:
                    inputLabels[i] = "L";
                    outputLabels[i] = "";
                    break;
                case AN8_O_AKM:
                case AN8_O_CIRRUS:
                case AN8_O_ESS:
                    inputLabels[i] = "";
                    outputLabels[i] = "L";
                    break;
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                    inputLabels[i] = "L";
                    outputLabels[i] = "L";
                    break;
                case AES4_IO:
                case AES4_SRC_IO_2:
                case AES4_SRC_IO:
                    inputLabels[i] = "A";
                    outputLabels[i] = "A";
                    break;
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_CIRRUS:
                case MIC_HD_IO_ESS:
                    inputLabels[i] = "M";
                    outputLabels[i] = "L";
                    break;
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    inputLabels[i] = "M";
                    outputLabels[i] = "";
                    break;
            }

            ((DrawableText) skin.getLayer("s" + (i + 1) + "in").getElements()[0]).setText(inputLabels[i]);
            ((DrawableText) skin.getLayer("s" + (i + 1) + "out").getElements()[0]).setText(outputLabels[i]);
        }
    }

    /**
     * After the base teardown, the FXML root is removed and the level-meter client reference is
     * dropped.
     */
    @Override
    public void delete() {
        super.delete();

        getChildren().removeAll(box);
        levelMeterClient = null;
    }

    /**
     * Any previous client is disconnected first, so at most one client is held by this rack at a
     * time.
     */
    public void connectLevelMeterClient() {
        disconnectLevelMeterClient();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null)return;

        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 leaves no client connected; any exception while building the client
        // is logged and not rethrown.
        if (deviceIdentifier != -1) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new ProdigyMCLevelMeterClient(deviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
