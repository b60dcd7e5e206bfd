/*
 * Abstract panel that stacks a tab selector above a fader panel and lays a hidden overlay pane on
 * top of both. The constructor picks an input or output fader panel from the multiselection type.
 * Subclasses must call init with their tab configurations, which fills the prefix-to-configuration
 * map and collects their multiselections. changeChannels then swaps the selector's tabs to the
 * configuration registered for a prefix. Wrapping of the tab selector is optional:
 * addWrappingToTabSelector installs a wrapping skin and defers its width binding until the panel
 * first shows. delete disposes the fader panel and every collected multiselection.
 */
package pro.alvetro.directout.device.ace.gui.home.pane;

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
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.input.AceInputFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.output.AceOutputFaderPanel;
import pro.alvetro.directout.gui.ace.home.tab.AceTabConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class AceChannelsPanel extends TabStackPane{


    /**
     * Keyed by each configuration's property prefix; changeChannels looks tabs up by the same
     * string.
     */
    private final Map<String, AceTabConfiguration> tabs;
    private AceFaderPanel faderPanel;
    /**
     * Null until init runs, so getMultiselections and delete depend on init having been called.
     */
    private Multiselection[] multiselections;
    /**
     * Added after the content in the stack, so when visible it covers the tab selector and faders.
     */
    private StackPane disablePane;

    public StackPane getDisablePane() {
        return disablePane;
    }


    public AceChannelsPanel(AceHome home, MultiselectionType type, Class<? extends ProdigyLineFader> outFaderType,
                            TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {

        // The raw class is cast to fit the wildcard parameter, and ProdigySimpleInputFader becomes
        // the default input fader type.
        this(home, type, (Class<? extends RegularFader<?>>) ProdigySimpleInputFader.class, outFaderType, sourcesLabelActivator);
    }

    public AceChannelsPanel(AceHome home, MultiselectionType type, Class<? extends RegularFader<?>> inFaderType,
                            Class<? extends ProdigyLineFader> outFaderType,
                            TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {


        tabSelector = new DeviceTabSelector(home);

        // Creation of faders panel

        switch (type) {
            case INPUT:
                faderPanel = new AceInputFaderPanel(home, inFaderType);
                break;
            case OUTPUT:
                faderPanel = new AceOutputFaderPanel(home, outFaderType, sourcesLabelActivator);
                break;
        }

        tabs = new HashMap<>();
        initDisablePane();

        StackPane buttonPane = new StackPane(tabSelector);
        GUIHelper.setPaddingTopBottom(buttonPane, 10);

        VBox vBox = new VBox(buttonPane, faderPanel);

        // Child order sets stacking: vBox at the bottom, disablePane drawn over it.
        getChildren().setAll(vBox, disablePane);
    }


    /**
     * The skin is installed at once, while the width binding waits until the panel is showing for
     * the first time.
     */
    protected void addWrappingToTabSelector(double customWidth, int maxPerLine) {
        WrapTabSelectorSkin theSkin = new WrapTabSelectorSkin(tabSelector, customWidth);
        tabSelector.setSkin(theSkin);

        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // newValue can be null from the ReactFX Val, hence the explicit null check before
                // unboxing.
                if (newValue != null && newValue) {
                    createTabSelectorWrapBinding(customWidth,maxPerLine);
                    // Removing the listener makes the binding a one-time setup; later hide and
                    // show cycles do not create it again.
                    showingProperty.removeListener(this);
                }
            }
        });
    }


    private void createTabSelectorWrapBinding(double customWidth, int maxPerLine) {
        ObservableList<ToggleButton> buttonsWithExtractor = FXCollections.observableArrayList((param) -> new Observable[]{param.widthProperty()});

        Bindings.bindContent(buttonsWithExtractor, tabSelector.getButtons());

        WrapTabSelectorSkin theSkin = (WrapTabSelectorSkin) tabSelector.getSkin();
        // Each change of the wrapping width resizes the window holding this panel.
        theSkin.wrappingWidthProperty().addListener((observable) -> {
            UndecoratedStage.resizeWindowFromNode(this);
        });

        // Wrapping width equals tab width times tabs per line: customWidth 80 with maxPerLine 4
        // gives 320.
        theSkin.wrappingWidthProperty().bind(Bindings.multiply(new SimpleDoubleProperty(customWidth), maxPerLine));


        // Resizes once for the width just bound, independent of whether the listener above fired.
        UndecoratedStage.resizeWindowFromNode(this);
    }


    private void initDisablePane() {
        disablePane = new StackPane();
        // The colour comes from a stylesheet lookup variable, so the overlay's look depends on the
        // active stylesheet.
        disablePane.setStyle("-fx-background-color: -fx-more-transparent-background;");

        disablePane.setVisible(false);
        // While hidden and mouse-transparent, the overlay never intercepts clicks on the controls
        // beneath it.
        disablePane.setMouseTransparent(true);
    }

    /**
     * A repeated prefix replaces the earlier map entry, but the multiselections of both
     * configurations stay in the array.
     */
    protected void init(AceTabConfiguration... tabConfigurations) {

        // Reset to empty on each call, so a second init discards the multiselections from the
        // first.
        multiselections = new Multiselection[0];

        for (AceTabConfiguration tabConfiguration : tabConfigurations) {

            tabs.put(tabConfiguration.getPropertyPrefix(), tabConfiguration);
            multiselections = ArraysUtils.append(multiselections, tabConfiguration.getMultiselections());
        }

    }

    /**
     * type must be a prefix registered by init; an unknown one makes configuration null and the
     * getTabs call throws.
     */
    public void changeChannels(String type) {

        // The overlay is reset before the tabs change, so it never stays shown over the newly
        // loaded tabs.
        changeBindings();

        AceTabConfiguration configuration = tabs.get(type);

        tabSelector.dispose();
        tabSelector.addAllTabs(configuration.getTabs());
        // The configuration's last selected index is restored, so each prefix reopens on its
        // previous tab.
        tabSelector.selectTabFromIndex(configuration.getLastSelected());
    }



    private void changeBindings() {

        // A bound property cannot be set directly in JavaFX, so the binding is removed before
        // setVisible.
        disablePane.visibleProperty().unbind();
        disablePane.setVisible(false);
    }

    public AceFaderPanel getFaderPanel() {
        return faderPanel;
    }

    public Multiselection[] getMultiselections() {
        return multiselections;
    }

    @Override
    protected void delete() {

        // The superclass cleanup runs first; then the fader panel and each multiselection are
        // disposed.
        super.delete();

        faderPanel.dispose();

        for (Multiselection multiselection : multiselections) {
            multiselection.dispose();
        }
    }
}
