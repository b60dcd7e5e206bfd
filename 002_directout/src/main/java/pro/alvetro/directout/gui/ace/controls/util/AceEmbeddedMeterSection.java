/*
 * Builds a strip of level meters inside an FXML grid, one column per source (two hardware slots,
 * the network slot and four MADI slots), plus a leading phones column for output. Row 0 holds
 * labels, row 1 meters, and, for output, row 2 mute buttons. Each meter cell is wrapped in a
 * StackPane and registered with the shared selection service. A primary click stores that cell's
 * selection on the home and opens the home at the HW I/O tab for the current mode.
 * highlightSelection tints the matching registered node; it runs at start, after selection or tab
 * changes, and whenever this pane becomes showing, and dispose detaches the listeners held on the
 * home and on this node.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.AceMuteAllSlotsBtn;
import pro.alvetro.directout.gui.ace.controls.btn.muteall.BasicAceMuteAllBtn;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceHWSlotStatusInputLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceHWSlotStatusOutputLabel;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceSlotLabel;
import pro.alvetro.directout.gui.ace.fader.AceSlotInMetersPane;
import pro.alvetro.directout.gui.ace.fader.AceSlotOutMetersPane;
import pro.alvetro.directout.gui.ace.home.tab.AceEmbeddedHWIOTab;
import pro.alvetro.directout.gui.ace.metereye.in.AceMadiInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.in.AceNetInputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceMadiOutputMeterEye;
import pro.alvetro.directout.gui.ace.metereye.out.AceNetOutputMeterEye;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class AceEmbeddedMeterSection extends RefsStackPane {

    /**
     * Inline background applied to the selected meter cell; other cells get an empty style, which
     * also wipes any other inline style set on those wrappers.
     */
    private final static String STYLE_SELECTED = "-fx-background-color: rgba(245, 142, 23, 0.45);";

    /**
     * Picks which HW I/O tab key a click opens; modes other than PA_TUNING and PLAYBACK still set
     * the selection but open no tab.
     */
    private final AceData.Mode forMode;
    /**
     * Injected by the FXML loader, so it is only usable from initialize onwards, which is why all
     * cell building happens there and not in the constructor.
     */
    @FXML
    private GridPane          grid;
    /**
     * Not final because dispose sets it to null; the click handlers and the delayed highlight task
     * check for null before using it.
     */
    private AceHome           home;

    private final VirtualDeviceFX        virtualDeviceFX;
    /**
     * IN builds the input layout and any other value the output layout; it is also stored in every
     * selection this section registers.
     */
    private final AceHWIOMeterSelection.Type type;

    /**
     * Weak wrapper so the home's property does not keep this section alive; the strong lambda it
     * wraps is pinned through storeStrongReference until dispose clears that set.
     */
    private WeakInvalidationListener selectionListener;
    /**
     * Kept in fields so dispose can remove exactly this listener from exactly this Val.
     */
    private ChangeListener<Boolean>  showingPropertyListener;
    private Val<Boolean>             showingProperty;


    public AceEmbeddedMeterSection(final AceHome home, final AceHWIOMeterSelection.Type type,
                                   final AceData.Mode forMode) {
        this.home = home;
        this.forMode = forMode;

        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.type = type;

        // This object is both controller and root, so loading fills this pane and calls initialize
        // after grid is injected; a load failure is only logged and the constructor still returns.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/AceTopMeterSection.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Columns run right to left by slot number: HW_SLOT2 (index 1) goes in column 0 and
        // HW_SLOT1 (index 0) in column 1, then network in 2 and MADI1-4 in 3-6.
        if (type == AceHWIOMeterSelection.Type.IN) {
            setInputHWSlotMeters(AceFacade.Slot.HW_SLOT2, 1, 0);
            setInputHWSlotMeters(AceFacade.Slot.HW_SLOT1, 0, 1);
            setNetworkInputMeterEye(AceFacade.Slot.NETWORK1, 2);

            setMadiInputMeterEye(AceFacade.Slot.MADI1, 3);
            setMadiInputMeterEye(AceFacade.Slot.MADI2, 4);
            setMadiInputMeterEye(AceFacade.Slot.MADI3, 5);
            setMadiInputMeterEye(AceFacade.Slot.MADI4, 6);
        } else {
            // Every output column sits one further right than its input counterpart because the
            // phones cells take column 0; e.g. MADI4 lands in column 7 instead of 6.
            setPhonesMeters(0);
            setOutputHWSlotMeters(AceFacade.Slot.HW_SLOT2, 1, 1);
            setOutputHWSlotMeters(AceFacade.Slot.HW_SLOT1, 0, 2);
            setNetworkOutputMeterEye(AceFacade.Slot.NETWORK1, 3);

            setMadiOutputMeterEye(AceFacade.Slot.MADI1, 4);
            setMadiOutputMeterEye(AceFacade.Slot.MADI2, 5);
            setMadiOutputMeterEye(AceFacade.Slot.MADI3, 6);
            setMadiOutputMeterEye(AceFacade.Slot.MADI4, 7);
        }

        // Listener on:
        //  - Selection
        //  - Active Tab

        final InvalidationListener selectionListenerStrong = (invalidated) -> {
            RunOnceSingleton
                    .getInstance()
                    .getRunOnce()
                    .submit(new RunOnceRunnable() {
                        @Override
                        public Integer getRunOnceRunnableId() {
                            return Objects.hash(AceEmbeddedMeterSection.class);
                        }

                        @Override
                        public void run() {
                            // The task runs after the delay, by which time dispose may have nulled
                            // home or the home may be disposed, so it must not touch them then.
                            if (home == null
                                    || home.isDisposed()) {
                                return;
                            }
                            highlightSelection();
                        }
                    }, 100L);
        };
        // Without this strong reference the weak wrapper's target could be garbage collected and
        // highlighting would silently stop updating.
        storeStrongReference(selectionListenerStrong);
        selectionListener = new WeakInvalidationListener(selectionListenerStrong);
        home.hwIOMeterSelectionProperty().addListener(selectionListener);


        final TabSelector tabSelector = home.getActiveTabSelector();
        // The same listener watches the active tab, so switching to or away from the HW I/O tab
        // adds or removes the tint.
        tabSelector.selectedTabProperty().addListener(selectionListener);

        // Listeners fire only on later changes, so the current state is painted once here.
        highlightSelection();


        showingProperty = Val.showingProperty(this);
        // Only a change to true repaints, so a section that becomes visible again shows the
        // selection as it is now.
        showingPropertyListener = (observable, oldValue, newValue) -> {
            if (newValue != null
                    && newValue) {
                highlightSelection();
            }
        };
        showingProperty.addListener(showingPropertyListener);
    }

    /**
     * show is true only when the selected tab's class is exactly AceEmbeddedHWIOTab (subclasses do
     * not match). Every node in the service's map is then restyled, including nodes registered by
     * other sections. Example: selection (MADI2, OUT) with that tab open tints only the node
     * registered with an equal selection, compared through Objects.equals, and clears all others;
     * with any other tab or no tab every node is cleared.
     */
    private void highlightSelection() {
        final TabSelector tabSelector = home.getActiveTabSelector();
        final TabStackPane selectedTab = tabSelector.getSelectedTab();
        final boolean show;
        if (selectedTab != null) {
            show = Objects.equals(selectedTab.getClass(), AceEmbeddedHWIOTab.class);
        } else {
            show = false;
        }

        final AceHWIOMeterSelection currentSelection = home.getHwIoMeterSelection();

        final AceEmbeddedHWIOSelectionService service = AceEmbeddedHWIOSelectionService.getInstance();
        final Map<javafx.scene.Node, AceHWIOMeterSelection> map = service.getNodeToSelectionMap();
        for (Map.Entry<javafx.scene.Node, AceHWIOMeterSelection> entry : map.entrySet()) {
            final javafx.scene.Node node = entry.getKey();
            final AceHWIOMeterSelection selection = entry.getValue();

            if (show
                    && Objects.equals(selection, currentSelection)) {
                node.setStyle(STYLE_SELECTED);
            } else {
                node.setStyle("");
            }
        }
    }


    /**
     * Row 0 gets the slot status label and row 1 the slot meters; the meters are wrapped in a
     * StackPane so the wrapper, not the meter pane, is registered and receives the highlight
     * style.
     */
    private void setInputHWSlotMeters(final AceFacade.Slot slot, final int slotIdx, final int col) {
        {
            GridPaneUtilities.replaceNode(grid, new AceHWSlotStatusInputLabel(virtualDeviceFX, slotIdx), col, 0);
        }
        {
            final AceSlotInMetersPane pane = new AceSlotInMetersPane(virtualDeviceFX, slotIdx, false);
            pane.setShowPopupFaders(false);
            final StackPane stackPane = new StackPane(pane);

            GridPaneUtilities.replaceNode(grid, stackPane, col, 1);

            registerSelection(stackPane, slot);
        }
    }

    private void setPhonesMeters(final int col) {
        {
            // Inserts a fixed 70-pixel, non-growing, centered column at index 0 so the phones cell
            // has its own width ahead of the grid's existing column constraints.
            grid.getColumnConstraints().add(0, new ColumnConstraints(70d, 70d, 70d, Priority.NEVER, HPos.CENTER, true));
        }
        {
            final Label label = new Label("PH 1-2");

            GridPaneUtilities.replaceNode(grid, label, col, 0);
        }

        final Pane pane = createPhonesPane();
        final StackPane stackPane = new StackPane(pane);

        // Registered directly rather than via registerSelection because phones have no slot; the
        // click handler below repeats registerSelection's logic with PHONES_SELECTION.
        AceEmbeddedHWIOSelectionService
                .getInstance()
                .register(stackPane, AceHWIOMeterSelection.PHONES_SELECTION);

        stackPane.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            if (!Objects.equals(e.getButton(), MouseButton.PRIMARY)) {
                return;
            }

            if (home == null) {
                return;
            }

            home.setHwIoMeterSelection(AceHWIOMeterSelection.PHONES_SELECTION);

            TabKey tabKey = null;
            if (forMode == AceData.Mode.PA_TUNING) {
                tabKey = AceTabNames.AceMode.PATuningMode.HW_IO;
            } else if (forMode == AceData.Mode.PLAYBACK) {
                tabKey = AceTabNames.AceMode.PlaybackMode.HW_IO;
            }

            if (tabKey == null) {
                return;
            }

            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, tabKey);
        });

        GridPaneUtilities.replaceNode(grid, stackPane, col, 1);
    }

    /**
     * Like the input variant, but row 2 also gets a 50x25 mute-all-slots button.
     */
    private void setOutputHWSlotMeters(final AceFacade.Slot slot, final int slotIdx, final int col) {
        {
            GridPaneUtilities.replaceNode(grid, new AceHWSlotStatusOutputLabel(virtualDeviceFX, slotIdx), col, 0);
        }
        {
            final AceSlotOutMetersPane pane = new AceSlotOutMetersPane(virtualDeviceFX, slotIdx, false);
            pane.setShowPopupFaders(false);
            final StackPane stackPane = new StackPane(pane);

            GridPaneUtilities.replaceNode(grid, stackPane, col, 1);

            registerSelection(stackPane, slot);
        }
        {
            final AceMuteAllSlotsBtn btn = new AceMuteAllSlotsBtn(virtualDeviceFX, "MUTE");
            GUIHelper.setPrefSize(btn, 50, 25);
            btn.setFont(FontManager.getFont("Arial", 11));

            GridPaneUtilities.replaceNode(grid, btn, col, 2);
        }
    }

    private void setNetworkInputMeterEye(final AceFacade.Slot slot, final int col) {
        {
            // The label is chosen by the slot's name index and marked as input.
            final AceSlotLabel slotLabel = new AceSlotLabel(virtualDeviceFX, slot.getSlotNameIdx(), AceSlotLabel.Type.IN);
            slotLabel.setAlignment(Pos.CENTER);

            GridPaneUtilities.replaceNode(grid, slotLabel, col, 0);
        }

        // Block 0 is the only block shown for the network slot.
        final MeterEye meterEye = buildNetInputMeterEye(slot, 0);
        final StackPane stackPane = new StackPane(meterEye);

        registerSelection(stackPane, slot);

        GridPaneUtilities.replaceNode(grid, stackPane, col, 1);
    }

    private void setNetworkOutputMeterEye(final AceFacade.Slot slot, final int col) {
        {
            final AceSlotLabel slotLabel = new AceSlotLabel(virtualDeviceFX, slot.getSlotNameIdx(), AceSlotLabel.Type.OUT);
            slotLabel.setAlignment(Pos.CENTER);

            GridPaneUtilities.replaceNode(grid, slotLabel, col, 0);
        }
        {
            final MeterEye meterEye = buildNetOutputMeterEye(slot, 0);
            final StackPane stackPane = new StackPane(meterEye);

            registerSelection(stackPane, slot);

            GridPaneUtilities.replaceNode(grid, stackPane, col, 1);
        }
        {
            // This mute button is tied to the slot's own mute group rather than to all slots.
            final BasicAceMuteAllBtn btn = new BasicAceMuteAllBtn(virtualDeviceFX, "MUTE", slot.getMuteGroup());
            GUIHelper.setPrefSize(btn, 50, 25);
            btn.setFont(FontManager.getFont("Arial", 11));

            GridPaneUtilities.replaceNode(grid, btn, col, 2);
        }
    }

    /**
     * Shared meter-eye setup: no custom panels, popup enabled, not spillable; blockIndex is passed
     * through to the meter eye.
     */
    private MeterEye buildNetInputMeterEye(final AceFacade.Slot slot, final int blockIndex) {
        final AceNetInputMeterEye meterEye = new AceNetInputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setHasCustomPanels(false);
        meterEye.setShowPopUp(true);
        meterEye.setSpillable(false);

        return meterEye;
    }

    private MeterEye buildNetOutputMeterEye(final AceFacade.Slot slot, final int blockIndex) {
        final AceNetOutputMeterEye meterEye = new AceNetOutputMeterEye(virtualDeviceFX, 52, slot, blockIndex);
        meterEye.setHasCustomPanels(false);
        meterEye.setShowPopUp(true);
        meterEye.setSpillable(false);

        return meterEye;
    }


    /**
     * Input MADI columns get a label and meters only; the mute button exists only in the output
     * variant.
     */
    private void setMadiInputMeterEye(final AceFacade.Slot slot, final int col) {
        {
            final AceSlotLabel slotLabel = new AceSlotLabel(virtualDeviceFX, slot.getSlotNameIdx(), AceSlotLabel.Type.IN);
            slotLabel.setAlignment(Pos.CENTER);

            GridPaneUtilities.replaceNode(grid, slotLabel, col, 0);
        }

        final MeterEye meterEye = buildMadiInputMeterEye(slot);
        final StackPane stackPane = new StackPane(meterEye);

        registerSelection(stackPane, slot);

        GridPaneUtilities.replaceNode(grid, stackPane, col, 1);
    }


    private void setMadiOutputMeterEye(final AceFacade.Slot slot, final int col) {
        {
            final AceSlotLabel slotLabel = new AceSlotLabel(virtualDeviceFX, slot.getSlotNameIdx(), AceSlotLabel.Type.OUT);
            slotLabel.setAlignment(Pos.CENTER);

            GridPaneUtilities.replaceNode(grid, slotLabel, col, 0);
        }

        final MeterEye meterEye = buildMadiOutputMeterEye(slot);
        final StackPane stackPane = new StackPane(meterEye);

        registerSelection(stackPane, slot);

        GridPaneUtilities.replaceNode(grid, stackPane, col, 1);

        {
            final BasicAceMuteAllBtn btn = new BasicAceMuteAllBtn(virtualDeviceFX, "MUTE", slot.getMuteGroup());
            GUIHelper.setPrefSize(btn, 50, 25);
            btn.setFont(FontManager.getFont("Arial", 11));

            GridPaneUtilities.replaceNode(grid, btn, col, 2);
        }
    }

    private MeterEye buildMadiInputMeterEye(final AceFacade.Slot slot) {
        final AceMadiInputMeterEye meter = new AceMadiInputMeterEye(virtualDeviceFX, 52, slot);
        meter.setHasCustomPanels(false);
        meter.setShowPopUp(true);
        meter.setSpillable(false);

        return meter;
    }

    private MeterEye buildMadiOutputMeterEye(final AceFacade.Slot slot) {
        final AceMadiOutputMeterEye meter = new AceMadiOutputMeterEye(virtualDeviceFX, 52, slot);
        meter.setHasCustomPanels(false);
        meter.setShowPopUp(true);
        meter.setSpillable(false);

        return meter;
    }

    /**
     * Builds a fresh selection from the slot and this section's type and registers the node with
     * the singleton service so highlightSelection can find it. A click with any button other than
     * primary, or after dispose has nulled home, does nothing.
     */
    private void registerSelection(final Node node, final AceFacade.Slot slot) {
        final AceHWIOMeterSelection selection = new AceHWIOMeterSelection(slot, type);

        AceEmbeddedHWIOSelectionService
                .getInstance()
                .register(node, selection);

        node.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            if (!Objects.equals(e.getButton(), MouseButton.PRIMARY)) {
                return;
            }

            if (home == null) {
                return;
            }

            home.setHwIoMeterSelection(selection);

            TabKey tabKey = null;
            if (forMode == AceData.Mode.PA_TUNING) {
                tabKey = AceTabNames.AceMode.PATuningMode.HW_IO;
            } else if (forMode == AceData.Mode.PLAYBACK) {
                tabKey = AceTabNames.AceMode.PlaybackMode.HW_IO;
            }

            if (tabKey == null) {
                return;
            }

            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, tabKey);
        });
    }

    public void dispose() {
        // Clearing the strong references first lets the weak selection listener's target be
        // collected.
        getStrongReferencesSet().clear();

        if (selectionListener != null) {
            // Removed before home is nulled because removal needs home; the null check also makes
            // a second dispose call skip this block.
            home.hwIOMeterSelectionProperty().removeListener(selectionListener);

            selectionListener = null;
            home = null;
        }

        if (showingPropertyListener != null) {
            showingProperty.removeListener(showingPropertyListener);

            showingProperty = null;
            showingPropertyListener = null;
        }
    }

    /**
     * Takes the phones channels from the facade in pairs: for phonesIdx 0 channels 0 and 1 become
     * the left and right faders, for phonesIdx 1 channels 2 and 3. The list must hold at least
     * four channels or List.get throws. The 60x90 component fits within the 70-pixel phones
     * column.
     */
    public Pane createPhonesPane() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final List<AceOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();

        final CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 5);
        component.setPrefSize(60, 90);

        for (int phonesIdx = 0; phonesIdx < 2; phonesIdx++) {
            final ProdigyStdCompactFader leftMeter;
            {
                leftMeter = new ProdigyStdCompactFader(monitorChannels.get(phonesIdx * 2));
                leftMeter.setMicrophonic(false);
            }

            final ProdigyStdCompactFader rightMeter;
            {
                rightMeter = new ProdigyStdCompactFader(monitorChannels.get(phonesIdx * 2 + 1));
                rightMeter.setMicrophonic(false);
            }

            component.addSkins(new Skin[]{leftMeter, rightMeter});
        }

        final StackPane stackPane = new StackPane(component);
        return stackPane;
    }

}
