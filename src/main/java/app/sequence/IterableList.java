package app.sequence;

import app.input3.KeyboardUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IterableList extends SequenceBase {
   /**
    * Drains the sequence into a new list, then hands it to emptyOrSingletonList; an endless
    * sequence never returns.
    */
   public static final List toList(ItemSequence sequence) {
      ArrayList list = new ArrayList();
      Iterator iterator = sequence.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         list.add(item);
      }

      return KeyboardUtils.emptyOrSingletonList(list);
   }
}
