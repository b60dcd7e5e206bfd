package pro.alvetro.components.presentation.checkforupdates.domain;

/**
 * Where an update artifact goes. The name is the sub-folder of the temporary download directory.
 */
public enum Directory
{
    LIBS_DIRECTORY("libs"),
    PLUGINS_DIRECTORY("plugins"),
    ROOT_DIRECTORY("root"),
    UPDATE_DIRECTORY("update");

    private final String name;

    Directory(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
