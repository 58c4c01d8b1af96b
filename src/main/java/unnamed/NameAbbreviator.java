/*
 * Implementations decide how each name is shortened. The interface has one method and no state.
 */
package unnamed;

/**
 * 缩写点分隔的名字
 */
public interface NameAbbreviator {

    String abbreviate(String name);
}
