/*
 * Shows one insert slot of a DSP channel as a stacked pane. The pane holds the plugin view built
 * from the slot's PluginReference, an overlay for snapshot wrappers, and a bypass label that is
 * added on demand. Its context menu can insert, bypass, remove, move, copy, cut or paste plugins,
 * and add them to custom panels. Every slot change goes through MavenDspChannelFX (changePlugin,
 * bypassPlugin), while MavenLinkFacade keeps linked channels in step. The clipboard is the static
 * MavenClipboardManager, shared by every container. The constructor must create the panes and menu
 * items before listeners and snapshots use them, and delete() releases the snapshot wrappers and
 * the plugin view.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.gui.maven.MavenClipboardManager;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenPluginFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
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

/**
 * Listeners are stored with storeStrongReference and registered through weak wrappers, so the
 * observed models do not keep this pane alive, yet the listeners live as long as it does.
 */
public class MavenDspPluginContainer extends RefsStackPane {
    /**
     * The overridden invalidated() restyles the back rectangle whenever the style changes. Setting
     * the same value again does not invalidate a JavaFX property, so that causes no restyle, and
     * no style is applied until a value is first set.
     */
    private final ObjectProperty<FaderData.ChannelStyle> channelStyle;
    private final MavenDspChannelFX channelFX;
    /**
     * Zero-based position of this slot in the channel's plugin list. It is the target index for
     * changePlugin and bypassPlugin and the source index for moves.
     */
    private final int insertIdx;
    /**
     * Model of the slot: getReference() yields a type code plus an instance index, and
     * bypassProperty() drives the bypass visuals.
     */
    private final MavenInsertPointFacade insertPointFacade;
    private final VirtualDeviceFX virtualDeviceFX;

    // Context menu items
    private ContextMenu contextMenu;
    /**
     * These items are fields because the context-menu handler re-enables, disables, shows or hides
     * them each time the menu opens.
     */
    private CheckMenuItem bypass;
    private MenuItem remove;
    private MenuItem copy;
    private MenuItem cut;
    private MenuItem paste;
    private MenuItem insertAndPaste;

    /**
     * Created once in init() from the reference present at construction and not reassigned
     * anywhere in this class.
     */
    private MavenDspPlugin plugin;
    private Text bypassLabel;
    /**
     * Spans the whole container and is handed to the snapshot wrapper of the slot's bypass
     * elements.
     */
    private Pane patchScopePane;
    /**
     * Sized 46.1 by 20 and handed to the snapshot wrapper of the plugin's own elements.
     */
    private Pane pluginScopePane;
    /**
     * Its children are cleared and refilled on every menu request, so the order follows the
     * current channel style.
     */
    private Menu moveTo;
    /**
     * Each of these calls movePluginTo with a fixed logical index 0 to 3.
     */
    private MenuItem ins1;
    private MenuItem ins2;
    private MenuItem ins3;
    private MenuItem ins4;
    /**
     * Holds twelve entries, one per custom panel index 0 to 11.
     */
    private Menu customPanelsMenu;

    /**
     * The four init steps run in a fixed order. initListeners reads contextMenu, bypass, copy,
     * paste and moveTo from initContextMenu, and initSnapshot uses plugin and both panes from
     * init().
     */
    public MavenDspPluginContainer(MavenDspChannelFX channelFX, int insertIdx, MavenInsertPointFacade insertPointFacade) {
        this.channelFX = channelFX;
        this.virtualDeviceFX = channelFX.getVirtualDeviceFX();
        this.insertIdx = insertIdx;
        this.insertPointFacade = insertPointFacade;
        // An anonymous subclass is needed only to hook invalidated(). The property starts with a
        // null value, so no style is applied here.
        channelStyle = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                onChannelStyleChanged();
            }
        };

        // Must run first: it creates plugin, patchScopePane and pluginScopePane, which
        // initSnapshot and the style and bypass handlers dereference.
        init();
        initContextMenu();
        // Must follow initContextMenu, because the excluded-items array and the menu loops read
        // the items created there.
        initListeners();
        initSnapshot();
    }

    private void init() {
        // The 61.1 by 35 size, together with the 46.1 by 20 inner area, gives the 7.5 margin used
        // by the snapshot rectangle.
        GUIHelper.setPrefSize(this, 61.1, 35);
        PluginReference theReference = this.insertPointFacade.getReference();
        plugin = MavenPluginFactory.createPlugin(this.virtualDeviceFX, theReference, false, false);

        int code = theReference.getType();
        // The label reads the type description followed by a second line, BYPASSED, and is centred
        // in the slot.
        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
        String label = fromCode.getDescription() + "\nBYPASSED";
        bypassLabel = new Text(label);

        // For EXTERNAL slots the text is bound to the insert's name, so renaming the insert
        // updates the label. The reference index addresses the full getInserts() list, not the
        // sorted valid list.
        if (Objects.equals(fromCode, MavenData.PluginType.EXTERNAL)) {
            BasicMavenFacade instance = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX);
            MavenDspFacade dspFacade = instance.getDspFacade();
            int idx = theReference.getIdx();
            List<MavenInsertFacade> inserts = dspFacade.getInserts();
            MavenInsertFacade insertFacade = inserts.get(idx);
            StringExpression labelBinding = Bindings.concat(insertFacade.nameProperty(), "\nBYPASSED");
            bypassLabel.textProperty().bind(labelBinding);
        }

        bypassLabel.setFill(ColorManager.white);
        bypassLabel.setTextAlignment(TextAlignment.CENTER);
        bypassLabel.setFont(FontManager.getFont(10));
        // Mouse-transparent so clicks and context-menu requests reach the container and plugin
        // underneath the label.
        bypassLabel.setMouseTransparent(true);

        patchScopePane = new Pane();
        pluginScopePane = new Pane();
        patchScopePane.setMouseTransparent(true);
        pluginScopePane.setMouseTransparent(true);
        // Centred in the 61.1 by 35 container: (61.1 - 46.1) / 2 = 7.5 and (35 - 20) / 2 = 7.5,
        // matching the rectangle origin in initSnapshot.
        GUIHelper.setPrefSize(pluginScopePane, 46.1, 20);

        // Both panes and their wrapper are mouse-transparent, so the overlay never intercepts
        // input meant for the plugin.
        StackPane stackPane = new StackPane(patchScopePane, pluginScopePane);
        stackPane.setMouseTransparent(true);
        
        // setAll replaces any existing children. The plugin sits at the bottom and the overlay
        // above it; onBypassChanged later appends bypassLabel on top.
        getChildren().setAll(plugin, stackPane);

        // The container follows the plugin view's disabled state, and while this binding exists
        // the container cannot be disabled on its own.
        disableProperty().bind(plugin.disableProperty());
    }

    private void initSnapshot() {
        // The bypass elements are wrapped against patchScopePane, so their snapshot scope covers
        // the whole slot.
        ComponentDomainElementFX<?> elements = insertPointFacade.getBypassComponentDomainElementFX();

        SnapshotFacade insertSnapshotFacade = SnapshotComponentWrapper.wrap(virtualDeviceFX, elements, this, patchScopePane);

        // Origin (7.5, 7.5) with size 46.1 by 20 matches pluginScopePane centred inside the 61.1
        // by 35 container.
        Rectangle rectangle = new Rectangle(7.5, 7.5, 46.1, 20);
        insertSnapshotFacade.setInternalRectangle(rectangle);


        PluginFacade<?> pluginFacade = plugin.getPluginFacade();
        // Per-plugin elements are wrapped only when the plugin has a facade that is not an
        // InsertFacade, so empty slots and external inserts get only the bypass snapshot.
        if(pluginFacade!=null&&!(pluginFacade instanceof InsertFacade)){
            ComponentDomainElementFX<?>[] pluginElements = pluginFacade.getComponentDomainElementsFX();

            SnapshotComponentWrapper.wrap(virtualDeviceFX, pluginElements, this, pluginScopePane);
        }
    }



    private void initContextMenu() {
        contextMenu = new ContextMenu();
        Menu insertPlugin = new Menu("Insert");

        bypass = new CheckMenuItem("Bypass");
        remove = new MenuItem("Remove");

        MenuItem firEqualizer = new MenuItem("FIR Equalizer");
        MenuItem iirEqualizer = new MenuItem("IIR Equalizer");
        MenuItem delay = new MenuItem("Delay");
        MenuItem limiter = new MenuItem("Dynamic");

        Menu insert = new Menu("External");

        // A list view of external inserts is embedded in the menu through a CustomMenuItem, since
        // a plain Menu cannot host a selectable list.
        ContextMenuListView<MavenInsertFacade> insertListView = new ContextMenuListView<>(contextMenu);

        BasicMavenFacade instance = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = instance.getDspFacade();
        ObservableList<MavenInsertFacade> validInserts = dspFacade.getValidInsertsSorted();
        // Each change rebuilds the whole item list from validInserts and greys out the External
        // submenu when it is empty. Repeating this for every sub-change within one event gives the
        // same result.
        ListChangeListener<MavenInsertFacade> insertFacadeListChangeListener = c -> {
            while (c.next()) {
                ObservableList<MavenInsertFacade> items1 = insertListView.getItems();
                items1.setAll(validInserts);
                insert.setDisable(validInserts.isEmpty());
            }
        };
        // The strong reference stored here keeps the listener alive while the list holds only a
        // weak wrapper. Without it the listener could be collected and the submenu would stop
        // updating.
        storeStrongReference(insertFacadeListChangeListener);
        validInserts.addListener(new WeakListChangeListener<>(insertFacadeListChangeListener));

        // Initial fill, because the listener reacts only to later changes.
        ObservableList<MavenInsertFacade> items = insertListView.getItems();
        items.setAll(validInserts);
        insert.setDisable(validInserts.isEmpty());


        // Each cell shows "name - (label)" and stays bound to both properties, so renames appear
        // live.
        insertListView.setOnItemUpdated((listCell, insertFacade) -> listCell.textProperty().bind(
                Bindings.concat(insertFacade.nameProperty(), " - (", insertFacade.labelProperty(), ")")
        ));
        // If the chosen insert already occupies a slot on some channel, the user must confirm.
        // Confirmation clears the first EXTERNAL slot on that channel whose index equals the
        // insert number, then places the insert here. Otherwise it is placed directly. In both
        // cases the insert number itself is the instance index, not findFirstEmptyPosition.
        insertListView.setOnItemSelected(insertFacade -> {
            Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
            if (pluginToChannelMap.containsKey(insertFacade)) {
                GUICommandInvoker.showAlert(this.getScene().getWindow(), "Warning", "Hardware insert already in use!", "Do you confirm you want to move it?", () -> {
                    MavenDspChannelFX theChannel = pluginToChannelMap.get(insertFacade);
                    ObservableList<MavenInsertPointFacade> plugins = theChannel.getPluginsUnmodifiable();
                    for (MavenInsertPointFacade insertPoint : plugins) {
                        int theIndex = plugins.indexOf(insertPoint);
                        PluginReference reference1 = insertPoint.getReference();
                        int code = reference1.getType();
                        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
                        if (Objects.equals(fromCode, MavenData.PluginType.EXTERNAL) && reference1.getIdx() == insertFacade.getNumber()) {
                            // The static overload acts on the other channel, so that channel's
                            // links are re-checked and the cleared slot is bypassed.
                            insertPlugin(theChannel, theIndex, MavenData.PluginType.EMPTY, 0);
                            break;
                        }
                    }
                    insertPlugin(MavenData.PluginType.EXTERNAL, insertFacade.getNumber());
                }, Alert.AlertType.CONFIRMATION);
            } else {
                insertPlugin(MavenData.PluginType.EXTERNAL, insertFacade.getNumber());
            }
        });
        insert.getItems().addAll(new CustomMenuItem(insertListView));

        // Built-in types go through insertPlugin(type), which picks the first free instance of
        // that type and validates it before writing.
        firEqualizer.setOnAction(event -> insertPlugin(MavenData.PluginType.FIR_EQUALIZER));
        iirEqualizer.setOnAction(event -> insertPlugin(MavenData.PluginType.IIR_EQUALIZER));
        delay.setOnAction(event -> insertPlugin(MavenData.PluginType.DELAY));
        limiter.setOnAction(event -> insertPlugin(MavenData.PluginType.DYNAMIC));

        insertPlugin.getItems().setAll(firEqualizer, iirEqualizer, delay, limiter, insert);

        // ACTIONS
        bypass.setOnAction(event -> channelFX.bypassPlugin(insertIdx, bypass.isSelected()));
        remove.setOnAction(event -> removePlugin());
        moveTo = new Menu("Move to...");

        copy = new MenuItem("Copy");
        cut = new MenuItem("Cut");
        paste = new MenuItem("Paste");
        insertAndPaste = new MenuItem("Insert and paste");

        // Stores the plugin's state and the slot's bypass flag in the shared clipboard. The menu
        // handler disables this item for EMPTY and EXTERNAL slots.
        copy.setOnAction(event -> {
            PluginReference reference = this.insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            MavenClipboardManager.storePluginState(pluginFacade);
            MavenClipboardManager.bypass = this.insertPointFacade.isBypass();
        });

        // The state is stored before removePlugin, because removal resets the instance and empties
        // the slot.
        cut.setOnAction(event -> {
            PluginReference reference = this.insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            MavenClipboardManager.storePluginState(pluginFacade);
            MavenClipboardManager.bypass = this.insertPointFacade.isBypass();
            removePlugin();
        });

        // Pastes onto the existing instance, which is offered only when the clipboard type equals
        // the slot's type. An EXTERNAL clipboard is cleared after one paste, while other types can
        // be pasted repeatedly.
        paste.setOnAction(event -> {
            PluginReference reference = this.insertPointFacade.getReference();
            PluginFacade<?> pluginFacade = getPluginFacade(reference);
            MavenClipboardManager.applyStoredState(pluginFacade);
            this.insertPointFacade.setBypass(MavenClipboardManager.bypass);
            MavenData.PluginType storedType = MavenClipboardManager.getPluginType();
            if (storedType.equals(MavenData.PluginType.EXTERNAL)) {
                MavenClipboardManager.reset();
            }
        });

        // Offered when the clipboard type differs from the slot's. A free instance of the stored
        // type is checked first, so a failed check leaves the current plugin untouched.
        insertAndPaste.setOnAction(event -> {
            MavenData.PluginType storedType = MavenClipboardManager.getPluginType();
            int firstEmptyPosition = dspFacade.findFirstEmptyPosition(storedType);
            // The owner window is resolved null-safely, so a detached pane passes null to the
            // validity check instead of throwing.
            Window window = null;
            if (this.getScene() != null) {
                Scene scene = this.getScene();
                if (scene.getWindow() != null) {
                    window = this.getScene().getWindow();
                }
            }
            boolean indexValid = dspFacade.isPluginIndexValid(firstEmptyPosition, storedType, window);
            if (indexValid) {
                PluginReference insertedReference;
                // removePlugin resets and empties the slot before the new type is placed. If
                // insertPlugin returns null no state is applied, yet the clipboard's bypass flag
                // is still written to the slot.
                removePlugin();
                insertedReference =insertPlugin(storedType);
                if(insertedReference!=null){
                    PluginFacade<?> newPluginFacade = getPluginFacade(insertedReference);
                    MavenClipboardManager.applyStoredState(newPluginFacade);
                }

                insertPointFacade.setBypass(MavenClipboardManager.bypass);
            }
            if (storedType.equals(MavenData.PluginType.EXTERNAL)) {
                MavenClipboardManager.reset();
            }
        });

        // Labels are logical positions. movePluginTo mirrors them for output-style channels, so
        // each label names the same visual position in either orientation.
        this.ins1 = new MenuItem("Insert Point 1");
        this.ins2 = new MenuItem("Insert Point 2");
        this.ins3 = new MenuItem("Insert Point 3");
        this.ins4 = new MenuItem("Insert Point 4");

        this.ins1.setOnAction(event -> movePluginTo(0));
        this.ins2.setOnAction(event -> movePluginTo(1));
        this.ins3.setOnAction(event -> movePluginTo(2));
        this.ins4.setOnAction(event -> movePluginTo(3));
        moveTo.getItems().addAll(ins1, ins2, ins3, ins4);

        this.customPanelsMenu = new Menu("Custom Panels");
        //CUSTOM PANELS
        for (int idx = 0; idx < 12; ++idx) {
            MenuItem menuItem = new MenuItem();

            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            // Only facades that are StageBuildingElement instances can be added, and for any other
            // facade, including null for an empty slot, the action does nothing.
            menuItem.setOnAction(event -> {
                PluginReference reference = this.insertPointFacade.getReference();
                PluginFacade<?> pluginFacade = getPluginFacade(reference);
                if (pluginFacade instanceof StageBuildingElement) {
                    StageBuildingElement stageBuildingElement = (StageBuildingElement) pluginFacade;
                    CustomPanelChildFX customPanelChildFX = CustomPanelChildFX.create(stageBuildingElement);

                    customPanelFX.addTo(Collections.singletonList(customPanelChildFX));
                }
            });

            customPanelsMenu.getItems().add(menuItem);
        }


        // The separators split the menu into slot editing, move and clipboard actions, and custom
        // panels.
        contextMenu.getItems().setAll(insertPlugin, bypass, remove, new SeparatorMenuItem(), moveTo, copy, cut, paste, insertAndPaste, new SeparatorMenuItem(), customPanelsMenu);
    }

    private void initListeners() {
        // Any bypass change on the slot model re-runs onBypassChanged. The weak wrapper plus
        // stored strong reference tie its lifetime to this pane.
        InvalidationListener invalidationListener = observable -> onBypassChanged();
        storeStrongReference(invalidationListener);
        insertPointFacade.bypassProperty().addListener(new WeakInvalidationListener(invalidationListener));


        // Bypass, Copy and Paste never get the config tooltip and stay usable in SHOW mode. All
        // other top-level items, separators included, receive a tooltip as user data.
        MenuItem[] excluded = new MenuItem[]{bypass, copy, paste};
        for (MenuItem item : contextMenu.getItems()) {
            if (!ArraysUtils.contains(excluded, item)) {
                item.setUserData(ProdigyTooltipHelper.createConfigTooltip());
            }
        }

        // Menu state is recomputed on every request. The reset loop is needed because earlier
        // requests may have left items disabled or hidden.
        setOnContextMenuRequested(event -> {
            for (MenuItem item : contextMenu.getItems()) {
                item.setDisable(false);
                item.setVisible(true);
            }
            // Input-style channels list points 1 to 4 top-down and any other style lists them
            // reversed. The disabled entry is the one at display position insertIdx. For example,
            // an output-style slot 0 disables the first entry, Insert Point 4, which calls
            // movePluginTo(3), giving dest 3 - 3 = 0, the current slot.
            ObservableList<MenuItem> moveToItems = moveTo.getItems();
            moveToItems.clear();
            FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
            boolean isInputStyle = channelStyle.equals(FaderData.ChannelStyle.INPUT_STYLE);
            if (isInputStyle) {
                moveToItems.addAll(this.ins1, this.ins2, this.ins3, this.ins4);
            } else {
                moveToItems.addAll(this.ins4, this.ins3, this.ins2, this.ins1);
            }
            for (int i = 0; i < moveToItems.size(); ++i) {
                MenuItem item = moveToItems.get(i);
                item.setDisable(i == insertIdx);
            }

            // Syncs the checkbox with the model, since bypass can change from outside this menu.
            bypass.setSelected(insertPointFacade.isBypass());

            PluginReference reference = insertPointFacade.getReference();
            int code = reference.getType();
            MavenData.PluginType currentType = MavenData.PluginType.getFromCode(code);

            // An empty slot has nothing to bypass, remove, copy, cut or add to a panel. Insert and
            // the move entries stay enabled.
            boolean isEmpty = Objects.equals(currentType, MavenData.PluginType.EMPTY);
            if (isEmpty) {
                bypass.setDisable(true);
                remove.setDisable(true);
                copy.setDisable(true);
                cut.setDisable(true);
                customPanelsMenu.setDisable(true);
            }
            // External inserts cannot be copied, but Cut stays available, so their state can still
            // reach the clipboard.
            boolean isExternal = Objects.equals(currentType, MavenData.PluginType.EXTERNAL);
            if (isExternal) {
                copy.setDisable(true);
            }

            // Empty clipboard: Paste is greyed and Insert and paste hidden. Same type: only Paste
            // shows. Different type: only Insert and paste shows. For example, a DELAY clipboard
            // on a FIR slot offers only Insert and paste.
            if (MavenClipboardManager.isEmpty()) {

                paste.setDisable(true);
                insertAndPaste.setDisable(true);
                insertAndPaste.setVisible(false);
            } else {
                MavenData.PluginType copiedType = MavenClipboardManager.getPluginType();
                if (!Objects.equals(copiedType, currentType)) {

                    paste.setDisable(true);
                    paste.setVisible(false);
                } else {

                    insertAndPaste.setDisable(true);
                    insertAndPaste.setVisible(false);
                }
            }
            // The device's settingsMode property is read as an integer code on each request. In
            // SHOW mode every non-excluded item is disabled, overriding the checks above.
            PropertyFX modeProperty = virtualDeviceFX.getProperty("settingsMode");
            int modeCode = (int) modeProperty.getValue(Integer.class);
            ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(modeCode);
            boolean isShowMode = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            if (isShowMode) {
                for (MenuItem item : contextMenu.getItems()) {
                    if (!ArraysUtils.contains(excluded, item)) {
                        item.setDisable(true);
                    }
                }
                // Tooltips are installed in onShown because the items' styleable nodes exist only
                // after the menu is shown. The handler is replaced on each request, so only one is
                // active at a time.
                contextMenu.setOnShown(shownEvent -> {
                    for (MenuItem item : contextMenu.getItems()) {
                        if (!ArraysUtils.contains(excluded, item))
                            Tooltip.install(item.getStyleableNode(), (Tooltip) item.getUserData());
                    }
                });
            } else {
                // Outside SHOW mode the handler removes tooltips that an earlier SHOW-mode opening
                // may have installed.
                contextMenu.setOnShown(shownEvent -> {
                    for (MenuItem item : contextMenu.getItems()) {
                        if (!ArraysUtils.contains(excluded, item))
                            Tooltip.uninstall(item.getStyleableNode(), (Tooltip) item.getUserData());
                    }
                });
            }
            // The request event comes from this node, so it has a scene and window. Focusing the
            // window first lets the menu open over it.
            this.getScene().getWindow().requestFocus();
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    /**
     * The argument is the logical menu index. Output-style channels mirror it, so 0 becomes 3 and
     * 3 becomes 0, while other styles use it unchanged.
     */
    private void movePluginTo(int _destIdx) {
        int dest;
        FaderData.ChannelStyle channelStyle = channelFX.getChannelStyle();
        if (channelStyle.equals(FaderData.ChannelStyle.OUTPUT_STYLE))
            dest = 3 - _destIdx;
        else dest = _destIdx;

        // The link flag is read before moving, because the move rewrites the slot that holds it.
        boolean linked = channelFX.getPluginsLinkedUnmodifiable().get(insertIdx).get();
        applyMovePlugin(channelFX, insertIdx, dest);
        // For a linked slot the same move, from the same insertIdx to the same dest, is applied on
        // the linked channel. The moved plugin's new position is then marked linked on both
        // channels.
        if (linked) {
            MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            MavenDspChannelFX linkedChannel = linkFacade.getLinkedChannel(channelFX);
            applyMovePlugin(linkedChannel, insertIdx, dest);
            channelFX.setPluginLinked(dest, true);
            linkedChannel.setPluginLinked(dest, true);
        }
    }

    /**
     * All current references and bypass flags are read into maps before any write, so later writes
     * cannot change what is read. An empty slot counts as bypassed.
     */
    private void applyMovePlugin(MavenDspChannelFX channelFX, int startIdx, int destIdx) {
        Map<Integer, PluginReference> references = new HashMap<>();
        Map<Integer, Boolean> bypasses = new HashMap<>();

        ObservableList<MavenInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();
        MavenInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(startIdx);
        PluginReference reference = insertPointFacade.getReference();
        int code = reference.getType();
        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
        boolean bypass = Objects.equals(fromCode, MavenData.PluginType.EMPTY) || insertPointFacade.isBypass();

        references.put(destIdx, reference);
        bypasses.put(destIdx, bypass);

        MavenInsertPointFacade destination = pluginsUnmodifiable.get(destIdx);
        PluginReference destinationReference = destination.getReference();
        int destCode = destinationReference.getType();
        MavenData.PluginType destFromCode = MavenData.PluginType.getFromCode(destCode);
        boolean emptyDestination = Objects.equals(destFromCode, MavenData.PluginType.EMPTY);

        // An empty destination is a swap: the empty reference moves back to the start slot,
        // bypassed.
        if (emptyDestination) {
            references.put(startIdx, destinationReference);
            bypasses.put(startIdx, true);
        } else {
            // Otherwise the slots between the two positions shift one step toward the start. With
            // slots A,B,C,D, moving from 3 to 1 gives A,D,B,C.
            if (destIdx < startIdx) {
                for (int i = startIdx - 1; i >= destIdx; --i) {
                    MavenInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get(i);
                    PluginReference prevRef = prevInsertPointFacade.getReference();
                    int prevCode = prevRef.getType();
                    MavenData.PluginType prevFromCode = MavenData.PluginType.getFromCode(prevCode);
                    boolean prevBypass = Objects.equals(prevFromCode, MavenData.PluginType.EMPTY) || prevInsertPointFacade.isBypass();
                    references.put(i + 1, prevRef);
                    bypasses.put(i + 1, prevBypass);
                }
            } else {
                // Forward case: with A,B,C,D, moving from 0 to 2 writes B to 0, C to 1 and A to 2,
                // giving B,C,A,D.
                for (int i = startIdx + 1; i <= destIdx; ++i) {
                    MavenInsertPointFacade prevInsertPointFacade = pluginsUnmodifiable.get(i);
                    PluginReference prevRef = prevInsertPointFacade.getReference();
                    int prevCode = prevRef.getType();
                    MavenData.PluginType prevFromCode = MavenData.PluginType.getFromCode(prevCode);
                    boolean prevBypass = Objects.equals(prevFromCode, MavenData.PluginType.EMPTY) || prevInsertPointFacade.isBypass();
                    references.put(i - 1, prevRef);
                    bypasses.put(i - 1, prevBypass);
                }
            }
        }
        // The flag is held only while the maps are written, a stretch in which one reference can
        // briefly occupy two slots.
        channelFX.setForceDuplicatePluginRemoval(true);
        references.forEach(channelFX::changePlugin);
        bypasses.forEach(channelFX::bypassPlugin);
        channelFX.setForceDuplicatePluginRemoval(false);
    }

    /**
     * Built-in types first reset their instance on the device. EXTERNAL and EMPTY have no case and
     * skip the reset, and every type ends with the slot set to EMPTY.
     */
    private void removePlugin() {
        PluginReference reference = insertPointFacade.getReference();
        int code = reference.getType();
        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
        switch (fromCode) {
            case FIR_EQUALIZER:
                int eqNumber = reference.getIdx();
                resetFirEqualizer(eqNumber);
                break;
            case IIR_EQUALIZER:
                eqNumber = reference.getIdx();
                resetIirEqualizer(eqNumber);
                break;
            case DELAY:
                int delayNumber = reference.getIdx();
                resetDelay(delayNumber);
                break;
            case DYNAMIC:
                int dynamicNumber = reference.getIdx();
                resetDynamic(dynamicNumber);
                break;
        }
        insertPlugin(MavenData.PluginType.EMPTY);
    }

    /**
     * Binds the static overload to this container's channel and slot.
     */
    private PluginReference insertPlugin(MavenData.PluginType pluginType, int position) {
        return insertPlugin(channelFX, insertIdx, pluginType, position);
    }

    /**
     * Writes the new reference, lets the link facade re-check the channel, then bypasses the slot
     * only for EMPTY, so a newly placed plugin starts active. Returns the reference it built,
     * without checking whether the write was accepted.
     */
    private static PluginReference insertPlugin(MavenDspChannelFX channelFX, int insertPoint, MavenData.PluginType pluginType, int idx) {
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        PluginReference reference = new PluginReference(pluginType.getCode(), idx);
        channelFX.changePlugin(insertPoint, reference);
        MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.checkLinks(channelFX);
        boolean isEmpty = Objects.equals(pluginType, MavenData.PluginType.EMPTY);
        channelFX.bypassPlugin(insertPoint, isEmpty);
        return reference;
    }

    /**
     * Uses the first free instance of the type. EMPTY skips the validity check, so removal always
     * proceeds. Returns null when the check fails, and callers must handle that.
     */
    private PluginReference insertPlugin(MavenData.PluginType pluginType) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        int firstEmptyPosition = dspFacade.findFirstEmptyPosition(pluginType);
        Window window = null;
        if (this.getScene() != null) {
            Scene scene = this.getScene();
            if (scene.getWindow() != null) {
                window = this.getScene().getWindow();
            }
        }
        boolean indexValid = Objects.equals(pluginType, MavenData.PluginType.EMPTY) || dspFacade.isPluginIndexValid(firstEmptyPosition, pluginType, window);
        if (indexValid) {
            return insertPlugin(pluginType, firstEmptyPosition);
        }
        return null;
    }

    /**
     * Maps the reference type to the matching facade list and indexes it with the reference index.
     * EMPTY and any unlisted type return null.
     */
    private PluginFacade getPluginFacade(PluginReference pluginReference) {
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        int i = pluginReference.getType();
        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(i);

        PluginFacade facade;
        switch (fromCode) {
            case FIR_EQUALIZER:
                facade = dspFacade.getFirEqualizers().get(pluginReference.getIdx());
                break;
            case IIR_EQUALIZER:
                facade = dspFacade.getIirEqualizers().get(pluginReference.getIdx());
                break;
            case DELAY:
                facade = dspFacade.getDelays().get(pluginReference.getIdx());
                break;
            case DYNAMIC:
                facade = dspFacade.getDynamics().get(pluginReference.getIdx());
                break;
            case EXTERNAL:
                facade = dspFacade.getInserts().get(pluginReference.getIdx());
                break;
            default:
                facade = null;
        }
        return facade;
    }

    /**
     * Calls addToGroup with false for every group index before messaging the device. The reset
     * command, for example reset_eq_2 for index 2, is published only when the device id is not -1
     * and a device is found for it.
     */
    private void resetFirEqualizer(int idx) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenFirEqualizerFacade equalizerFacade = dspFacade.getFirEqualizers().get(idx);
        MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        // The group loop runs even when no message is published later, because the id checks come
        // after it.
        for (int i = 0; i < dspFacade.getGroupChannels().size(); ++i) {
            groupsAssignmentFacade.addToGroup(equalizerFacade, i, false);
        }
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = this.virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_eq_" + idx);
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
     * Sends only the reset_iir_ command, with no group step, under the same device-id and
     * device-lookup conditions.
     */
    private void resetIirEqualizer(int idx) {
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = this.virtualDeviceFX.getIdentifier();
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

    /**
     * Same pattern as the FIR reset: group calls with false on the delay facade, then reset_delay_
     * plus the index.
     */
    private void resetDelay(int idx) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(this.virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenDelayFacade delayFacade = dspFacade.getDelays().get(idx);
        MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        for (int i = 0; i < dspFacade.getGroupChannels().size(); ++i) {
            groupsAssignmentFacade.addToGroup(delayFacade, i, false);
        }
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = this.virtualDeviceFX.getIdentifier();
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
     * Sends reset_dynamic_ plus the index under the same two conditions, with no group step.
     */
    private void resetDynamic(int idx) {
        Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = this.virtualDeviceFX.getIdentifier();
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

    /**
     * Setting a different value triggers onChannelStyleChanged through the overridden
     * invalidated().
     */
    public void setChannelStyle(FaderData.ChannelStyle channelStyle) {
        this.channelStyle.set(channelStyle);
    }

    public FaderData.ChannelStyle getChannelStyle() {
        return channelStyle.get();
    }

    /**
     * Styles other than OUTPUT_STYLE and INPUT_STYLE leave the classes unchanged. Bypass visuals
     * are reapplied after every style change.
     */
    private void onChannelStyleChanged() {
        switch (getChannelStyle()) {
            case OUTPUT_STYLE:
                setOutputPluginStyle();
                break;
            case INPUT_STYLE:
                setInputPluginStyle();
                break;
        }
        onBypassChanged();
    }

    /**
     * Clearing first removes every style class on the back rectangle, so exactly one of "plugin"
     * or "inputPlugin" remains.
     */
    private void setOutputPluginStyle() {
        Rectangle styleableElement = plugin.getBack();
        styleableElement.getStyleClass().clear();
        GUIHelper.addStyleClass(styleableElement, "plugin");
    }

    private void setInputPluginStyle() {
        Rectangle styleableElement = plugin.getBack();
        styleableElement.getStyleClass().clear();
        GUIHelper.addStyleClass(styleableElement, "inputPlugin");
    }

    /**
     * Active plugin: content shown, pluginPresent set, label removed. Bypassed plugin: label
     * appended on top and content hidden. Empty slot: only pluginPresent is cleared.
     */
    private void onBypassChanged() {
        Rectangle back = plugin.getBack();
        if (!isEmptyPlugin() && !insertPointFacade.isBypass()) {
            plugin.setContentVisible(true);
            back.pseudoClassStateChanged(PseudoClass.getPseudoClass("pluginPresent"), true);
            getChildren().remove(bypassLabel);
        } else {
            back.pseudoClassStateChanged(PseudoClass.getPseudoClass("pluginPresent"), false);
            if (!isEmptyPlugin()) {
                // The contains check matters because JavaFX rejects adding a node twice to the
                // same children list.
                if (!getChildren().contains(bypassLabel)) {
                    getChildren().add(bypassLabel);
                }
                plugin.setContentVisible(false);
            }
        }
    }

    /**
     * Reads the live reference on each call, so the result follows changePlugin writes.
     */
    public boolean isEmptyPlugin() {
        PluginReference reference = insertPointFacade.getReference();
        int code = reference.getType();
        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
        return fromCode.equals(MavenData.PluginType.EMPTY);
    }

    public MavenInsertPointFacade getInsertPointFacade() {
        return insertPointFacade;
    }

    /**
     * Releases both snapshot wrappers and disposes the plugin view. Call this when the slot is
     * discarded, because the container does not do so on its own.
     */
    public void delete(){
        channelStyle.unbind();
        SnapshotComponentWrapper.unwrap(patchScopePane);
        SnapshotComponentWrapper.unwrap(pluginScopePane);

        plugin.dispose();
    }
}
