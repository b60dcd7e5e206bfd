/*
 * Presents several resource bundles as one. A lookup tries the bundles in list order and takes the
 * first that has the key, while key enumeration concatenates the keys of every bundle.
 */
package pro.alvetro.components.util.bundles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Read in from more than one bundles.
 */
public class MultiBundle extends ResourceBundle{
    private Locale currentLocale;
    private List<ResourceBundle> bundles;
    
    public MultiBundle(Locale currentLocale,List<ResourceBundle> bundles){
        this.currentLocale = currentLocale;
        this.bundles = bundles;
    }
    /**
     * Reads values with getString, so a matching non-string value throws ClassCastException; null
     * means no bundle has the key, which ResourceBundle.getObject reports as
     * MissingResourceException after checking any parent.
     */
    @Override
    protected Object handleGetObject(String key) {
        Object toReturn = null;
        for( ResourceBundle bundle : bundles){
            if( bundle.containsKey(key)){
                toReturn = bundle.getString(key);
                break;
            }
        }
        return toReturn;
    }
    /**
     * A key held by more than one bundle is listed once per bundle.
     */
    @Override
    public Enumeration<String> getKeys() {
        List<String> allKeys = new ArrayList<>();
        for( ResourceBundle bundle : bundles){
            allKeys.addAll(bundle.keySet());
        }
        
        return Collections.enumeration(allKeys);
    }
    
    /**
     * Appends to the list passed to the constructor, so that list must be modifiable; the added
     * bundle is consulted last.
     */
    public void addBundle(ResourceBundle bundle ){
        bundles.add(bundle);
    }
}
