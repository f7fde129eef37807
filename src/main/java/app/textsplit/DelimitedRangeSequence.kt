/*
 * Lazily splits input into the index ranges between delimiter matches, where getNextMatch returns
 * a match's start and length, or null when none remain. The iterator computes one range ahead and
 * caches it with nextState, so hasNext and next may be called in any order.
 */
package app.textsplit

class DelimitedRangeSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
        var nextSearchIndex: Int = currentStartIndex
        var counter: Int = 0

        // Cached range
        var nextRange: IntRange? = null

        private fun calcNext() {
            if (nextSearchIndex  < 0) {
                nextState = 0
                nextRange = null
            } else {
                // With limit > 0, the limit-th range takes the rest of the input, e.g. limit 2
                // yields the text before the first match, then everything after it.
                if (limit > 0 && ++counter  >= limit || nextSearchIndex  > input.length) {
                    nextRange = currentStartIndex..input.lastIndex
                    nextSearchIndex  = -1
                } else {
                    val match  = getNextMatch(input, nextSearchIndex)
                    if (match  == null) {
                        nextRange = currentStartIndex..input.lastIndex
                        nextSearchIndex  = -1
                    } else {
                        val (index, length) = match
                        nextRange = currentStartIndex until index
                        currentStartIndex  = index + length
                        // A zero-length match moves the search one character on, otherwise the
                        // same index would match again forever.
                        nextSearchIndex = currentStartIndex + if (length   == 0) 1 else 0
                    }
                }
                nextState = 1
            }
        }

        override fun next(): IntRange {
            if (nextState  == -1)
                calcNext()
            if (nextState  == 0)
                throw NoSuchElementException()
            val result = nextRange!!
            nextRange = null
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState  == -1)
                calcNext()
            return nextState  == 1
        }
    }
}
