// Host stand-in: an entity's type, by name.
package kd.bos.dataentity.metadata;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
