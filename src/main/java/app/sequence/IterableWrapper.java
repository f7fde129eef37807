package app.sequence;

import app.textsplit.DelimitedRangeSequence;

import app.marker.MappedMarker;

import java.util.Iterator;

/**
 * Lets the sequence be used in for-each loops; each iterator() call goes to source.
 */
public final class IterableWrapper implements Iterable<Object>, MappedMarker {
   public final ItemSequence source;

   public IterableWrapper(DelimitedRangeSequence source) {
      this.source = source;
   }

   @Override
   public final Iterator<Object> iterator() {
      return this.source.iterator();
   }
}
