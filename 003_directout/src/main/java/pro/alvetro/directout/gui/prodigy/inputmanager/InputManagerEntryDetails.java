/*
 * Row that summarises one input manager: its label, a manual/auto LED, a badge for the current
 * source, and a home icon whose click handler comes from a subclass. Everything is built once in
 * the constructor, so getSourceLabeled and buildOpenManagerAction run during construction, before
 * subclass fields are assigned. The whole row fades to 35% opacity whenever the badge's
 * toBeDisabled property is true.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import org.jetbrains.annotations.NotNull;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;

public abstract class InputManagerEntryDetails extends StackPane {
  protected final ProdigyInputManagerFacade facade;

  public InputManagerEntryDetails(ProdigyInputManagerFacade facade) {
    this.facade = facade;

    init();
  }

  private void init() {
    Label nameLabel = new Label();

    nameLabel.setFont(FontManager.getFont("Arial", 14));
    nameLabel.textProperty().bind(facade.labelProperty());
    // Long labels are cut in the middle so that both ends stay readable.
    nameLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

    StackPane nameLabeled = new StackPane(nameLabel);
    nameLabeled.setAlignment(Pos.CENTER_LEFT);
    // The name pane takes all spare width in the HBox, which pushes the LED, badge and icon to the
    // right edge.
    HBox.setHgrow(nameLabeled, Priority.ALWAYS);

    InputManagerSourceLabeled sourceLabeled = getSourceLabeled();
    // The badge starts with toBeDisabled true, so the row is dimmed until the current entry has a
    // source of 0 or more.
    opacityProperty().bind(Bindings.when(sourceLabeled.toBeDisabledProperty()).then(0.35).otherwise(1.0));

    FontIcon fontIcon = new FontIcon(FontAwesome.HOME);
    fontIcon.setIconSize(18);
    fontIcon.iconColorProperty().bind(CSSHelper.getInstance().highContrastStrokeProperty());

    StackPane iconPane = new StackPane(fontIcon);
    iconPane.setOnMouseClicked(buildOpenManagerAction());

    HBox root = new HBox(12.5,
                         nameLabeled,
                         new InputManagerSpillManualLed(facade),
                         sourceLabeled,
                         iconPane);
    GUIHelper.setPrefWidth(root, 370);

    getChildren().setAll(root);
  }

  @NotNull
  protected InputManagerSourceLabeled getSourceLabeled() {
    return new InputManagerSourceLabeled(facade);
  }

  protected abstract EventHandler<MouseEvent> buildOpenManagerAction();
}
