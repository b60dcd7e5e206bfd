/*
 * A stack pane that pairs a tab selector with one Prodigy fader panel, input or output depending
 * on the MultiselectionType. A translucent overlay pane is layered above both. Subclasses call
 * init with tab configurations: each is stored under its property prefix, and its multiselections
 * are appended to one shared array that every tab action scans to enable only the selected one.
 * changeChannels swaps the selector to a stored configuration's tabs and reselects the tab last
 * used there. delete disposes the panel and each collected multiselection.
 */
package pro.alvetro.directout.gui.prodigy.panels.channels;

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
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyInputFaderPanel;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyOutputFaderPanel;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyChannelsTab extends TabStackPane {

    private final Map<String, ProdigyTabConfiguration> tabs;

    /**
     * Stays null for a type other than INPUT or OUTPUT, because the switch has no default.
     */
    private ProdigyFaderPanel prodigyFaderPanel;
    /**
     * Null until init runs, so getMultiselections, the tab actions and delete all rely on init
     * having been called.
     */
    private Multiselection[] multiselections;
    private StackPane disablePane;

    public StackPane getDisablePane() {
        return disablePane;
    }

    // COSTRUTTORI
    public ProdigyChannelsTab(ProdigyHome home, MultiselectionType type, Class<? extends ProdigyLineFader> outFaderType, TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        // Input faders default to ProdigySimpleInputFader.
        this(home, type, ProdigySimpleInputFader.class, outFaderType, sourcesLabelActivator);
    }

    public ProdigyChannelsTab(ProdigyHome home, MultiselectionType type, Class<? extends RegularFader<?>> inFaderType, Class<? extends ProdigyLineFader> outFaderType, TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        // The inherited selector is assigned first because the button row built below wraps it.
        tabSelector = new DeviceTabSelector(home);

        switch(type) {
            case INPUT:
                prodigyFaderPanel = new ProdigyInputFaderPanel(home, inFaderType);
                break;
            case OUTPUT:
                prodigyFaderPanel = new ProdigyOutputFaderPanel(home, outFaderType, sourcesLabelActivator);
        }
        tabs = new HashMap<>();

        initDisablePane();

        StackPane buttonPane = new StackPane(tabSelector);
        GUIHelper.setPaddingTopBottom(buttonPane, 10);

        VBox vBox = new VBox(buttonPane, prodigyFaderPanel);

        // The overlay is added after the content, so the stack pane draws it on top.
        getChildren().setAll(vBox, disablePane);
    }

    /**
     * The wrapping skin is installed at once, but its width binding waits until the pane is first
     * showing. The listener then removes itself, so the binding is created only once.
     */
    protected void addWrappingToTabSelector(double customWidth, int maxPerLine) {
        WrapTabSelectorSkin theSkin = new WrapTabSelectorSkin(tabSelector, customWidth);
        tabSelector.setSkin(theSkin);

        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>() {
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                if (newValue != null && newValue) {
                    createTabSelectorWrapBinding(customWidth, maxPerLine);

                    // rimuovo il listener
                    showingProperty.removeListener(this);
                } else return;
            }
        });
    }

    private void createTabSelectorWrapBinding(double customWidth, int maxPerLine) {
        // The extractor makes the list report a change whenever any button's width changes, not
        // just when buttons are added or removed.
        ObservableList<ToggleButton> buttonsWithExtractor = FXCollections.observableArrayList(button -> new Observable[] {button.widthProperty()});
        Bindings.bindContent(buttonsWithExtractor, tabSelector.getButtons());

        WrapTabSelectorSkin theSkin = (WrapTabSelectorSkin) tabSelector.getSkin();
        // The listener is attached before the bind, so the first bound value already resizes the
        // window. The call below covers a bound value that causes no invalidation. Wrapping width
        // is customWidth times maxPerLine, for example 80 × 4 = 320.
        theSkin.wrappingWidthProperty().addListener(observable -> UndecoratedStage.resizeWindowFromNode(this));
        theSkin.wrappingWidthProperty().bind(Bindings.multiply(new SimpleDoubleProperty(customWidth), maxPerLine));

        UndecoratedStage.resizeWindowFromNode(this);
    }

    private void initDisablePane() {
        disablePane = new StackPane();

        // The overlay starts hidden and stays mouse-transparent, so it never intercepts clicks.
        disablePane.setStyle("-fx-background-color: -fx-more-transparent-background;");
        disablePane.setVisible(false);
        disablePane.setMouseTransparent(true);
    }

    // TABS //
    protected void init(ProdigyTabConfiguration ...tabConfigurations) {
        // Each call starts from an empty array. Two configurations with 3 sub-tabs each give 6
        // multiselections. A repeated prefix replaces the map entry but still appends its
        // multiselections.
        multiselections = new Multiselection[0];

        for(ProdigyTabConfiguration tabConfiguration : tabConfigurations) {
            tabs.put(tabConfiguration.getPropertyPrefix(), tabConfiguration);
            multiselections = ArraysUtils.append(multiselections, tabConfiguration.getMultiselections());
        }
    }

    /**
     * type must be a prefix stored by init; otherwise configuration is null and the next lines
     * throw. The overlay is reset before the selector's old tabs are disposed and the new ones
     * added.
     */
    public void changeChannels(String type) {
        changeBindings();

        ProdigyTabConfiguration configuration = tabs.get(type);

        tabSelector.dispose();
        tabSelector.addAllTabs(configuration.getTabs());
        // lastSelected is 0 until a tab of that configuration has been activated.
        tabSelector.selectTabFromIndex(configuration.getLastSelected());
    }

    public void changeToMadi1() {
        changeChannels("madi1");
    }

    public void changeToMadi2() {
        changeChannels("madi2");
    }

    public void changeToNetwork1() {
        changeChannels("network1");
    }

    public void changeToNetwork2() {
        changeChannels("network2");
    }

    ////////////
    // UTILS //
    //////////
    private void changeBindings() {
        // The unbind must come first, because setVisible on a bound property throws.
        disablePane.visibleProperty().unbind();
        disablePane.setVisible(false);
    }

    public ProdigyFaderPanel getProdigyFaderPanel() {
        return prodigyFaderPanel;
    }

    public Multiselection[] getMultiselections() {
        return multiselections;
    }

    @Override
    protected void delete() {
        super.delete();

        // The panel is disposed before the multiselections that were created from it.
        prodigyFaderPanel.dispose();

        for(Multiselection multiselection : multiselections) {
            multiselection.dispose();
        }
    }
}
