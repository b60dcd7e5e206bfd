/*
 * Mutable bean describing an element with a name, its installed version, a newer available
 * version, a description and a URL. A wantsUpdate flag starts false in both constructors and
 * changes only through its setter.
 */
package pro.alvetro.components.util;

public class DownloadableElement {

    private String name;
    private String currentVersion;
    private String newAvailable;
    /**
     * Not passed to either constructor, so a new element never starts marked for update.
     */
    private boolean wantsUpdate;

    private String description;
    private String url;

    public DownloadableElement(String name, String currentVersion, String newAvailable, String description, String url) {
        this.name = name;
        this.currentVersion = currentVersion;
        this.newAvailable = newAvailable;
        this.wantsUpdate = false;
        this.description = description;
        this.url = url;
    }

    /**
     * Leaves every string field null until its setter is called.
     */
    public DownloadableElement() {
        this.wantsUpdate = false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWantsUpdate() {
        return wantsUpdate;
    }

    public void setWantsUpdate(boolean wantsUpdate) {
        this.wantsUpdate = wantsUpdate;
    }

    public String getName() {
        return name;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewAvailable() {
        return newAvailable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * The parameter is spelled differently, but it sets newAvailable.
     */
    public void setNewAvailable(String newAviable) {
        this.newAvailable = newAviable;
    }

    /**
     * Lists all six fields and quotes the strings, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "DownloadableElement{" +
                "name='" + name + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", newAvailable='" + newAvailable + '\'' +
                ", wantsUpdate=" + wantsUpdate +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
