package pro.alvetro.components.presentation.checkforupdates.domain;

/**
 * Operating system whose versions are listed. The name is the folder of the versions file on the server.
 */
public enum Platform
{
    PLATFORM_MAC("mac"),
    PLATFORM_WIN("win");

    private final String name;

    Platform(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
