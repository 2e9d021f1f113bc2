/*
 * Two shared DebugUtils instances, primary and secondary, both built with 11.
 */
package unnamed;

public final class TokenHolder extends DebugUtils {
   public static final TokenHolder primary = new TokenHolder(11);
   public static final TokenHolder secondary = new TokenHolder(11);

   public TokenHolder(int value) {
      super(value);
   }
}
