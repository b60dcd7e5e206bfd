/*
 * Button that displays and edits the source assigned to the current input-manager entry on a Maven
 * device. setup builds a flat list with all input channels first, then all generator channels. The
 * entry's source number is an index into that list. The button shows a compact label plus a down
 * arrow. Pressing it opens either a context menu or a graphic patch panel, depending on the user's
 * source-patch preference. updateStatus rebinds the label to the selected channel's names. Both
 * the action and updateStatus do nothing until an inputManagerEntry has been set.
 */
package pro.alvetro.directout.gui.maven.btn.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.geometry.Bounds;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;
import org.kordamp.ikonli.fontawesome.FontAwesome;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenInputManagerSourceBtn extends InputManagerSourceBtn {
    /**
     * Combined lookup list indexed by the entry's source number: input channels occupy the low
     * indices and generator channels follow.
     */
    private List<MavenInputChannelFX> channels;

    public MavenInputManagerSourceBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 240);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        Tooltip tooltip = new Tooltip();
        // The tooltip tracks the button's own text property, not theLabel's text.
        tooltip.textProperty().bind(textProperty());
        setTooltip(tooltip);

        channels = new ArrayList<>();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Insertion order defines the index mapping, so inputs must be added before generators.
        channels.addAll(facade.getInputChannels());
        channels.addAll(facade.getGeneratorsChannels());

        GUIHelper.addStyleClass(MavenInputManagerSourceBtn.this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        // Only the graphic is drawn, so the visible text comes from theLabel inside the HBox and
        // not from the button text.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        theLabel = new Label("-");
        theLabel.setFont(FontManager.getFont("Arial", 11f));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        StackPane labelPane = new StackPane(theLabel);
        // The label pane takes all spare width, which keeps the arrow pinned to the right edge.
        HBox.setHgrow(labelPane, Priority.ALWAYS);

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_DOWN).size(9)
                .color(ColorManager.white);
        HBox content = new HBox(labelPane, GUIHelper.createSpacingH(3.5), new StackPane(glyph));
        setGraphic(content);

        setOnAction(e -> {
            // Without an entry there is nothing to patch, so the click is ignored.
            if (inputManagerEntry == null) {
                return;
            }

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance()
                    .getDoSourcePatchModeProdigy();
            // Screen coordinates are needed so the popup can be anchored at the button's top-right
            // corner (maxX, minY).
            Bounds bounds = localToScreen(getBoundsInLocal());

            // CONTEXT opens the Maven-specific context menu and GRAPHIC opens the shared patch
            // panel. Any other mode opens nothing.
            switch (patchMode) {
                case CONTEXT:
                    MavenSourcePatchGUIHelper.showInputManagerPatchContextMenu(inputManagerEntry, bounds.getMaxX(),
                            bounds.getMinY());
                    break;
                case GRAPHIC:
                    SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, bounds.getMaxX(),
                            bounds.getMinY());
                    break;
            }
        });
    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        // A bound property cannot be set directly, so the previous binding is released before
        // either setText or a new bind.
        theLabel.textProperty().unbind();

        int value = inputManagerEntry.getSource();
        // A source of -1 means no source is patched, and the label shows "UNASSIGNED".
        if (value == -1) {
            theLabel.setText("UNASSIGNED");
        } else {
            // The source value indexes the combined list. For example, with 64 input channels,
            // value 3 is the fourth input and value 64 is the first generator. A value outside the
            // list throws.
            MavenInputChannelFX channelFX = channels.get(value);
            // The label stays live as the channel is renamed. Labels "Kick" and "IN 5" produce
            // "Kick - (IN 5)".
            StringExpression stringBinding = Bindings.concat(channelFX.labelProperty(), " - (",
                    channelFX.systemLabelProperty(), ")");
            theLabel.textProperty().bind(stringBinding);
        }
    }
}
