// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.NodeList;

import com.teamdev.jxbrowser.internal.FxThread;

public final class Document {

    private final org.w3c.dom.Document document;

    public Document(org.w3c.dom.Document document) {
        this.document = document;
    }

    public Optional<Element> findElementById(String id) {
        return FxThread.call(() -> Optional.ofNullable(document.getElementById(id)).map(Element::new));
    }

    /**
     * Every element whose id attribute is id, in document order.
     */
    public List<Element> findElementsById(String id) {
        return FxThread.call(() -> {
            List<Element> elements = new ArrayList<>();
            NodeList all = document.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) all.item(i);
                if (id.equals(element.getAttribute("id"))) {
                    elements.add(new Element(element));
                }
            }
            return elements;
        });
    }
}
