/*
 * Ordered list of Markdown pieces, each paired with the class whose resources its images come
 * from; GEngine renders the pieces one by one and joins them.
 */
package pro.alvetro.components.presentation.documentation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;

public class RenderableContent {

    private final List<Pair<String, Class<?>>> content;

    public RenderableContent(String content, Class<?> origin) {
        this();
        addElement(content, origin);
    }

    public RenderableContent() {
        this.content = new ArrayList<>();
    }

    private void addTitledElement(String content, Class<?> origin, String title) {
        String titledContent = "# " + title + '\n' + content;
        addElement(titledContent, origin);
    }

    private void addElement(String content, Class<?> origin) {
        this.content.add(Pair.create(content, origin));
    }

    /**
     * Prefixes the title as a top-level heading to the first piece only; empty content adds
     * nothing, not even the title.
     */
    public void appendContent(RenderableContent content, String title) {
        var elements = content.getContent();
        if (elements.isEmpty()) {
            return;
        }
        addTitledElement(elements.get(0).getFirst(), elements.get(0).getSecond(), title);
        for (int i = 1; i < elements.size(); i++) {
            var stringClassPair = elements.get(i);
            addElement(stringClassPair.getFirst(), stringClassPair.getSecond());
        }
    }

    /**
     * Returns the live list, so any change the caller makes alters this content.
     */
    public List<Pair<String, Class<?>>> getContent() {
        return content;
    }
}
