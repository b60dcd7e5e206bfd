/*
 * A stack pane that shows one insert slot of a DSP channel: the plugin view from the factory, a
 * bypass caption, and two mouse-transparent overlay panes used for snapshot wrapping. The
 * constructor builds the view, then the context menu, then the listeners and the snapshot
 * wrapping, and each step uses objects the earlier ones created. The context menu inserts,
 * removes, bypasses, copies, pastes and moves plugins by writing PluginReference values into the
 * channel. Its item states are recomputed on every request from the slot's plugin type, the shared
 * clipboard and the settings mode. Bypass changes and the channelStyle property drive how the
 * plugin background is drawn.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.ContextMenuListView;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPClipboardManager;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPDspPluginContainer extends RefsStackPane {

    private final ProdigyMPDspChannelFX channelFX;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Position of this slot in the channel's plugin list; it is used for bypass, insert and move
     * calls and is compared against the four move targets.
     */
    private final int insertIdx;
    private final ProdigyMPInsertPointFacade insertPointFacade;
    /**
     * Its invalidated override restyles the plugin background whenever a new style is set through
     * setChannelStyle.
     */
    private final ObjectProperty<FaderData.ChannelStyle> channelStyle;

    private ContextMenu contextMenu;
    private CheckMenuItem bypass;
    private MenuItem remove;
    private MenuItem copy;
    private MenuItem cut;
    private MenuItem paste;
    private MenuItem insertAndPaste;
    private ProdigyMPDspPlugin plugin;
    private Text bypassLabel;
    private Pane patchScopePane;
    private Pane pluginScopePane;
    private Menu moveTo;
    /**
     * Kept as fields so the menu-request handler can reorder them each time the menu opens.
     */
    private MenuItem ins1;
    private MenuItem ins2;
    private MenuItem ins3;
    private MenuItem ins4;
    private Menu customPanelsMenu;

    public ProdigyMPDspPluginContainer(ProdigyMPDspChannelFX channelFX, int insertIdx, ProdigyMPInsertPointFacade insertPointFacade) {
        this.channelFX = channelFX;
        this.virtualDeviceFX = channelFX.getVirtualDeviceFX();
        this.insertIdx = insertIdx;
        this.insertPointFacade = insertPointFacade;
        this.channelStyle = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                onChannelStyleChanged();
            }
        };
        init();
        initContextMenu();
        initListeners();
        initSnapshot();
    }

    private void init() {
        GUIHelper.setPrefSize(this, 61.1, 35);

        // The plugin view is created once, from the slot's reference at construction time.
        this.plugin = ProdigyMPPluginFactory.createPlugin(channelFX.getVirtualDeviceFX(), insertPointFacade.getReference(), false, false);
        int code = insertPointFacade.getReference().getType();
        ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);
        // The caption is the type's description with BYPASSED on a second line; for EXTERNAL it is
        // instead bound to the name of the insert picked by the reference idx, so renaming that
        // insert updates the caption.
        this.bypassLabel = new Text(fromCode.getDescription() + "\nBYPASSED");
        if (fromCode.equals(ProdigyMPData.PluginType.EXTERNAL)) {
            ProdigyMPInsertFacade insertFacade = ProdigyMPDspFacade.getInstance(insertPointFacade.getVirtualDeviceFX()).getInserts().get(insertPointFacade.getReference().getIdx());
            bypassLabel.textProperty().bind(Bindings.concat(insertFacade.nameProperty(), "\nBYPASSED"));
        }
        this.bypassLabel.setFill(ColorManager.white);
        this.bypassLabel.setTextAlignment(TextAlignment.CENTER);
        this.bypassLabel.setFont(FontManager.getFont(10));
        // Mouse-transparent so clicks still reach the plugin view beneath the caption.
        this.bypassLabel.setMouseTransparent(true);

        this.patchScopePane = new Pane();
        this.pluginScopePane = new Pane();
        patchScopePane.setMouseTransparent(true);
        pluginScopePane.setMouseTransparent(true);
        // Same 46.1 by 20 size as the inner rectangle set in initSnapshot.
        GUIHelper.setPrefSize(pluginScopePane, 46.1, 20.0);
        StackPane stackPane = new StackPane(patchScopePane, pluginScopePane);
        stackPane.setMouseTransparent(true);
        this.getChildren().setAll(plugin, stackPane);
        // The container's disabled state follows the plugin view's, and a disabled node also gets
        // no context-menu requests.
        this.disableProperty().bind(plugin.disableProperty());
    }

    private void initSnapshot() {
        VirtualDeviceFX virtualDeviceFX = insertPointFacade.getVirtualDeviceFX();
        ComponentDomainElementFX<?> elements = insertPointFacade.getBypassComponentDomainElementFX();
        // The bypass element is wrapped over the whole container with patchScopePane as the
        // overlay.
        SnapshotFacade insertSnapshotFacade = SnapshotComponentWrapper.wrap(virtualDeviceFX, elements, this, patchScopePane);
        // Offset 7.5 on each side centres it in the 61.1 by 35 container: 7.5 + 46.1 + 7.5 = 61.1
        // and 7.5 + 20 + 7.5 = 35.
        insertSnapshotFacade.setInternalRectangle(new Rectangle(7.5, 7.5, 46.1, 20.0));
        PluginFacade<?> pluginFacade = plugin.getPluginFacade();
        // The plugin's own elements get a second wrapping on pluginScopePane, except when there is
        // no facade or it is an InsertFacade.
        if(pluginFacade != null && !(pluginFacade instanceof InsertFacade)) {
            ComponentDomainElementFX<?>[] pluginElements = pluginFacade.getComponentDomainElementsFX();
            SnapshotComponentWrapper.wrap(virtualDeviceFX, pluginElements, this, pluginScopePane);
        }
    }

    private void initContextMenu() {
        this.contextMenu = new ContextMenu();
        Menu insertPlugin = new Menu("Insert");
        bypass = new CheckMenuItem("Bypass");
        remove = new MenuItem("Remove");
        MenuItem iirEqualizer = new MenuItem("IIR Equalizer");
        MenuItem delay = new MenuItem("Delay");
        MenuItem limiter = new MenuItem("Dynamic");
        Menu insert = new Menu("External");

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // List of usable hardware inserts, embedded in the External submenu through a
        // CustomMenuItem.
        final ContextMenuListView<ProdigyMPInsertFacade> insertListView = new ContextMenuListView<>(contextMenu);

        final ObservableList<ProdigyMPInsertFacade> validInserts = dspFacade.getValidInsertsSorted();
        // Any change to the sorted valid inserts refills the list and disables the External menu
        // when it is empty.
        ListChangeListener<ProdigyMPInsertFacade> changeListener = c -> {
            while (c.next()) {
                insertListView.getItems().setAll(validInserts);
                insert.setDisable(validInserts.size() == 0);
            }
        };
        // The listener is held strongly here but registered weakly, so the facade's list does not
        // keep this container alive; without the strong reference the listener could be collected
        // and updates would stop.
        storeStrongReference(changeListener);
        validInserts.addListener(new WeakListChangeListener<>(changeListener));
        // Initial fill, because the listener only reacts to later changes.
        insertListView.getItems().setAll(validInserts);
        insert.setDisable(validInserts.size() == 0);
        // Each cell's text is bound to the name, then " - (", the label and ")", so name In 1 with
        // label Rack reads "In 1 - (Rack)".
        insertListView.setOnItemUpdated((listCell, insertFacade) ->
                listCell.textProperty().bind(Bindings.concat(insertFacade.nameProperty(), " - (", insertFacade.labelProperty(), ")")));

        insertListView.setOnItemSelected(insertFacade -> {
            Map<PluginFacade<?>, ProdigyMPDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
            // An insert already mapped to a channel needs confirmation. The confirm action empties
            // the first slot on that channel whose reference is EXTERNAL with idx equal to the
            // insert number, then places the insert here.
            if(pluginToChannelMap.containsKey(insertFacade)) {
                GUICommandInvoker.showAlert(getScene().getWindow(), "Warning",
                        "Hardware insert already in use!", "Do you confirm you want to move it?", () -> {
                            ProdigyMPDspChannelFX theChannel = pluginToChannelMap.get(insertFacade);
                            for (ProdigyMPInsertPointFacade insertPoint : theChannel.getPluginsUnmodifiable()) {
                                int theIndex = theChannel.getPluginsUnmodifiable().indexOf(insertPoint);
                                PluginReference reference1 = insertPoint.getReference();
                                if( reference1.getType() == ProdigyMPData.PluginType.EXTERNAL.getCode() &&
                                        reference1.getIdx() == insertFacade.getNumber() ) {
                                    insertPlugin(theChannel, theIndex, ProdigyMPData.PluginType.EMPTY, 0);
                                    break;
                                }
                            }
                            //and now the hw insert is free, let's insert it!
                            insertPlugin(ProdigyMPData.PluginType.EXTERNAL, insertFacade.getNumber());
                        }, Alert.AlertType.CONFIRMATION);
            } else {
                // A free insert is placed directly, with its number as the reference idx.
                insertPlugin(ProdigyMPData.PluginType.EXTERNAL, insertFacade.getNumber());
            }
        });
        insert.getItems().addAll(new CustomMenuItem(insertListView));

        // The internal types go through insertPlugin(type), which chooses the first free instance
        // of that type.
        iirEqualizer.setOnAction(event -> insertPlugin(ProdigyMPData.PluginType.IIR_EQUALIZER));
        delay.setOnAction(event -> insertPlugin(ProdigyMPData.PluginType.DELAY));
        limiter.setOnAction(event -> insertPlugin(ProdigyMPData.PluginType.DYNAMIC));
        insert.setOnAction(event -> insertPlugin(ProdigyMPData.PluginType.EXTERNAL));

        insertPlugin.getItems().setAll(iirEqualizer, delay, limiter, insert);

        // Bypass is written through the channel at this slot's index; the check mark is refreshed
        // from the facade each time the menu opens.
        bypass.setOnAction(event -> channelFX.bypassPlugin(insertIdx, bypass.isSelected()));
        remove.setOnAction(event -> removePlugin());

        moveTo = new Menu("Move to...");
        copy = new MenuItem("Copy");
        cut = new MenuItem("Cut");
        paste = new MenuItem("Paste");
        insertAndPaste = new MenuItem("Insert and paste");

        // Stores the plugin state and the bypass flag in the shared clipboard; the menu disables
        // Copy for EMPTY and EXTERNAL slots.
        copy.setOnAction(event -> {
            PluginReference reference = insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            ProdigyMPClipboardManager.storePluginState(pluginFacade);
            ProdigyMPClipboardManager.bypass = insertPointFacade.isBypass();
        });

        // Cut is the same store followed by removePlugin, which resets the instance and empties
        // the slot.
        cut.setOnAction(event -> {
            PluginReference reference = insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            ProdigyMPClipboardManager.storePluginState(pluginFacade);
            ProdigyMPClipboardManager.bypass = insertPointFacade.isBypass();
            removePlugin();
        });

        // Paste is only offered when the clipboard type equals this slot's type, and it applies
        // the stored state onto the existing instance. An EXTERNAL clipboard is cleared after one
        // paste.
        paste.setOnAction(event -> {
            PluginReference reference = insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            ProdigyMPClipboardManager.applyStoredState(pluginFacade);
            insertPointFacade.setBypass(ProdigyMPClipboardManager.bypass);
            ProdigyMPData.PluginType storedType = ProdigyMPClipboardManager.getPluginType();
            if (storedType.equals(ProdigyMPData.PluginType.EXTERNAL)) {
                ProdigyMPClipboardManager.reset();
            }
        });

        // Offered when the clipboard type differs from this slot's type. If a free instance of the
        // stored type is valid, the current plugin is removed, the new one is inserted and given
        // the stored state, and the stored bypass is applied. The window is passed only when the
        // container sits in a shown scene, otherwise null.
        insertAndPaste.setOnAction(event -> {
            ProdigyMPData.PluginType storedType = ProdigyMPClipboardManager.getPluginType();
            int firstEmptyPosition = dspFacade.findFirstEmptyPosition(storedType);
            Window window = null;
            if(getScene() != null) {
                Scene scene = getScene();
                if(scene.getWindow() != null) {
                    window = scene.getWindow();
                }
            }
            boolean indexValid = dspFacade.isPluginIndexValid(firstEmptyPosition, storedType, window);
            if (indexValid) {
                removePlugin();
                PluginReference insertedReference = insertPlugin(storedType);
                if (insertedReference != null) {
                    PluginFacade<?> newPluginFacade = getPluginFacade(insertedReference);
                    ProdigyMPClipboardManager.applyStoredState(newPluginFacade);
                }
                insertPointFacade.setBypass(ProdigyMPClipboardManager.bypass);
            }
            if (storedType.equals(ProdigyMPData.PluginType.EXTERNAL)) {
                ProdigyMPClipboardManager.reset();
            }
        });

        // Created in slot order; the menu handler reverses them for output-style channels, and
        // movePluginTo maps the index back.
        this.ins1 = new MenuItem("Insert Point 1");
        this.ins2 = new MenuItem("Insert Point 2");
        this.ins3 = new MenuItem("Insert Point 3");
        this.ins4 = new MenuItem("Insert Point 4");
        ins1.setOnAction(event -> movePluginTo(0));
        ins2.setOnAction(event -> movePluginTo(1));
        ins3.setOnAction(event -> movePluginTo(2));
        ins4.setOnAction(event -> movePluginTo(3));
        moveTo.getItems().addAll(ins1, ins2, ins3, ins4);

        // Custom panel items
        this.customPanelsMenu = new Menu("Custom Panels");
        // Twelve entries for panel indices 0 to 11, each labelled with the panel's live label and
        // a 1-based number; index 2 with label Main reads "Add to Main (#3)".
        for(int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            final int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() ->
                    "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx+1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                PluginReference reference = insertPointFacade.getReference();
                PluginFacade<?> pluginFacade = getPluginFacade(reference);
                // Only facades that are a StageBuildingElement are added; for any other facade the
                // item does nothing.
                if(pluginFacade instanceof StageBuildingElement stageBuildingElement) {
                    CustomPanelChildFX customPanelChildFX = CustomPanelChildFX.create(stageBuildingElement);
                    customPanelFX.addTo(Collections.singletonList(customPanelChildFX));
                }
            });
            customPanelsMenu.getItems().add(menuItem);
        }
        contextMenu.getItems().setAll(insertPlugin, bypass, remove, new SeparatorMenuItem(), moveTo, copy, cut, paste, insertAndPaste,
                new SeparatorMenuItem(), customPanelsMenu);
    }

    private void initListeners() {
        InvalidationListener invalidationListener = observable -> onBypassChanged();
        storeStrongReference(invalidationListener);
        insertPointFacade.bypassProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Bypass, Copy and Paste stay usable in show mode and get no configuration tooltip; every
        // other top-level item, separators included, gets one stored as its user data.
        MenuItem[] excluded = new MenuItem[] {bypass, copy, paste};
        for (MenuItem item : contextMenu.getItems()) {
            if (!ArraysUtils.contains(excluded, item)) {
                item.setUserData(ProdigyTooltipHelper.createConfigTooltip());
            }
        }

        // Each request starts from every item enabled and visible, then narrows that by slot
        // contents, clipboard and settings mode.
        setOnContextMenuRequested(event -> {
            //restore the status of menu items
            for (MenuItem item : contextMenu.getItems()) {
                item.setDisable(false);
                item.setVisible(true);
            }

            //refresh the move targets
            ObservableList<MenuItem> moveToItems = moveTo.getItems();
            // Targets are re-added in visual order, 1 to 4 for input style and 4 to 1 otherwise,
            // and the item at position insertIdx is disabled. For an output-style channel with
            // insertIdx 1, the list is 4, 3, 2, 1 and "Insert Point 3" is disabled, which
            // movePluginTo maps to 3 - 2 = 1, this slot.
            moveToItems.clear();
            FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
            boolean isInputStyle = channelStyle.equals(FaderData.ChannelStyle.INPUT_STYLE);
            if (isInputStyle) {
                moveToItems.addAll(ins1, ins2, ins3, ins4);
            } else {
                moveToItems.addAll(ins4, ins3, ins2, ins1);
            }

            //set disabled/enabled
            for (int i = 0; i < moveToItems.size(); i++) {
                MenuItem moveToItem = moveToItems.get(i);
                moveToItem.setDisable(i == insertIdx);
            }

            bypass.setSelected(insertPointFacade.isBypass());
            PluginReference reference = insertPointFacade.getReference();
            int code = reference.getType();
            ProdigyMPData.PluginType currentType = ProdigyMPData.PluginType.getFromCode(code);
            boolean isEmpty = Objects.equals(currentType, ProdigyMPData.PluginType.EMPTY);
            // An EMPTY slot has nothing to bypass, remove, copy, cut or add to a panel.
            if (isEmpty) {
                bypass.setDisable(true);
                remove.setDisable(true);
                copy.setDisable(true);
                cut.setDisable(true);
                customPanelsMenu.setDisable(true);
            }
            boolean isExternal = Objects.equals(currentType, ProdigyMPData.PluginType.EXTERNAL);
            if (isExternal) copy.setDisable(true);

            // An empty clipboard disables both paste actions and hides Insert and paste. Otherwise
            // exactly one stays: Paste when the types match, Insert and paste when they differ.
            if (ProdigyMPClipboardManager.isEmpty()) {
                paste.setDisable(true);
                insertAndPaste.setDisable(true);
                insertAndPaste.setVisible(false);
            } else {
                ProdigyMPData.PluginType copiedType = ProdigyMPClipboardManager.getPluginType();
                if (!Objects.equals(copiedType, currentType)) {
                    paste.setDisable(true);
                    paste.setVisible(false);
                } else {
                    insertAndPaste.setDisable(true);
                    insertAndPaste.setVisible(false);
                }
            }
            PropertyFX modeProperty = virtualDeviceFX.getProperty("settingsMode");
            int value = (int)modeProperty.getValue(Integer.class);
            int showCode = ASMData.SettingsMode.SHOW.getCode();
            boolean isShowMode = Objects.equals(value, showCode);
            // In show mode all items except Bypass, Copy and Paste are disabled, and their
            // tooltips are installed once the menu has been shown; outside show mode the tooltips
            // are removed the same way.
            if (isShowMode) {
                for(MenuItem item : contextMenu.getItems()){
                    if (!ArraysUtils.contains(excluded, item)) item.setDisable(true);
                }
                contextMenu.setOnShown(windowEvent -> {
                    for(MenuItem item : contextMenu.getItems()){
                        if (!ArraysUtils.contains(excluded, item)) {
                            Tooltip.install(item.getStyleableNode(), (Tooltip) item.getUserData());
                        }
                    }
                });
            } else {
                contextMenu.setOnShown(windowEvent -> {
                    for(MenuItem item : contextMenu.getItems()){
                        if (!ArraysUtils.contains(excluded, item)) {
                            Tooltip.uninstall(item.getStyleableNode(), (Tooltip) item.getUserData());
                        }
                    }
                });
            }
            getScene().getWindow().requestFocus();
            // The menu opens at the pointer's screen position.
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    /**
     * destIdx is the menu item's index; for output style the items run reversed, so dest = 3 -
     * destIdx and item 0 maps to slot 3. A linked slot moves the same way on the linked channel,
     * and the destination is then marked linked on both channels.
     */
    private void movePluginTo(int destIdx) {
        int dest;
        if (channelFX.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
            dest = 3 - destIdx;
        } else {
            dest = destIdx;
        }
        // The linked flag is read before the move, because applyMovePlugin rewrites the slots.
        boolean linked = channelFX.getPluginsLinkedUnmodifiable().get(insertIdx).get();
        applyMovePlugin(channelFX, insertIdx, dest);
        if (linked) {
            ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            ProdigyMPDspChannelFX linkedChannel = linkFacade.getLinkedChannel(channelFX);
            applyMovePlugin(linkedChannel, insertIdx, dest);
            channelFX.setPluginLinked(dest, true);
            linkedChannel.setPluginLinked(dest, true);
        }
    }

    /**
     * Builds the new slot contents as maps from slot index to reference and to bypass flag, then
     * applies them. An empty destination simply swaps with the source. Otherwise the slots in
     * between shift one step toward the source: moving from 0 to 2 turns A B C D into B C A D, and
     * moving from 3 to 1 gives A D B C.
     */
    private void applyMovePlugin(ProdigyMPDspChannelFX channelFX, int startIdx, int destIdx) {
        HashMap<Integer, PluginReference> references = new HashMap<>();
        HashMap<Integer, Boolean> bypasses = new HashMap<>();
        ObservableList<ProdigyMPInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();

        ProdigyMPInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(startIdx);
        PluginReference reference = insertPointFacade.getReference();
        // Empty slots always count as bypassed, so an emptied position ends up bypassed whatever
        // its stored flag.
        boolean bypass = reference.getType() == ProdigyMPData.PluginType.EMPTY.getCode() || insertPointFacade.isBypass();
        references.put(destIdx, reference);
        bypasses.put(destIdx, bypass);

        ProdigyMPInsertPointFacade destination = pluginsUnmodifiable.get(destIdx);
        PluginReference destinationReference = destination.getReference();
        boolean emptyDestination = destinationReference.getType() == ProdigyMPData.PluginType.EMPTY.getCode();
        if (emptyDestination) {
            references.put(startIdx, destinationReference);
            bypasses.put(startIdx, true);
        } else {
            if (destIdx < startIdx) {
                for (int i = startIdx - 1; i >= destIdx; i--) {
                    ProdigyMPInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get(i);
                    PluginReference prevRef = prevInsertPointFacade.getReference();
                    boolean prevBypass = (prevRef.getType() == ProdigyMPData.PluginType.EMPTY.getCode() || prevInsertPointFacade.isBypass());
                    references.put(i + 1, prevRef);
                    bypasses.put(i + 1, prevBypass);
                }
            } else {
                for (int i = startIdx + 1; i <= destIdx; i++) {
                    ProdigyMPInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get(i);
                    PluginReference prevRef = prevInsertPointFacade.getReference();
                    boolean prevBypass = (prevRef.getType() == ProdigyMPData.PluginType.EMPTY.getCode() || prevInsertPointFacade.isBypass());
                    references.put(i - 1, prevRef);
                    bypasses.put(i - 1, prevBypass);
                }
            }
        }
        // The references are written one slot at a time, so a reference can briefly sit in two
        // slots; the duplicate-removal flag is on only around these writes. All references are
        // written before any bypass flag.
        channelFX.setForceDuplicatePluginRemoval(true);
        references.forEach(channelFX::changePlugin);
        bypasses.forEach(channelFX::bypassPlugin);
        channelFX.setForceDuplicatePluginRemoval(false);
    }

    /**
     * IIR, delay and dynamic instances are reset by their reference idx before the slot is
     * emptied; other types are only emptied.
     */
    private void removePlugin() {
        int pluginType = insertPointFacade.getReference().getType();
        if (pluginType == ProdigyMPData.PluginType.IIR_EQUALIZER.getCode()) {
            int eqNumber = insertPointFacade.getReference().getIdx();
            resetIirEqualizer(eqNumber);
        }
        if (pluginType == ProdigyMPData.PluginType.DELAY.getCode()) {
            int delayNumber = insertPointFacade.getReference().getIdx();
            resetDelay(delayNumber);
        }
        if (pluginType == ProdigyMPData.PluginType.DYNAMIC.getCode()) {
            int dynamicNumber = insertPointFacade.getReference().getIdx();
            resetDynamic(dynamicNumber);
        }
        insertPlugin(ProdigyMPData.PluginType.EMPTY);
    }

    private PluginReference insertPlugin(ProdigyMPData.PluginType pluginType, int position) {
        return insertPlugin(channelFX, insertIdx, pluginType, position);
    }

    /**
     * Writes the reference, lets the link facade check the channel's links, then bypasses the slot
     * only when the type is EMPTY. It is static so the confirm path can empty a slot on another
     * channel.
     */
    private static PluginReference insertPlugin(ProdigyMPDspChannelFX channelFX, int insertPoint, ProdigyMPData.PluginType pluginType, int idx) {
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        PluginReference reference = new PluginReference(pluginType.getCode(), idx);
        channelFX.changePlugin(insertPoint, reference);
        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        linkFacade.checkLinks(channelFX);
        channelFX.bypassPlugin(insertPoint, Objects.equals(pluginType, ProdigyMPData.PluginType.EMPTY));
        return reference;
    }


    /**
     * EMPTY skips the validity check. Any other type is placed at the first free position the DSP
     * facade reports, or null is returned when that position is not valid, so callers must allow
     * for null.
     */
    private PluginReference insertPlugin(ProdigyMPData.PluginType pluginType) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        int firstEmptyPosition = dspFacade.findFirstEmptyPosition(pluginType);
        Window window = null;
        if(getScene() != null) {
            Scene scene = getScene();
            if(scene.getWindow() != null) {
                window = scene.getWindow();
            }
        }
        boolean indexValid = Objects.equals(pluginType, ProdigyMPData.PluginType.EMPTY) || dspFacade.isPluginIndexValid(firstEmptyPosition, pluginType, window);
        if(indexValid) {
            return insertPlugin(pluginType, firstEmptyPosition);
        }
        return null;
    }

    /**
     * Resolves the instance facade from the reference's type and idx; EMPTY and any other type
     * give null.
     */
    private PluginFacade getPluginFacade(PluginReference pluginReference) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        PluginFacade facade = switch (ProdigyMPData.PluginType.getFromCode(pluginReference.getType())) {
            case EXTERNAL -> dspFacade.getInserts().get(pluginReference.getIdx());
            case DYNAMIC -> dspFacade.getDynamics().get(pluginReference.getIdx());
            case DELAY -> dspFacade.getDelays().get(pluginReference.getIdx());
            case IIR_EQUALIZER -> dspFacade.getIirEqualizers().get(pluginReference.getIdx());
            //ignore other types
            default -> null;
        };
        return facade;
    }

    /**
     * Sends a controller message with command "reset_iir_" plus idx (idx 2 gives reset_iir_2) and
     * the virtual device identifier. Nothing is sent when the device identifier is -1 or no device
     * is found in the buffer; both cases are only logged.
     */
    private void resetIirEqualizer(int idx) {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_iir_" + idx);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    private void resetDelay(int idx) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
        ProdigyMPDelayFacade delayFacade = dspFacade.getDelays().get(idx);
        // The delay is taken out of every group index first; this runs before the device checks,
        // so it happens even when no message is sent.
        for (int i = 0; i < dspFacade.getGroupChannels().size(); i++) {
            groupsAssignmentFacade.addToGroup(delayFacade, i, false);
        }
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_delay_" + idx);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    /**
     * Same message flow as resetIirEqualizer, with the "reset_dynamic_" command.
     */
    private void resetDynamic(int idx) {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_dynamic_" + idx);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    public ObjectProperty<FaderData.ChannelStyle> channelStyleProperty() {
        return channelStyle;
    }

    public void setChannelStyle(FaderData.ChannelStyle channelStyle) {
        this.channelStyle.set(channelStyle);
    }

    public FaderData.ChannelStyle getChannelStyle() {
        return channelStyle.get();
    }

    /**
     * Output and input styles each set their background style class, then the bypass presentation
     * is reapplied.
     */
    private void onChannelStyleChanged() {
        switch (getChannelStyle()) {
            case OUTPUT_STYLE -> setOutputPluginStyle();
            case INPUT_STYLE -> setInputPluginStyle();
        }
        onBypassChanged();
    }

    private void setOutputPluginStyle() {
        Rectangle styleableElement = this.plugin.getBack();
        // Clearing first leaves exactly one of "plugin" or "inputPlugin" on the background.
        styleableElement.getStyleClass().clear();
        GUIHelper.addStyleClass(styleableElement, "plugin");
    }

    private void setInputPluginStyle() {
        Rectangle styleableElement = this.plugin.getBack();
        styleableElement.getStyleClass().clear();
        GUIHelper.addStyleClass(styleableElement, "inputPlugin");
    }

    /**
     * Empty or bypassed turns pluginPresent off, and a bypassed non-empty slot also shows the
     * caption and hides the content. The contains check stops the caption from being added twice,
     * which JavaFX rejects as a duplicate child.
     */
    private void onBypassChanged() {
        Rectangle back = this.plugin.getBack();
        if (isEmptyPlugin() || insertPointFacade.isBypass()) {
            back.pseudoClassStateChanged(PseudoClass.getPseudoClass("pluginPresent"), false);
            if (!isEmptyPlugin()) {
                if (!this.getChildren().contains(bypassLabel))
                    this.getChildren().add(bypassLabel);
                this.plugin.setContentVisible(false);
            }
        } else {
            this.plugin.setContentVisible(true);
            back.pseudoClassStateChanged(PseudoClass.getPseudoClass("pluginPresent"), true);
            this.getChildren().remove(bypassLabel);
        }
    }

    public boolean isEmptyPlugin() {
        return ProdigyMPData.PluginType.getFromCode(insertPointFacade.getReference().getType()).equals(ProdigyMPData.PluginType.EMPTY);
    }

    public ProdigyMPInsertPointFacade getInsertPointFacade() {
        return insertPointFacade;
    }

    /**
     * Teardown: unbinds the style property, unwraps both overlay panes and disposes the plugin
     * view.
     */
    public void delete() {
        channelStyle.unbind();
        SnapshotComponentWrapper.unwrap(patchScopePane);
        SnapshotComponentWrapper.unwrap(pluginScopePane);
        plugin.dispose();
    }

}
