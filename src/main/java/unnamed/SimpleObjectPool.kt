/*
 * Keeps a fixed-capacity, last-in-first-out pool in an array. The filled slots are always pool[0]
 * to pool[size - 1]. put and release push onto the top, and acquire pops from it.
 */
package unnamed

import androidx.core.util.Pools

open class SimpleObjectPool : Pools.Pool<Any> {

    val pool: Array<Any?>

    var size: Int = 0

    constructor(maxPoolSize: Int) {
        // Zero or negative capacities are rejected.
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            pool = arrayOfNulls(maxPoolSize)
        }
    }

    constructor() {
        // The no-argument constructor uses a capacity of 256.
        this.pool = arrayOfNulls(256)
    }

    /**
     * Unlike release, put does no duplicate check and silently drops the instance when the pool is
     * full.
     */
    fun put(instance: PoolableObject) {
        if (size < pool.size) {
            pool[size++] = instance
        }
    }

    override fun acquire(): Any? {
        if (size > 0) {
            // With size 3, acquire returns pool[2] and leaves size at 2; the slot is nulled so the
            // pool no longer references the object.
            val last = --size
            val result = pool[last]
            pool[last] = null
            return result
        }
        return null
    }

    override fun release(instance: Any): Boolean {
        // A linear identity scan over the filled slots; releasing the same object twice throws.
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size++] = instance
            return true
        }
        // The pool is full, so the instance is not kept.
        return false
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

}
