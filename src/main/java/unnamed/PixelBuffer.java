/*
 * Holds an index array plus a zero-filled weights array sized by IndexCounter.sizeFor.
 */
package unnamed;

public final class PixelBuffer {
   public int count;
   public int[] indices;

   public float[] weights;

   public PixelBuffer(int[] inds) {
      indices = inds;
      count = IndexCounter.sizeFor(inds);
      weights = new float[count];
   }
}
