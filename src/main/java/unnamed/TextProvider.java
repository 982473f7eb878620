/*
 * Supplies a text string on demand through its single method getText.
 */
package unnamed;

public interface TextProvider {

    String getText();
}
