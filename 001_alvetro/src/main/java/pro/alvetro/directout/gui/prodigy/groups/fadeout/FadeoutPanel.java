/*
 * Panel that loads the FadeoutPanel layout with itself as root and controller. It then replaces
 * placeholder children with live controls for fade-out time, fade-in time, fade-out target level
 * and fade-in level. When a channel is given, the level label is bound to that channel and the six
 * sliders and spinners to the channel's fade facade. With a null channel nothing is bound, which
 * these controls' updateStatus methods treat as having no facade.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeoutPanel extends StackPane {

  private final VirtualDeviceFX virtualDeviceFX;
  /**
   * May be null; initialize then skips all binding.
   */
  private final ProdigyGroupChannelFX channelFX;

  @FXML
  private VBox fadeVBox;

  @FXML
  private HBox fadeOutTimeHBox;

  @FXML
  private HBox fadeInTimeHBox;

  @FXML
  private HBox fadeOutLevelHBox;

  @FXML
  private HBox fadeInLevelHBox;


  public FadeoutPanel(VirtualDeviceFX virtualDeviceFX, ProdigyGroupChannelFX channelFX) {

    // Both fields must be set before fxmlLoader.load(), because initialize runs during load and
    // reads them.
    this.virtualDeviceFX = virtualDeviceFX;
    this.channelFX = channelFX;

    FXMLLoader
        fxmlLoader = new FXMLLoader(
        getClass().getClassLoader()
            .getResource("layouts/prodigy/FadeoutPanel.fxml")
    );
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(this);

    try {

      fxmlLoader.load();

    } catch (IOException exception) {

      // A missing or unreadable layout fails construction with an unchecked exception.
      throw new RuntimeException(exception);

    }

  }

  @FXML
  private void initialize() {

    setPadding(new Insets(15,5,5,5));

    FadeoutTimeSlider fadeoutTimeSlider = new FadeoutTimeSlider(virtualDeviceFX);
    fadeoutTimeSlider.setFocusTraversable(false);
    // List.set replaces the layout's placeholder at that index and throws
    // IndexOutOfBoundsException if fadeVBox has too few children. Sliders use indices 1, 3 and 5,
    // and each HBox uses index 1.
    fadeVBox.getChildren().set(1, fadeoutTimeSlider);

    FadeoutTimeSpinner fadeoutTimeSpinner = new FadeoutTimeSpinner(virtualDeviceFX);
    // Spinners take keyboard focus for typed entry, while the sliders are kept out of focus
    // traversal.
    fadeoutTimeSpinner.setFocusTraversable(true);
    fadeoutTimeSpinner.setPrefWidth(130.0);
    fadeOutTimeHBox.getChildren().set(1, fadeoutTimeSpinner);

    FadeinTimeSlider fadeinTimeSlider = new FadeinTimeSlider(virtualDeviceFX);
    fadeinTimeSlider.setFocusTraversable(false);
    fadeVBox.getChildren().set(3, fadeinTimeSlider);

    FadeinTimeSpinner fadeinTimeSpinner = new FadeinTimeSpinner(virtualDeviceFX);
    fadeinTimeSpinner.setFocusTraversable(true);
    fadeinTimeSpinner.setPrefWidth(130.0);
    fadeInTimeHBox.getChildren().set(1, fadeinTimeSpinner);

    FadeoutTargetLevelSlider fadeOutLevelSlider = new FadeoutTargetLevelSlider(virtualDeviceFX);
    fadeOutLevelSlider.setFocusTraversable(false);
    fadeVBox.getChildren().set(5, fadeOutLevelSlider);

    FadeoutTargetLevelSpinner fadeOutLevelSpinner = new FadeoutTargetLevelSpinner(virtualDeviceFX);
    fadeOutLevelSpinner.setFocusTraversable(true);
    fadeOutLevelSpinner.setPrefWidth(130.0);
    fadeOutLevelHBox.getChildren().set(1, fadeOutLevelSpinner);

    FadeInLevelLabel fadeInLevelLabel = new FadeInLevelLabel(virtualDeviceFX);
    fadeInLevelLabel.setPrefWidth(130.0);
    fadeInLevelHBox.getChildren().set(1, fadeInLevelLabel);

    if (channelFX != null) {

      // The label follows the channel's own level, while the other controls bind to the channel's
      // fade facade.
      fadeInLevelLabel.changeBindings(channelFX);

      ProdigyGroupFadeFacade fadeoutFacade = channelFX.getFadeoutFacade();

      fadeinTimeSlider.changeBindings(fadeoutFacade);
      fadeoutTimeSlider.changeBindings(fadeoutFacade);
      fadeOutLevelSlider.changeBindings(fadeoutFacade);

      fadeinTimeSpinner.changeBindings(fadeoutFacade);
      fadeoutTimeSpinner.changeBindings(fadeoutFacade);
      fadeOutLevelSpinner.changeBindings(fadeoutFacade);

    }

  }

}
