/*
 * Builds the PA tuning input tab. It creates one group fader section for each group channel in the
 * PA tuning facade's input configuration and lays them out in a flow pane. A side panel shows
 * either the dynamics editor or the equalizer editor for the plugin last chosen. Both the status
 * property, bound to the facade's status, and a listener on the facade's input group configuration
 * run softClean and then doBuild, so sections are discarded and recreated rather than patched.
 * Each section's DSP fader list is observed, so the shared multiselection and the channel-link
 * button list follow the faders it currently holds.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.AceData.PluginType;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade.Status;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.util.AceGroupFaderWithSourcesSection;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningDynamicPanel;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.phase.FlexPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceInputTuningPATab extends RefsTabStackPane {
    /**
     * Horizontal and vertical gap, in pixels, between group sections in inFlowPane.
     */
    private static final double GAP_SECTIONS = 10;
    private final AceHome home;
    private VirtualDeviceFX virtualDeviceFX;
    private final ObjectProperty<Status> status;
    /**
     * Sections currently in inFlowPane, in the order of the configuration's group channels; null
     * after softClean until a doBuild finds a configuration.
     */
    private AceGroupFaderWithSourcesSection[] inputSections;
    /**
     * A single listener instance is added to every section's fader list in doBuild and removed in
     * softClean, so removal matches it by identity.
     */
    private final ListChangeListener<FaderWithPlugins<?>> dspFadersListener;
    private InputMultiselection multiselection;
    private InvalidationListener groupsConfigurationsListener;

    @FXML private StackPane disablePane;
    @FXML private StackPane dumpPane;
    @FXML private FlowPane inFlowPane;
    @FXML private StackPane pluginPane;
    @FXML private GridPane grid;
    @FXML private Label channelNameLabel;
    @FXML private VBox right;

    private AceEqualizerStageContent equalizerStageContent;
    private AcePATuningDynamicPanel dynamicPanel;

    /**
     * Link buttons collected from all current sections; their visibility follows linkVisible,
     * which the Channel Link button toggles.
     */
    private final List<Button> linkBtns;
    private final BooleanProperty linkVisible;

    private final StringProperty channelLabel;

    /**
     * Type of the plugin last opened through onPluginChanged; onFaderClicked opens the same type
     * on the clicked channel, using DYNAMIC while this is still null.
     */
    private AceData.PluginType lastPluginType;

    public AceInputTuningPATab(AceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        linkBtns = new ArrayList<>();
        linkVisible = new SimpleBooleanProperty(false);

        channelLabel = new SimpleStringProperty("-");

        // Listener to fader changes
        dspFadersListener = change -> ThreadHelper.moveToFXThread(() -> {
                    refreshInputMultiselection();
                    refreshLinkButtons();
                });

        // Global state
        status = new SimpleObjectProperty<>(Status.PA8) {
            @Override
            protected void invalidated() {
                super.invalidated();
                softClean();
                doBuild();
            }
        };

        // Layout
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/InputTuningPATab.fxml"));
        // The tab is both controller and root, so the @FXML fields are injected into this instance
        // and initialize runs during load, before doBuild.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
            // This first build uses the initial PA8 value; init then binds status, which
            // invalidates it and triggers a second softClean and doBuild with the facade's actual
            // status.
            doBuild();
            init();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML private void initialize() {
        // Starts empty; updateMultiselection fills channels, faders and containers each time the
        // sections or their faders change.
        multiselection = new InputMultiselection(home, new RegularFader<?>[]{}, null, new GUIComponent[]{});
        multiselection.setRectangleContainer(grid);

        equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);
        // The equalizer content is embedded in pluginPane with a fixed GUI rather than a child
        // window; its facade is set later by toggleEqualizer.
        equalizerStageContent.setContent(null, ChildStageContent.ContentPos.TOP);
        equalizerStageContent.setChildWindowComponent(null);
        equalizerStageContent.setFixedGUI(true);

        dynamicPanel = new AcePATuningDynamicPanel(virtualDeviceFX);

        inFlowPane.setOrientation(Orientation.HORIZONTAL);
        inFlowPane.setHgap(GAP_SECTIONS);
        inFlowPane.setVgap(GAP_SECTIONS);

        {
            //link buttons
            Button button = new Button("Channel Link");
            GUIHelper.setPrefWidth(button, 100);
            button.setOnAction(event -> {
                // Visibility is applied to the buttons held at click time; buttons from later
                // rebuilds get the same state through refreshLinkButtons.
                boolean toSet = !linkVisible.get();
                linkVisible.set(toSet);
                for (Button btn : linkBtns) {
                    btn.setVisible(linkVisible.get());
                }
                if (toSet) {
                    GUIHelper.setBlinking(button, GUIHelper.HighlightColor.ORANGE);
                } else {
                    GUIHelper.stopBlinking(button);

                }
            });
            StackPane stackPane = new StackPane(button);
            // Unmanaged so that the fixed layoutX/layoutY position holds and the parent's layout
            // neither moves the button nor reserves space for it.
            stackPane.setManaged(false);
            stackPane.setLayoutX(735);
            stackPane.setLayoutY(13);
            dumpPane.getChildren().add(stackPane);
        }
        {
            FlexPhaseToggleButton button = new FlexPhaseToggleButton(virtualDeviceFX);
            button.setText("Polarity");
            GUIHelper.setPrefWidth(button, 100);
            StackPane stackPane = new StackPane(button);
            stackPane.setManaged(false);
            stackPane.setLayoutX(735);
            stackPane.setLayoutY(170);
            dumpPane.getChildren().add(stackPane);
        }
        // A very low view order draws dumpPane in front of its siblings, which keeps the two
        // floating buttons above the sections.
        dumpPane.setViewOrder(-1000000);


        channelNameLabel.textProperty().bind(channelLabel);
    }

    private void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        // A change in the input group configuration, such as a different set of group channels,
        // rebuilds all sections.
        groupsConfigurationsListener = observable -> {
            softClean();
            doBuild();
        };
        paTuningFacade.groupsConfigurationInputProperty().addListener(groupsConfigurationsListener);
        status.bind(paTuningFacade.statusProperty());
    }

    private void doBuild() {
        setPadding(new Insets(10, 0, 10, 0));

        Status currentStatus = status.get();
        // In OFF state no sections are built; softClean, which runs before each rebuild triggered
        // by a listener, has already emptied inFlowPane, so only the overlay shows.
        if (currentStatus == Status.OFF) {
            //show Disable overlay
            hidePluginPane();
            disablePane.setVisible(true);
            return;
        }
        disablePane.setVisible(false);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        AcePATuningFacade.InputGroupsConfiguration inputConfig = paTuningFacade.getGroupsConfigurationInput();
        // With no configuration, inputSections stays as softClean left it and the refreshes below
        // see no sections.
        if (inputConfig != null) {
            int[] groupChannels = inputConfig.getGroupChannels();
            // Example: group channels {3, 7} give two sections, for groups 3 and 7, added to the
            // flow pane in that order.
            inputSections = new AceGroupFaderWithSourcesSection[groupChannels.length];
            for (int i = 0; i < inputSections.length; i++) {
                int group = groupChannels[i];
                AceGroupFaderWithSourcesSection section = new AceGroupFaderWithSourcesSection(virtualDeviceFX, group, false, this::onPluginChanged, this::onFaderClicked);
                inputSections[i] = section;
                inFlowPane.getChildren().add(section);
            }

            // Listeners are attached only after every section exists; the null check matches the
            // one in softClean.
            for (AceGroupFaderWithSourcesSection section : inputSections) {
                if (section != null) {
                    section.getDspFadersUnmodifiable().addListener(dspFadersListener);
                }
            }
        }

        // Both refreshes run once here because dspFadersListener only reacts to later changes of
        // the fader lists.
        refreshLinkButtons();
        refreshInputMultiselection();

        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceDynamicFacade> dynamics = dspFacade.getDynamics();
        // The side panel starts on the DSP facade's first dynamics instance until a plugin is
        // picked.
        AceDynamicFacade dynamicFacade = dynamics.get(0);
        toggleDynamic(dynamicFacade);

    }

    /**
     * Removes what doBuild created while keeping the facade listener, multiselection and editor
     * panels alive for the next build.
     */
    private void softClean() {
        linkBtns.clear();
        hidePluginPane();
        if (multiselection != null) {
            multiselection.clear();
        }

        if (inputSections != null) {
            for (AceGroupFaderWithSourcesSection section : inputSections) {
                if (section != null) {
                    // The listener is removed before dispose, so a disposed section can no longer
                    // trigger refreshes.
                    section.getDspFadersUnmodifiable().removeListener(dspFadersListener);
                    section.dispose();
                }
            }
            inputSections = null;
        }

        inFlowPane.getChildren().clear();
    }

    /**
     * Full teardown for delete: after softClean it detaches from the PA tuning facade and disposes
     * the long-lived children; virtualDeviceFX is cleared last because the facade lookup above
     * still needs it.
     */
    private void hardClean() {
        softClean();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        if (groupsConfigurationsListener != null) {
            paTuningFacade.groupsConfigurationInputProperty().removeListener(groupsConfigurationsListener);
            groupsConfigurationsListener = null;
        }
        if (multiselection != null) {
            multiselection.dispose();
            multiselection = null;
        }
        if (equalizerStageContent != null) {
            equalizerStageContent.dispose();
            equalizerStageContent = null;
        }
        if (dynamicPanel != null) {
            dynamicPanel.dispose();
            dynamicPanel = null;
        }
        virtualDeviceFX = null;
    }

    //-----------------------------------------------------------------------------
    //
    // UTIL PRIVATE METHODS
    //
    //-----------------------------------------------------------------------------
    private void refreshInputMultiselection() {
        updateMultiselection(multiselection, inputSections);
    }

    /**
     * Gathers the link buttons of the current sections into linkBtns and gives each the current
     * linkVisible state, so freshly built buttons match the Channel Link toggle.
     */
    private void refreshLinkButtons() {
        List<Button> tmp = new ArrayList<>();
        if (inputSections != null) {
            for (AceGroupFaderWithSourcesSection section : inputSections) {
                if (section != null) {
                    tmp.addAll(section.getLinkBtns());
                }
            }
        }
        linkBtns.clear();
        linkBtns.addAll(tmp);
        for (Button btn : linkBtns) {
            btn.setVisible(linkVisible.get());
        }
    }

    /**
     * Flattens the DSP faders of all sections into channel and fader arrays, skipping entries that
     * lack either one; containers are added only when present, so that array can be shorter.
     * Example: 3 faders with one missing its channel give 2 channels and 2 faders, and 1 container
     * if one of those has none.
     */
    private void updateMultiselection(Multiselection multiselection, AceGroupFaderWithSourcesSection[] sections) {
        List<ChannelFX> channels = new ArrayList<>();
        List<RegularFader<?>> faders = new ArrayList<>();
        List<GUIComponent> containers = new ArrayList<>();
        if (sections != null) {
            for (AceGroupFaderWithSourcesSection section : sections) {
                if (section != null) {
                    for (FaderWithPlugins<?> dspFader : section.getDspFaders()) {
                        if (dspFader == null || dspFader.getChannelFX() == null || dspFader.getFader() == null) {
                            continue;
                        }
                        channels.add(dspFader.getChannelFX());
                        faders.add(dspFader.getFader());
                        GUIComponent container = dspFader.getFader().getContainer();
                        if (container != null) {
                            containers.add(container);
                        }
                    }
                }
            }
        }
        // Each call replaces the multiselection's whole content; null sections give three empty
        // arrays.
        multiselection.setChannels(channels.toArray(ChannelFX[]::new));
        multiselection.setFaders(faders.toArray(RegularFader<?>[]::new));
        multiselection.setGUIComponents(containers.toArray(GUIComponent[]::new));
    }

    //-----------------------------------------------------------------------------
    //
    // UTIL PUBLIC METHODS
    //
    //-----------------------------------------------------------------------------
    public void onPluginChanged(PluginBundle bundle) {
        onPluginChanged(bundle, true);
    }
    /**
     * Resolves the facade for the referenced plugin, shows the matching editor and records its
     * type; when no facade is found, lastPluginType stays unchanged but the label and selection
     * still update.
     */
    public void onPluginChanged(PluginBundle bundle, boolean selectChannel) {
        PluginReference reference = bundle.getReference();
        PluginFacade<?> pluginFacade = extractPluginFacade(reference);
        if (pluginFacade != null) {
            PluginType pluginType = PluginType.getFromCode(reference.getType());
            switch (pluginType) {
                case DYNAMIC:
                    toggleDynamic((DynamicFacade) pluginFacade);
                    break;
                case FIR_EQUALIZER:
                case IIR_EQUALIZER:
                    toggleEqualizer((EqualizerFacade) pluginFacade);
                    break;
                // Other plugin types leave the current editor as it is but still become
                // lastPluginType.
                default:
                    break;
            }
            lastPluginType = pluginType;
        }

        ChannelFX channelFX = bundle.getChannelFX();
        bindChannelLabel(channelFX);

        // selectChannel is false when called from onFaderClicked, which leaves the existing
        // selection untouched.
        if (multiselection != null && selectChannel) {
            multiselection.clear();
            multiselection.addToSelection(channelFX);
        }
    }

    /**
     * For a DSP channel, opens its first insert point whose type equals lastPluginType (DYNAMIC if
     * none yet) and hides the side panel if there is none; faders without a channel and non-DSP
     * channels are ignored.
     */
    public void onFaderClicked(RegularFader<?> fader) {
        ChannelFX channelFX = fader.getChannelFX();
        if (channelFX == null) {
            return;
        }

        if (channelFX instanceof AceDspChannelFX) {

            AceDspChannelFX dspChannelFX = (AceDspChannelFX) channelFX;
            PluginType type = lastPluginType == null ? PluginType.DYNAMIC : lastPluginType;
            AceInsertPointFacade insertPointFacade = null;
            for (AceInsertPointFacade facade : dspChannelFX.getPluginsUnmodifiable()) {
                PluginReference reference = facade.getReference();
                int code = reference.getType();
                PluginType fromCode = PluginType.getFromCode(code);
                if (fromCode == type) {
                    insertPointFacade = facade;
                    break;
                }
            }

            right.setVisible(insertPointFacade != null);
            if (insertPointFacade == null) {
                return;
            }

            PluginBundle bundle = PluginBundle.build(insertPointFacade.getReference(), fader.getChannelFX());
            onPluginChanged(bundle, false);
        }
    }

    /**
     * A null channel removes the binding and shows a dash; otherwise bind replaces any earlier
     * binding, so the label follows the new channel's name.
     */
    private void bindChannelLabel(ChannelFX channelFX) {
        if (channelFX == null) {
            channelLabel.unbind();
            channelLabel.set("-");
            return;
        }
        channelLabel.bind(channelFX.labelProperty());
    }

    private void toggleEqualizer(EqualizerFacade equalizerFacade) {
        showPluginContent(equalizerStageContent);
        equalizerStageContent.setChildWindowComponent(equalizerFacade);
    }

    private void toggleDynamic(DynamicFacade dynamicFacade) {
        showPluginContent(dynamicPanel);
        dynamicPanel.setDynamicFacade(dynamicFacade);
    }

    private PluginFacade<?> extractPluginFacade(PluginReference reference) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        return theFacade.getDspFacade().getPluginFacadeFromReference(reference);
    }

    /**
     * setAll swaps out whichever editor was shown, so only one editor is in pluginPane at a time,
     * and the right column becomes visible again after onFaderClicked may have hidden it.
     */
    private void showPluginContent(Region node) {
        pluginPane.getChildren().setAll(node);
        right.setVisible(true);
    }

    /**
     * Detaches both editors from their facades before removing them; the right column's visibility
     * is left unchanged.
     */
    private void hidePluginPane() {
        if (dynamicPanel != null) {
            dynamicPanel.setDynamicFacade(null);
        }
        if (equalizerStageContent != null) {
            equalizerStageContent.setChildWindowComponent(null);
        }
        pluginPane.getChildren().clear();
    }

    //-----------------------------------------------------------------------------
    //
    // OVERRIDDEN METHODS
    //
    //-----------------------------------------------------------------------------
    @Override
    protected void delete() {
        // hardClean runs before status is unbound, and unbinding stops the facade's status from
        // driving further rebuilds of this tab.
        super.delete();
        hardClean();
        status.unbind();
    }
}
