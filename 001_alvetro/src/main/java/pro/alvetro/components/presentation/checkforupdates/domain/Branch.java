/*
 * Lists the update branches, each with a lowercase description that serves as its lookup key and a
 * fixed password string.
 */
package pro.alvetro.components.presentation.checkforupdates.domain;

import java.util.HashMap;

public enum Branch 
{
    MASTER("master", ""),
    BETA("beta", "1F9DF7CEB92EE3EE21A6239A6B3E31F3"),
    DEVELOP("develop", "D40317E37976CE1391567D57D4F129F8");

    private final static HashMap<String, Branch> NAMES = new HashMap<>();

    /**
     * Filled in a static block because enum constants are constructed before static fields, so
     * constructors cannot write to NAMES.
     */
    static 
    {
        for (final Branch value : Branch.values()) {
            NAMES.put(value.getDescription(), value);
        }
    }

    private final String description;
    private final String password;

    Branch(final String description, final String password) 
    {
        this.description = description;
        this.password = password;
    }

    public String getDescription() 
    {
        return this.description;
    }

    public String getPassword() 
    {
        return this.password;
    }

    /**
     * Looks up by description, not by constant name: "beta" yields BETA, while "BETA" or any
     * unknown string yields null.
     */
    public static Branch fromName(final String name) 
    {
        return NAMES.get(name);
    }
}
