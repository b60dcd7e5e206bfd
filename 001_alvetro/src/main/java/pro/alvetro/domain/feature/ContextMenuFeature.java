package pro.alvetro.domain.feature;

import java.util.List;

import javafx.scene.control.MenuItem;

/**
 * Features that implement this add menu items to the device context menu. getIndex fixes where
 * they appear, as FeatureSet.getContextMenuActions orders them.
 */
public interface ContextMenuFeature {

	List<MenuItem> getActions();

	/**
		Indica la posizione in cui la feature deve essere posizionata dentro il context menu.
		@return se l'indice è >= 0 la feature si posiziona nel blocco iniziale del context menu, in ordine di indice decrescente; se l'indice è < 0 la feature
		si posiziona nel blocco finale, dopo quelle con indice >= 0, partendo da -1 e agendo in modo decrescente.
		L'ordine tra feature con indice uguale è casuale.
	 */
	int getIndex();
}
