/*
 * Keeps the part after the last dot; an undotted name stays whole.
 */
package unnamed;

/**
 * 只留最后一段，如 "org.example.Foo" 为 "Foo"
 */
public class ZeroLengthAbbreviator implements NameAbbreviator {

    @Override
    public String abbreviate(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
