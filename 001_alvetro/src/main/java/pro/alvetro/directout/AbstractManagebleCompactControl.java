/*
 * Base for compact stage controls that carry an extra settings button. The constructor builds a
 * fixed 22-pixel square button showing a 16-pixel settings icon and puts it in the inherited
 * right-hand box. Subclasses reach the button through getMngBtn to attach their own action.
 */
package pro.alvetro.directout;

import java.util.Objects;

import javafx.scene.control.Button;
import javafx.scene.image.ImageView;

import pro.alvetro.components.Components;
import pro.alvetro.components.presentation.stagecomponent.AbstractCompactControl;

public abstract class AbstractManagebleCompactControl extends AbstractCompactControl {

	private final Button mngBtn = new Button();


	protected AbstractManagebleCompactControl() {
		super();
		mngBtn.setMinSize(22, 22);
		mngBtn.setPrefSize(22, 22);
		mngBtn.setMaxSize(22, 22);
		// The icon is looked up through the Components class loader, and requireNonNull turns a
		// missing image into a NullPointerException while the control is being constructed.
		ImageView settingsImg  = new ImageView(Objects.requireNonNull(Components.class.getClassLoader().getResource("images/small/settings.png")).toExternalForm());
		settingsImg.setFitHeight(16);
		settingsImg.setFitWidth(16);
		mngBtn.setGraphic(settingsImg);
		// Index 0 places the button ahead of whatever the base class already put in the right box.
		getRightHBox().getChildren().add(0, mngBtn);
	}

	public Button getMngBtn() {
		return mngBtn;
	}

}
