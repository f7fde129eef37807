/*
 * Keeps a lazily created ring buffer of tasks and runs them one at a time. enqueue writes at the
 * tail and doubles the array when the tail catches up with the head, and processNextTask takes
 * from the head. Both indices wrap by masking with size - 1, so the array length must stay a power
 * of two, which doubling keeps. decrementUseCount lowers useCount and calls shutdown once it is no
 * longer positive, but only when completeOnDrain is set.
 */
package app.eventloop

import kotlinx.coroutines.internal.ArrayQueue

abstract class TaskEventLoop : EventLoopBase() {
    var useCount: Long = 0
    var completeOnDrain: Boolean = false
    var queue: ArrayQueue<Task<*>>? = null

    fun enqueue(task: Task<*>) {
        val taskQueue = queue ?: ArrayQueue<Task<*>>().also { queue = it }
        val elements = taskQueue.elements
        val tail = taskQueue.tail
        elements[tail] = task
        taskQueue.tail = (tail + 1) and (elements.size - 1)
        // The ring buffer is full once the tail meets the head: double it.
        if (taskQueue.tail == taskQueue.head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // Unrolls the wrapped buffer so the queue reads in order from index 0: the part from
            // head to the end goes first, then the part before head, which leaves tail at the old
            // size.
            elements.copyInto(newElements, startIndex = taskQueue.head)
            taskQueue.elements.copyInto(newElements, destinationOffset = taskQueue.elements.size - taskQueue.head, endIndex = taskQueue.head)
            taskQueue.elements = newElements
            taskQueue.head = 0
            taskQueue.tail = size
        }
    }

    fun processNextTask(): Boolean {
        val taskQueue = queue ?: return false
        var task: Task<*>? = null
        val head = taskQueue.head
        if (head != taskQueue.tail) {
            val elements = taskQueue.elements
            val element = elements[head]
            elements[head] = null
            taskQueue.head = (head + 1) and (elements.size - 1)
            task = element as Task<*>
        }
        // A null task means head equalled tail, so the queue was empty.
        if (task == null) return false
        task.run()
        return true
    }

    open fun shutdown() {}

    fun decrementUseCount() {
        // Takes one unit off the part of useCount above the low 32 bits.
        useCount -= 0x100000000L
        if (useCount > 0) return
        if (completeOnDrain) shutdown()
    }
}
