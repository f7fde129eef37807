/*
 * Restores and saves the state of a SavedStateRegistry built for a SavedStateRegistryOwner. Call a
 * once, while the owner's lifecycle is still INITIALIZED, to add a Recreator observer and load the
 * nested bundle stored under the registry key. b later writes that bundle back under the same key,
 * overlaid with each provider's current saveState result.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

public final class b_2 {
   public final SavedStateRegistryOwner a;
   public final SavedStateRegistry b;

   public final void a(Bundle bundle) {
      SavedStateRegistryOwner owner = this.a;
      Lifecycle lifecycle = owner.getLifecycle();
      // The cast assumes the lifecycle is a LifecycleRegistry, and any state past INITIALIZED
      // throws below.
      if (((LifecycleRegistry)lifecycle).b == Lifecycle.State.INITIALIZED) {
         lifecycle.a(new Recreator(owner));
         SavedStateRegistry registry = this.b;
         if (!registry.c) {
            if (bundle != null) {
               registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }

            lifecycle.a(new SavedStateRegistry$1(registry));
            // Set only after loading, so a second call throws instead of reloading.
            registry.c = true;
         } else {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
         }
      } else {
         throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
      }
   }

   public final void b(Bundle outBundle) {
      SavedStateRegistry registry = this.b;
      Bundle components = new Bundle();
      Bundle restoredState = registry.b;
      if (restoredState != null) {
         // Restored entries are copied first, so state whose provider has not registered yet
         // survives; provider output then replaces entries with the same key.
         components.putAll(restoredState);
      }

      k.b_2 providers = registry.a;
      k.b_2.d_2 iterator = providers.new d_2();
      providers.c.put(iterator, Boolean.FALSE);

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         components.putBundle((String)entry.getKey(), ((SavedStateRegistry.SavedStateProvider)entry.getValue()).saveState());
      }

      outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
   }

   public b_2(SavedStateRegistryOwner owner) {
      this.a = owner;
      this.b = new SavedStateRegistry();
   }
}
