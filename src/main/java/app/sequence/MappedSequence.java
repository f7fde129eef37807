package app.sequence;

import app.function.Transform;
import app.marker.MappedMarker;
import app.textsplit.DelimitedRangeSequence;
import app.textsplit.RangeMapper;

import java.util.Iterator;

/**
 * Lazy: nothing is cached, so transform runs again on every pass over the items.
 */
public final class MappedSequence<T, R> implements ItemSequence<R> {
   public final ItemSequence<T> source;
   public final Transform<T, R> transform;

   public MappedSequence(DelimitedRangeSequence source, RangeMapper transform) {
      // Unchecked casts; a type mismatch shows up only when items are used.
      this.source = (ItemSequence<T>)source;
      this.transform = (Transform<T, R>)transform;
   }

   @Override
   public final Iterator<R> iterator() {
      final class MappingIterator implements Iterator<R>, MappedMarker {
         /**
          * Each MappingIterator takes its own upstream iterator when created.
          */
         public final Iterator<T> upstream = MappedSequence.this.source.iterator();

         MappingIterator() {
         }

         @Override
         public final R next() {
            return MappedSequence.this.transform.invoke(this.upstream.next());
         }

         @Override
         public final boolean hasNext() {
            return this.upstream.hasNext();
         }

         @Override
         public final void remove() {
            // Read-only: items cannot be removed through this view.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      }

      return new MappingIterator();
   }
}
