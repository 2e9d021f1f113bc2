/*
 * Contract for objects that callers can explicitly lock and unlock.
 */
package unnamed;

public interface Lockable {
   public void lock();
   public void unlock();
}
