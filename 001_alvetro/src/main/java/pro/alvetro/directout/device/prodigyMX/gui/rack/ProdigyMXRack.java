/*
 * Builds the rack view of a ProdigyMX device by loading a grid from FXML and filling its cells
 * with level meters. initControls places fixed meters for the two MADI slots, then calls
 * setNetworkMosEyecControls once per network slot. Each of those calls watches the slot's module
 * code and its two 256-channel flags, and on any change rebuilds that slot's input and output
 * cells with the matching meter layout. Name labels above each network slot are bound to the
 * slot-name facade. The per-slot lists and listeners live in two arrays indexed by slot code, and
 * delete detaches them and clears the strong references that keep the weak listeners alive.
 */
package pro.alvetro.directout.device.prodigyMX.gui.rack;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXLevelMeterClient;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXNetInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXNetOutputMosEyecMeter;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Rack view of a ProdigyMX device: a grid with six network slots whose meter cells follow the
 * installed module, and two MADI slots with fixed input and output meters. The grid comes from
 * layouts/prodigyMX/Rack.fxml, and the meters for each slot type are built here.
 */
public class ProdigyMXRack extends ASMWindowRack<ProdigyMXRackSkin> {

    /**
     * Default edge length in pixels of a meter, used by every layout that shows one or two meters
     * per cell; the four-meter layouts use 17 instead, so two rows of 17 fill the same 34-pixel
     * height.
     */
    private static final double HEIGHT_DEFAULT = 34.0;
    private static final double WIDTH_DEFAULT = 34.0;
    /**
     * Spacing and LED margin for default-size meters; the four-meter layouts keep spacing at 0 but
     * halve the margin to 0.5.
     */
    private static final double SPACING_DEFAULT = 0.0;
    private static final double LED_MARGIN_DEFAULT = 1.0;

    /**
     * Root node handed to the FXMLLoader; the loaded layout becomes its content, and the whole box
     * is added to this control's children.
     */
    private StackPane box;
    /**
     * Injected by the FXMLLoader because this object is set as controller; every meter and label
     * lookup addresses cells of this grid by column and row.
     */
    @FXML
    private GridPane grid;

    /**
     * One observable list per network slot, indexed by the slot's code; each holds the module
     * wrapper and the two 256-channel flags of that slot.
     */
    private ObservableList<Observable>[] netObservables;
    /**
     * Weak wrappers of the per-slot listeners, at the same index as netObservables, kept so delete
     * can remove exactly the listener that was added.
     */
    private WeakInvalidationListener[] netObsListeners;

    /**
     * The skin is created from the same virtual device that the rack later reads through
     * getVirtualDeviceFX.
     */
    public ProdigyMXRack(VirtualDeviceFX virtualDevice) {
        super(new ProdigyMXRackSkin(virtualDevice));
    }

    /**
     * Loads the grid, fills the meter cells for all eight slots and binds the name labels; the
     * unchecked warning comes from creating the generic array of observable lists.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initControls() {
        super.initControls();
        //Build Content
        box = new StackPane();
        // The layout is looked up through the class loader, so the path is relative to the
        // resource root, not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMX/Rack.fxml"));
        // Setting the controller before load lets the loader inject the grid field; setting the
        // root makes the FXML fill box instead of creating its own root node.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(box);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is only logged, and initialisation continues with the steps below.
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
        // Shifts the whole grid 12 pixels down inside the rack.
        box.setTranslateY(12);
        getChildren().add(box);

        // Both arrays have six entries because the network slots' codes serve as indices; a code
        // outside 0 to 5 would throw when stored.
        netObservables = new ObservableList[6];
        netObsListeners = new WeakInvalidationListener[6];
        // Network slots fill columns 0, 2 and 4; slots 1 to 3 put inputs in row 1 and outputs in
        // row 3, slots 4 to 6 use rows 5 and 7, which leaves rows 0 and 4 for the name labels.
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK1, 0, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK2, 2, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK3, 4, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK4, 0, 5, 7);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK5, 2, 5, 7);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK6, 4, 5, 7);
        // Both MADI slots sit in column 6 with meters that are not replaced later: MADI1 in rows 1
        // and 3, MADI2 in rows 5 and 7.
        final ProdigyMXFacade.Slot madi1Slot = ProdigyMXFacade.Slot.MADI1;
        setMadiInputMosEyecMeter(madi1Slot,6, 1);
        setMadiOutputMosEyecMeter(madi1Slot,6, 3);
        final ProdigyMXFacade.Slot madi2Slot = ProdigyMXFacade.Slot.MADI2;
        setMadiInputMosEyecMeter(madi2Slot,6, 5);
        setMadiOutputMosEyecMeter(madi2Slot,6, 7);
        // Label cells repeat every two columns and every four rows, matching the placement of the
        // network meters above.
        int DISTANCE_COL = 2;
        int DISTANCE_ROW = 4;
        //Declare labels
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Each label cell is derived from the loop index; for netIdx 4, col = 4 % 3 * 2 = 2 and
        // row = 4 / 3 * 4 = 4, the cell above the meters placed at column 2, rows 5 and 7.
        for (int netIdx = 0 ; netIdx < 6 ; netIdx++){
            final int col = netIdx % 3 * DISTANCE_COL;
            final int row = netIdx / 3 * DISTANCE_ROW;
            // Network slot names start at index 10 of the input slot-name list, so netIdx 0 reads
            // entry 10 and netIdx 5 reads entry 15.
            final int slotNameIdx = netIdx + 10;
            final ProdigySlotNameFacade nameFacadeIn = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            // The label cell must be a StackPane whose first child is the standard label and whose
            // second is the user label; these casts fail if the FXML layout differs.
            final StackPane outerPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
            final Label standardLabel = (Label) outerPane.getChildren().get(0);
            final Label userLabel = (Label) outerPane.getChildren().get(1);
            // Exactly one of the two labels is visible: the standard label while the name is still
            // the default, the user label otherwise.
            standardLabel.visibleProperty().bind(nameFacadeIn.nameDefault());
            userLabel.textProperty().bind(
                    Bindings.createStringBinding(() -> {
                        return nameFacadeIn.getName().toUpperCase(Locale.ROOT);
                    }, nameFacadeIn.nameProperty())
            );
            userLabel.visibleProperty().bind(nameFacadeIn.nameDefault().not());
        }
    }



    /**
     * Sets up one network slot: builds its observable list, registers a weak listener that
     * rebuilds the cells (col, rowIn) and (col, rowOut), and runs that listener once so the cells
     * are filled right away.
     */
    private void setNetworkMosEyecControls(final ProdigyMXFacade.Slot theSlot, int col, int rowIn, int rowOut){
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // The slot code selects both the network facade and the array index that delete later
        // uses.
        final int netIdx = theSlot.getCode();
        final var networkFacade = theFacade.getNetworkFacade(netIdx);
        // The extractor returns each element as its own dependency, so a change inside any element
        // invalidates the list, not only adding or removing one.
        final ObservableList<Observable> obsList = FXCollections.observableArrayList(element -> new Observable[]{element});
        netObservables[netIdx] = obsList;
        final String payload =theSlot.getPayload();
        // The module status property is looked up by the slot payload plus "Module"; the binding
        // below turns its integer value into a NetworkSlot so the listener can test the module
        // kind.
        final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload+"Module");
        // Being bound, the wrapper invalidates whenever the status property's value changes, and
        // that in turn invalidates the list.
        final ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> moduleWrapper = new ReadOnlyObjectWrapper<>();
        moduleWrapper.bind(Bindings.createObjectBinding(() -> {
            final Integer code = (Integer) moduleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, moduleProperty.valueProperty()));
        obsList.add(moduleWrapper);
        obsList.add(networkFacade.active256ChannelsStatusProperty());
        obsList.add(networkFacade.license256ChannelsStatusProperty());
        // An invalidation does not rebuild directly; it submits a job to the shared run-once
        // service together with the value 150.
        InvalidationListener listenerStrong = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // The id depends only on the class, the slot and the constant 11, so every
                // submission for one slot carries the same id.
                return Objects.hash(ProdigyMXRack.class, theSlot, 11);
            }

            @Override
            public void run() {
                // The module is read when the job runs, and only this captured value is used
                // inside the FX-thread task.
                final ProdigyData.NetworkSlot currentModule = moduleWrapper.get();
                // Grid nodes are replaced on the FX thread, since JavaFX scene graph changes
                // belong there.
                ThreadHelper.moveToFXThread(() -> {
                    // The checks run in order and the first match wins: a RAV module gets the
                    // four-block layout only when 256 channels are both active and licensed; a RAV
                    // module lacking either flag falls through to the later checks.
                    if (currentModule.isRAV() && networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus()){
                        setRav256InputMosEyecMeter(theSlot, col, rowIn);
                        setRav256OutputMosEyecMeter(theSlot, col, rowOut);
                    }else if (currentModule.isNetbaseDuo()){
                        setNetbaseDuoInputMosEyecMeter(theSlot, col, rowIn);
                        setNetbaseDuoOutputMosEyecMeter(theSlot, col, rowOut);
                    }else if (currentModule.isMadi4Netbase()){
                        setMadi4NetbaseInputMosEyecMeter(theSlot, col, rowIn);
                        setMadi4NetbaseOutputMosEyecMeter(theSlot, col, rowOut);
                    }else if(currentModule.isMadi2Netbase()){
                        setMadiNetbaseInputMosEyecMeter(theSlot, col, rowIn);
                        setMadiNetbaseOutputMosEyecMeter(theSlot, col, rowOut);
                    }else if(currentModule.isDante()){
                        setNetworkDanteInputMosEyecMeter(theSlot, col, rowIn);
                        setNetworkDanteOutputMosEyecMeter(theSlot, col, rowOut);
                    }else{
                        setNetworkInputMosEyecMeter(theSlot, col, rowIn);
                        setNetworkOutputMosEyecMeter(theSlot, col, rowOut);
                    }
                });
            }
        }, 150);
        // The weak wrapper alone would let the listener be garbage collected and the slot would
        // stop updating, so a strong reference is kept until delete clears the set.
        storeStrongReference(listenerStrong);
        netObsListeners[netIdx] = new WeakInvalidationListener(listenerStrong);
        // Listening on the list instead of each property lets one listener cover the module and
        // both 256-channel flags.
        obsList.addListener(netObsListeners[netIdx]);
        // Calling the listener by hand fills the cells for the current module without waiting for
        // the first change.
        listenerStrong.invalidated(null);
    }

    /**
     * Replaces any existing level meter client with a new one for the device found by the virtual
     * device's identifier.
     */
    public void connectLevelMeterClient() {
        // Disconnecting first releases a previous client before a new one is made.
        disconnectLevelMeterClient();
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Without a virtual device there is nothing to connect, so the method stops after the
        // disconnect.
        if(virtualDeviceFX == null) return;
        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // With identifier -1 no device is looked up and no client is created.
        if (deviceIdentifier != -1){
            final DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new ProdigyMXLevelMeterClient(deviceFX);
            } catch (Exception e) {
                // A failing client constructor is logged, and no new client is assigned.
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Tears down the rack: removes the grid, drops the level meter client and detaches every
     * per-slot listener so device property changes no longer reach this view.
     */
    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);
        levelMeterClient = null;
        // Each weak listener is removed from the list it was added to, found at the same index.
        for (int i = 0 ; i < netObsListeners.length ; i++){
            final WeakInvalidationListener listener = netObsListeners[i];
            if (i<=netObservables.length){
                final ObservableList<Observable> netObservable = netObservables[i];
                // Slots whose list was never set are skipped.
                if(!Objects.isNull(netObservable)){
                    netObservable.removeListener(listener);
                    netObsListeners[i] = null;
                    netObservables[i] = null;
                }
            }
        }
        // With both arrays nulled and the strong reference set cleared below, nothing here keeps
        // the slot listeners reachable.
        netObsListeners = null;
        netObservables = null;
        getStrongReferencesSet().clear();
    }

    /**
     * A MADI slot shows a single input meter at default size.
     */
    private void setMadiInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meter = buildMadiInputMosEyecMeter(slot);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Counterpart of the input method, for the slot's output cell.
     */
    private void setMadiOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meter = buildMadiOutputMosEyecMeter(slot);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Default network layout: blocks 0 and 1 side by side in one HBox, each at default size.
     */
    private void setNetworkInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meterA = buildNetInputMosEyecMeter(slot, 0);
        final MosEyecMeter meterB = buildNetInputMosEyecMeter(slot, 1);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Dante modules show only block 0 in the input cell.
     */
    private void setNetworkDanteInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meter = buildNetInputMosEyecMeter(slot, 0);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Output side of the default layout, blocks 0 and 1 side by side.
     */
    private void setNetworkOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meterA = buildNetOutputMosEyecMeter(slot, 0);
        final MosEyecMeter meterB = buildNetOutputMosEyecMeter(slot, 1);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side for Dante, block 0 only.
     */
    private void setNetworkDanteOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meter = buildNetOutputMosEyecMeter(slot, 0);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Two-MADI netbase meters take the slot's MADI module facade; the cast requires the slot
     * facade of a network slot to be a ProdigyMXNetworkFacade.
     */
    private void setMadiNetbaseInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade)ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();
        final MosEyecMeter meterA = buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade);
        final MosEyecMeter meterB = buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the two-MADI netbase layout, blocks A and B side by side at default size.
     */
    private void setMadiNetbaseOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade)ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();
        final MosEyecMeter meterA = buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade);
        final MosEyecMeter meterB = buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * NetbaseDuo input cell: blocks 0 and 1 side by side at default size.
     */
    private void setNetbaseDuoInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meterA = buildNetbaseDuoInputMosEyecMeter(slot, 0);
        final MosEyecMeter meterB = buildNetbaseDuoInputMosEyecMeter(slot, 1);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * NetbaseDuo output cell, with the same arrangement as the input.
     */
    private void setNetbaseDuoOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int col, int row){
        final MosEyecMeter meterA = buildNetbaseDuoOutputMosEyecMeter(slot, 0);
        final MosEyecMeter meterB = buildNetbaseDuoOutputMosEyecMeter(slot, 1);
        final HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Default-size overload, used for both NetbaseDuo input blocks.
     */
    private MosEyecMeter buildNetbaseDuoInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex){
        return buildNetbaseDuoInputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Each builder in this class configures its meter the same way after construction: clone
     * object EYE, pop-up shown, not spillable and without custom panels.
     */
    private MosEyecMeter buildNetbaseDuoInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXNetbaseDuoInputMosEyecMeter(virtualDeviceFX, 8,8, height, width, spacing, ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size overload for the NetbaseDuo output blocks.
     */
    private MosEyecMeter buildNetbaseDuoOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex){
        return buildNetbaseDuoOutputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    private MosEyecMeter buildNetbaseDuoOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXNetbaseDuoOutputMosEyecMeter(virtualDeviceFX, 8,8, height, width, spacing, ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Four 17-pixel meters share the 34-pixel cell: blocks 0 and 2 stack in the first column,
     * blocks 1 and 3 in the second, and the HBox is centred.
     */
    private void setRav256InputMosEyecMeter(final ProdigyMXFacade.Slot slot,int col, int row){
        final double HEIGHT = 17.0;
        final double WIDTH = 17.0;
        final double SPACING = 0.0;
        final double LED_MARGIN = 0.5;
        final MosEyecMeter meterA = buildNetInputMosEyecMeter(slot, 0, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterB = buildNetInputMosEyecMeter(slot, 1, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterC = buildNetInputMosEyecMeter(slot, 2, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterD = buildNetInputMosEyecMeter(slot, 3, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the RAV 256-channel layout, with the same block arrangement as the input.
     */
    private void setRav256OutputMosEyecMeter(final ProdigyMXFacade.Slot slot,int col, int row){
        final double HEIGHT = 17.0;
        final double WIDTH = 17.0;
        final double SPACING = 0.0;
        final double LED_MARGIN = 0.5;
        final MosEyecMeter meterA = buildNetOutputMosEyecMeter(slot, 0, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterB = buildNetOutputMosEyecMeter(slot, 1, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterC = buildNetOutputMosEyecMeter(slot, 2, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterD = buildNetOutputMosEyecMeter(slot, 3, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Four-MADI netbase input cell: blocks A to D from the slot's MADI module facade at 17 pixels,
     * A and C in the left column, B and D in the right.
     */
    private void setMadi4NetbaseInputMosEyecMeter(final ProdigyMXFacade.Slot slot,int col, int row){
        final double HEIGHT = 17.0;
        final double WIDTH = 17.0;
        final double SPACING = 0.0;
        final double LED_MARGIN = 0.5;
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade)ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();
        final MosEyecMeter meterA = buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterB = buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterC = buildMadiNetbaseInputCMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterD = buildMadiNetbaseInputDMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the four-MADI netbase layout, with the same arrangement and sizes.
     */
    private void setMadi4NetbaseOutputMosEyecMeter(final ProdigyMXFacade.Slot slot,int col, int row){
        final double HEIGHT = 17.0;
        final double WIDTH = 17.0;
        final double SPACING = 0.0;
        final double LED_MARGIN = 0.5;
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade)ProdigyMXFacade.getInstance(getVirtualDeviceFX()).getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();
        final MosEyecMeter meterA = buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterB = buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterC = buildMadiNebaseOutputCMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final MosEyecMeter meterD = buildMadiNetbaseOutputDMosEyecMeter(slot, moduleFacade,HEIGHT, WIDTH, SPACING, LED_MARGIN);
        final HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Built once per MADI slot in initControls, at default size.
     */
    private MosEyecMeter buildMadiInputMosEyecMeter(final ProdigyMXFacade.Slot slot){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiInputMosEyecMeter(getVirtualDeviceFX(), 8,8, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT,  slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Output meter for a MADI slot, at default size.
     */
    private MosEyecMeter buildMadiOutputMosEyecMeter(final ProdigyMXFacade.Slot slot){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiOutputMosEyecMeter(getVirtualDeviceFX(), 8,8, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size overload used by the two-block and Dante network input layouts.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex){
        return buildNetInputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Takes explicit sizes so the RAV layout can build 17-pixel meters; blockIndex is passed on to
     * the meter and ranges from 0 to 3 within this class.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXNetInputMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size overload for the output side of the two-block and Dante layouts.
     */
    private MosEyecMeter buildNetOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex){
        return buildNetOutputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Sized variant for network outputs, called directly by the RAV 256-channel layout.
     */
    private MosEyecMeter buildNetOutputMosEyecMeter(final ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXNetOutputMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size A block, used by the two-MADI netbase input layout.
     */
    private MosEyecMeter buildMadiNetbaseInputAMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * The module facade is passed to the meter alongside the slot.
     */
    private MosEyecMeter buildMadiNetbaseInputAMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseInputAMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size B block for the two-MADI netbase input layout.
     */
    private MosEyecMeter buildMadiNetbaseInputBMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    private MosEyecMeter buildMadiNetbaseInputBMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseInputBMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseInputCMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseInputCMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * C block, built at 17 pixels by the four-MADI netbase input layout.
     */
    private MosEyecMeter buildMadiNetbaseInputCMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseInputCMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseInputDMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseInputDMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * D block, built at 17 pixels by the four-MADI netbase input layout.
     */
    private MosEyecMeter buildMadiNetbaseInputDMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseInputDMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size A output block, used by the two-MADI netbase output layout.
     */
    private MosEyecMeter buildMadiNetbaseOutputAMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    private MosEyecMeter buildMadiNetbaseOutputAMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseOutputAMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    /**
     * Default-size B output block for the two-MADI netbase output layout.
     */
    private MosEyecMeter buildMadiNetbaseOutputBMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    private MosEyecMeter buildMadiNetbaseOutputBMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseOutputBMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MosEyecMeter buildMadiNebaseOutputCMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNebaseOutputCMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * C output block, built at 17 pixels by the four-MADI netbase output layout.
     */
    private MosEyecMeter buildMadiNebaseOutputCMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseOutputCMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputDMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade){
        return buildMadiNetbaseOutputDMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * D output block, built at 17 pixels by the four-MADI netbase output layout.
     */
    private MosEyecMeter buildMadiNetbaseOutputDMosEyecMeter(final ProdigyMXFacade.Slot slot, final BasicMadi2ModuleFacade moduleFacade, double height, double width, double spacing, double ledMargin){
        final ProdigyMosEyecMeter meter = new ProdigyMXMadiNetbaseOutputDMosEyecMeter(getVirtualDeviceFX(), 8,8, height, width, spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        meter.setSpillable(false);
        meter.setHasCustomPanels(false);
        return meter;
    }

}
