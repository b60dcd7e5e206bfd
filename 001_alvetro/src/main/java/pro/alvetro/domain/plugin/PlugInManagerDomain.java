/*
 * Eagerly created singleton holding the plugin manager implementation. getIPlugInManager returns
 * null until setIPlugInManager has supplied one.
 */
package pro.alvetro.domain.plugin;

public class PlugInManagerDomain {
	
	private static final PlugInManagerDomain instance = new PlugInManagerDomain();
	private IPlugInManagerDomain iPlugInManager;
	
	public static PlugInManagerDomain getInstance() {
		return instance;
	}

	public IPlugInManagerDomain getIPlugInManager() {
		return iPlugInManager;
	}

	public void setIPlugInManager(IPlugInManagerDomain iPlugInManager) {
		this.iPlugInManager = iPlugInManager;
	}

}
