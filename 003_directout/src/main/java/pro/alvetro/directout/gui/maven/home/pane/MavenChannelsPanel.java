package pro.alvetro.directout.gui.maven.home.pane;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.reactfx.util.TriConsumer;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.skin.WrapTabSelectorSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.input.MavenInputFaderPanel;
import pro.alvetro.directout.gui.maven.home.pane.output.MavenOutputFaderPanel;
import pro.alvetro.directout.gui.maven.home.tab.MavenTabConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Implements {@link TabStackPane} to extend the basic behavior: it controls the type of channels that are
 * displayed by it and allows the switching of the displayed channel types.
 */
public abstract class MavenChannelsPanel extends TabStackPane {

    private final Map<String, MavenTabConfiguration> tabs;
    private MavenFaderPanel faderPanel;
    private Multiselection[] multiselections;
    private StackPane disablePane;

    public MavenChannelsPanel(BasicMavenHome home, MultiselectionType type, Class<? extends ProdigyLineFader> outFaderType, TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        // Channels built this way use ProdigySimpleInputFader as the input fader type.
        this(home, type, ProdigySimpleInputFader.class, outFaderType, sourcesLabelActivator);
    }

    /**
     * Extendible constructor to allow display channels (input or output) to be fully described.
     *
     * @param home the device representation used for the tab selector and the fader panel
     * @param type the type of the channels (input or output) that are displayed in the channels panel
     */
    public MavenChannelsPanel(BasicMavenHome home, MultiselectionType type,
                              Class<? extends RegularFader<?>> inFaderType, Class<? extends ProdigyLineFader> outFaderType,
                              TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super();

        tabSelector = new DeviceTabSelector(home);

        // Only INPUT and OUTPUT create a fader panel; any other type leaves faderPanel null.
        switch (type) {
            case INPUT:
                this.faderPanel = new MavenInputFaderPanel(home, inFaderType);
                break;
            case OUTPUT:
                this.faderPanel = new MavenOutputFaderPanel(home, outFaderType, sourcesLabelActivator);
                break;
            default:
        }

        // Stays empty until init() runs, so init() must be called before changeChannels().
        this.tabs = new HashMap<>();

        // Must run before the children are set, because disablePane is added as a child below.
        initDisablePane();

        StackPane buttonPane = new StackPane(tabSelector);
        GUIHelper.setPaddingTopBottom(buttonPane, 10);
        VBox vBox = new VBox(buttonPane, faderPanel);

        // In a StackPane later children are drawn on top, so disablePane covers the faders when it
        // is visible.
        getChildren().setAll(
                vBox,
                disablePane
        );
    }

    /**
     * The skin is installed at once, but the wrap binding waits until the panel is first shown.
     */
    protected void addWrappingToTabSelector(final double customWidth, final int maxPerLine) {
        WrapTabSelectorSkin theSkin = new WrapTabSelectorSkin(tabSelector, customWidth);

        tabSelector.setSkin(theSkin);
        Val<Boolean> showingProperty = Val.showingProperty(this);

        // The wrap binding is created once, the first time the panel is shown
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // The showing value can be null, so it is checked before unboxing.
                if (newValue != null && newValue) {

                    createTabSelectorWrapBinding(customWidth, maxPerLine);

                    // Removing itself makes this listener one-shot; an anonymous class is needed
                    // so that this refers to the listener.
                    showingProperty.removeListener(this);
                }
            }
        });
    }

    private void createTabSelectorWrapBinding(double customWidth, int maxPerLine) {

        ObservableList<ToggleButton> buttonsWithExtractor = FXCollections.observableArrayList(button -> new Observable[]{
                button.widthProperty()});

        Bindings.bindContent(buttonsWithExtractor, tabSelector.getButtons());

        WrapTabSelectorSkin theSkin = (WrapTabSelectorSkin) tabSelector.getSkin();

        // Registered before the bind so that any later change of wrapping width resizes the
        // window.
        theSkin.wrappingWidthProperty().addListener(observable -> {
            UndecoratedStage.resizeWindowFromNode(this);
        });

        // The wrapping width is customWidth times maxPerLine, e.g. 80 × 4 = 320. The multiplier is
        // a constant property, so the value is fixed once bound.
        theSkin.wrappingWidthProperty().bind(Bindings.multiply(new SimpleDoubleProperty(customWidth), maxPerLine));

        // Resizes directly as well, so the window fits even if the bind raised no invalidation.
        UndecoratedStage.resizeWindowFromNode(this);
    }

    private void initDisablePane(){

        disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-more-transparent-background;");
        disablePane.setVisible(false);
        // Mouse transparent, so it never blocks input even while visible.
        disablePane.setMouseTransparent(true);
    }

    public StackPane getDisablePane() {
        return disablePane;
    }

    /**
     * Registers the tab configurations by their property prefix and collects their multiselections.
     *
     * @param tabConfigurations the tab configurations displayed by this panel
     */
    protected void init(MavenTabConfiguration... tabConfigurations) {
        // Reset on each call, so a repeated init replaces the multiselections; tabs keeps its
        // earlier entries, and a repeated prefix overwrites its entry.
        multiselections = new Multiselection[0];
        for (MavenTabConfiguration tabConfiguration : tabConfigurations) {
            tabs.put(tabConfiguration.getPropertyPrefix(), tabConfiguration);
            multiselections = ArraysUtils.append(multiselections, tabConfiguration.getMultiselections());
        }
    }

    /**
     * Changes the type of the channels displayed by the tab selector.
     *
     * @param type the property prefix of the tab configuration to display
     */
    public void changeChannels(String type) {
        // Unbinds before setVisible, because JavaFX throws when a bound property is set.
        changeBindings();

        MavenTabConfiguration configuration = tabs.get(type);

        // The old tabs are cleared before the new set is added. The configuration's last selected
        // tab is then reselected.
        tabSelector.dispose();
        tabSelector.addAllTabs(configuration.getTabs());
        tabSelector.selectTabFromIndex(configuration.getLastSelected());
    }

    /**
     * Unbinds and hides the disable pane.
     */
    private void changeBindings() {
        disablePane.visibleProperty().unbind();
        disablePane.setVisible(false);
    }

    public MavenFaderPanel getFaderPanel() {
        return faderPanel;
    }

    public Multiselection[] getMultiselections() {
        return multiselections;
    }

    @Override
    protected void delete() {
        super.delete();

        // Disposes the fader panel and every collected multiselection; multiselections is null
        // until init() has run.
        faderPanel.dispose();

        for (Multiselection multiselection : multiselections) {
            multiselection.dispose();
        }
    }
}
