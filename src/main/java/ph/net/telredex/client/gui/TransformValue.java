/*
 * Base for converters that map one value to another, possibly failing.
 */
package ph.net.telredex.client.gui;

public abstract class TransformValue {
   public abstract Object transformValue (Object value) throws Exception;
}
