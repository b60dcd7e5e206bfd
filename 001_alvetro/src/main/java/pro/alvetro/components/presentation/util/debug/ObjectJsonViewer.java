/*
 * Shows any object as a read-only tree. The object is serialized with Jackson, read back as a
 * JsonNode tree, and mirrored into TreeItems of Value, one per JSON node. Setting
 * objectToVisualize rebuilds the whole tree through the property's invalidated hook, and the
 * constructor builds it once for the initial null object. Each cell crops the shared json.png
 * image to the viewport of its node's Type. It shows the node's text, which is key : value for
 * leaves and the bare key or index for containers.
 */
package pro.alvetro.components.presentation.util.debug;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

public class ObjectJsonViewer extends StackPane {

    /**
     * Loaded once for the class from the classpath; requireNonNull makes a missing resource fail
     * class initialization with a NullPointerException.
     */
    private static final Image JSON_IMAGE = new Image(Objects.requireNonNull(
            ObjectJsonViewer.class.getClassLoader().getResourceAsStream("images/json.png")));

    public ObjectJsonViewer() {
        init();
    }
    /**
     * Runs init first through this(), so the tree view exists before setting the object triggers a
     * rebuild.
     */
    public ObjectJsonViewer(Object objectToVisualize) {
        this();
        setObjectToVisualize(objectToVisualize);
    }

    private TreeView<Value> treeView;

    private void init() {
        treeView = new TreeView<>();
        // Every cell owns its own ImageView over the one shared image. Only the viewport changes
        // per item, so the graphic is set once in the initializer and is then just shown, hidden
        // or re-cropped.
        treeView.setCellFactory(tv -> new TreeCell<>() {
            private final ImageView imageView = new ImageView(JSON_IMAGE);

            {
                imageView.setFitHeight(18);
                imageView.setFitWidth(16);
                imageView.setPreserveRatio(true);
                setGraphic(imageView);
            }

            @Override
            protected void updateItem(final Value item, final boolean empty) {
                super.updateItem(item, empty);

                // Cells are reused, so an emptied cell must clear its text and hide the icon, or
                // it would keep showing a previous item.
                if (empty || item == null) {
                    setText("");
                    imageView.setVisible(false);
                } else {
                    setText(item.text);
                    imageView.setVisible(true);
                    // Crops json.png to the 16x18 region for this node's kind; the 16x18 fit size
                    // keeps that region at its natural scale.
                    imageView.setViewport(item.type.viewport);
                }
            }
        });

        getChildren().setAll(treeView);
        // Serializes the current object once during construction; at this point it is still null,
        // which Jackson writes as the JSON literal null.
        onComponentDomainElementChanged();
    }


    /**
     * Overriding invalidated rebuilds the tree on every change. The property compares by
     * reference, so setting the same instance again does not invalidate, and changes inside the
     * current object show only after a different object is set.
     */
    private ObjectProperty<Object> objectToVisualize = new SimpleObjectProperty<>(null) {
        @Override
        protected void invalidated() {
            onComponentDomainElementChanged();
        }
    };

    public ObjectProperty<Object> objectToVisualizeProperty() {
        return objectToVisualize;
    }

    public void setObjectToVisualize(Object objectToVisualize) {
        this.objectToVisualize.set(objectToVisualize);
    }

    public Object getObjectToVisualize() {
        return objectToVisualize.get();
    }

    private void onComponentDomainElementChanged() {
        // A new mapper with default settings is made for each rebuild. Writing the object to a
        // JSON string and parsing it back makes the tree show exactly what Jackson serializes.
        final ObjectMapper objectMapper = new ObjectMapper();
        JsonNode root = null;
        try {
            root = objectMapper.readTree(objectMapper.writeValueAsString(getObjectToVisualize()));
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }


        final TreeItem<Value> treeRoot = createTree(Objects.requireNonNull(root));
        // setRoot swaps the whole tree, so the expansion state of the old items is lost.
        getTreeView().setRoot(treeRoot);
    }

    /**
     * Labels a child with its key or array index after it has been built. Containers have null
     * text and get just the key, while leaves become key : value; for example, key name over text
     * "abc" gives name : "abc".
     */
    private static void prependString(TreeItem<Value> item, String string) {
        final String val = item.getValue().text;
        item.getValue().text = (val == null) ? string : (string + " : " + val);
    }

    /**
     * Recurses depth-first over the JsonNode, creating one TreeItem per node. Each container
     * builds its children first and then prefixes them with their field name or index, so a node's
     * text is complete only after its parent labels it, and the root keeps null text.
     */
    private static TreeItem<Value> createTree(JsonNode element) {
        TreeItem<Value> item;
        // Checked before isValueNode because Jackson's null node counts as a value node and would
        // otherwise be shown as a PROPERTY.
        if (element.isNull()) {
            return new TreeItem<>(new Value("null", Type.NULL));
        }
        if (element.isValueNode()) {
            // Strings are wrapped in double quotes to tell them apart from numbers and booleans,
            // so the text 5 and the number 5 render as "5" and 5.
            return new TreeItem<>(new Value(element.isTextual() ? "\"" + element.asText() + "\"" : element.asText(), Type.PROPERTY));
        } else if (element.isArray()) {
            Iterator<JsonNode> array = element.elements();
            item = new TreeItem<>(new Value(Type.ARRAY));
            int i = 0; // used to prepend indices for array nodes
            while (array.hasNext()) {
                TreeItem<Value> child = createTree(array.next());
                // Indices follow array order from 0; for example, [true, null] gives the children
                // 0 : true and 1 : null.
                prependString(child, Integer.toString(i++));
                item.getChildren().add(child);
            }
        } else {
            Iterator<Map.Entry<String, JsonNode>> object = element.fields();
            item = new TreeItem<>(new Value(Type.OBJECT));
            while (object.hasNext()) {
                Map.Entry<String, JsonNode> property = object.next();
                TreeItem<Value> child = createTree(property.getValue());
                prependString(child, property.getKey());
                item.getChildren().add(child);
            }
        }
        return item;

    }

    /**
     * Only items with children are expanded or collapsed, and the recursion stops at leaves.
     */
    private void expandTreeView(TreeItem<?> item, boolean expand) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(expand);
            for (TreeItem<?> child : item.getChildren()) {
                expandTreeView(child, expand);
            }
        }
    }

    /**
     * Applies to the root installed by the last rebuild; a later rebuild creates new items, which
     * start collapsed again.
     */
    public void expandOrCollapseAll(boolean expand) {
        expandTreeView(getTreeView().getRoot(), expand);
    }


    public TreeView<Value> getTreeView() {
        return treeView;
    }

    /**
     * Each constant carries the region of json.png that its cells display; PROPERTY and NULL share
     * the same region.
     */
    public enum Type {
        OBJECT(new Rectangle2D(45, 52, 16, 18)),
        ARRAY(new Rectangle2D(61, 88, 16, 18)),
        PROPERTY(new Rectangle2D(31, 13, 16, 18)),
        NULL(new Rectangle2D(31, 13, 16, 18));;
        private final Rectangle2D viewport;

        Type(Rectangle2D viewport) {
            this.viewport = viewport;
        }
    }

    /**
     * text is mutable because prependString rewrites it after the item is created; type is fixed
     * at construction.
     */
    static final class Value {

        private final Type type;
        private String text;

        Value(final Type type) {
            this.type = type;
        }

        Value(final String text, final Type type) {
            this.text = text;
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        /**
         * For a PROPERTY text such as name : "abc", splitting on ':' gives the key name and the
         * value "abc". Other types return their whole text from both getters.
         */
        public String getKey() {
            if (type.equals(Type.PROPERTY)) {
                return text.split(":")[0].trim();
            }
            return text;
        }

        public String getValue() {
            if (type.equals(Type.PROPERTY)) {
                // Returns the trimmed text after the first colon, up to any next colon.
                return text.split(":")[1].trim();
            }
            return text;
        }

    }
}
