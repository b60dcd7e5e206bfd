package pro.alvetro.components.presentation.patchgrid.colselection;

/**
 *
 * This SelectionService has no-op implementations of its methods.
 *
 */
public class DefSelectionService<K> implements SelectionService<K> {

	@Override
	public void include(K col) {
	}

	@Override
	public void exclude(K col) {
	}

	@Override
	public boolean isIncluded(K col) {
		// Always reports excluded, so toggle always calls include, which does nothing.
		return false;
	}

}
