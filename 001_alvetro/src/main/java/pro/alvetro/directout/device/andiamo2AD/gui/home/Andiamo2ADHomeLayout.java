/*
 * Lays out the home view through an Andiamo2ADHomeSkin, with a preferred width of 820.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2ADHomeLayout extends StackComponent<Andiamo2ADHomeSkin>
		implements VirtualDeviceFXComponent {
	private static final double WIDTH = 820;

	public Andiamo2ADHomeLayout(Andiamo2ADHome home) {
		super(new Andiamo2ADHomeSkin(home));
		// A height of -1 (USE_COMPUTED_SIZE) lets the height follow the content.
		setPrefSize(WIDTH, -1);

	}

	@Override
	public VirtualDeviceFX getVirtualDeviceFX() {
		// The device comes from the skin, which got it from the home passed to the constructor.
		return skin.getVirtualDeviceFX();

	}



}
