/*
 * Extends the compact automix panel with a group name label and an icon that opens the group's
 * channels in a separate window, both placed at the top. Three mode LEDs are added at the bottom.
 * init calls the parent init first, so content exists before the name box is inserted at index 0
 * and the mode box is appended. changeBindings runs the parent binding first, then ties the icon's
 * disable and opacity to whether the group currently has any channels. Last, it binds the name
 * label to the group's label element.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.btn.automix.MavenAutomixContributionModeLed;
import pro.alvetro.directout.gui.maven.btn.automix.MavenAutomixGainModeLed;
import pro.alvetro.directout.gui.maven.btn.automix.MavenAutomixPriorityModeLed;
import pro.alvetro.directout.gui.maven.label.automix.MavenAutomixGroupNameLabel;
import pro.alvetro.directout.gui.maven.stage.automix.MavenAutomixGroupSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Automix Controls
 */
public class MavenCompleteAutomixGroupControls extends MavenCompactAutomixGroupControls {
    /**
     * Loaded once for the class; requireNonNull makes class initialization fail with a
     * NullPointerException if the image resource is missing.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MavenCompleteAutomixGroupControls.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Width and height given to the icon.
     */
    public static final double SIZE_TO_EXTENAL = 19;
    private MavenAutomixGroupNameLabel nameLabel;
    private ImageView toExternal;

    public MavenCompleteAutomixGroupControls(VirtualDeviceFX virtualDeviceFX, double spacing) {
        super(virtualDeviceFX, spacing);
    }

    @Override
    protected void init() {
        // The parent init must run first because it creates content, which the steps below add to.
        // This method runs from the parent constructor, before this class's constructor body; the
        // fields it sets have no initializers, so they keep these values afterwards.
        super.init();

        this.nameLabel = new MavenAutomixGroupNameLabel(this.virtualDeviceFX);

        this.toExternal = new ImageView(TO_EXTERNAL);
        this.toExternal.setFitWidth(SIZE_TO_EXTENAL);
        this.toExternal.setFitHeight(SIZE_TO_EXTENAL);
        this.toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // The group is read when the click happens, so the window opens for the group bound at
            // that moment; before changeBindings has set a group, groupFacade is null.
            int groupOrdinal = this.groupFacade.getNumber();
            MavenAutomixGroupSpillBuildingElement buildingElement = new MavenAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
            Window window = this.getScene().getWindow();

            // Without a window to own it, no new window is opened.
            if (window == null) {
                return;
            }

            LayoutManager.openWindow(buildingElement, window);
        });

        VBox nameBox = new VBox(2.5, this.nameLabel, this.toExternal);
        nameBox.setAlignment(Pos.CENTER);
        // Index 0 puts the name box above the behavior and bias boxes built by the parent.
        this.content.getChildren().add(0, nameBox);

        VBox modeBox = new VBox(12.5,
                new MavenAutomixGainModeLed(this.virtualDeviceFX),
                new MavenAutomixContributionModeLed(this.virtualDeviceFX),
                new MavenAutomixPriorityModeLed(this.virtualDeviceFX)
        );
        modeBox.setAlignment(Pos.CENTER);
        this.content.getChildren().add(modeBox);

        // Replaces the padding of 2 and 4 set by the parent init.
        setPadding(new Insets(0));
    }

    @Override
    public void changeBindings(AutomixGroupFacade groupFacade) {
        super.changeBindings(groupFacade);

        // With a null facade, neither the parent nor this method changes any binding, so the
        // previous group stays shown.
        if (groupFacade != null) {
            int groupOrdinal = groupFacade.getNumber();
            MavenFacade theFacade = MavenFacade.getInstance(this.virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            ObservableList<MavenFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

            // This is a live binding on the list size, so the icon becomes usable as soon as a
            // channel joins the group.
            BooleanBinding noChannelsInGroup = Bindings.size(channels).isEqualTo(0);
            // Each call swaps the previous group's binding for this group's.
            this.toExternal.disableProperty().unbind();
            this.toExternal.disableProperty().bind(noChannelsInGroup);

            this.toExternal.opacityProperty().unbind();
            // Example: an empty group shows the icon disabled at 0.25 opacity; one or more
            // channels makes it enabled at 1.0.
            this.toExternal.opacityProperty().bind(Bindings.when(noChannelsInGroup).then(.25D).otherwise(1D));

            this.nameLabel.changeBindings(groupFacade);
            ComponentDomainElementFX<?> labelElement = groupFacade.getLabelComponentDomainElementFX();
            // The label first receives the facade, then is wrapped around the group's label
            // element, in the same order as the speed combo box.
            this.nameLabel.wrap(virtualDeviceFX, labelElement);
        }
    }
}
