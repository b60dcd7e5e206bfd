package pro.alvetro.components.plugin;

/**
 * Process-wide holder for the plugin manager, created eagerly when the class loads.
 */
public class PlugInManagerComponents
{

    private final static PlugInManagerComponents instance = new PlugInManagerComponents();
    private IPlugInManagerComponents             iPlugInManager;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PlugInManagerComponents getInstance()
    {
        return instance;
    }


    /**
     * Gets i plugin manager.
     *
     * @return the i plugin manager
     */
    public IPlugInManagerComponents getIPlugInManager()
    {
        // Null until setIPlugInManager has been called; a later set replaces the earlier manager.
        return iPlugInManager;
    }

    /**
     * Sets i plugin manager.
     *
     * @param iPlugInManager the i plugin manager
     */
    public void setIPlugInManager( IPlugInManagerComponents iPlugInManager )
    {
        this.iPlugInManager = iPlugInManager;
    }
}
