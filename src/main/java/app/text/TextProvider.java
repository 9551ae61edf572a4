/*
 * Declares a one-method contract whose implementations supply text as a String.
 */
package app.text;

public interface TextProvider<T>{
    String readText();
}
