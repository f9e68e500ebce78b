/*
 * Supplies a ViewModelStore on demand: it invokes its owner producer, a no-argument function that
 * returns a ViewModelStoreOwner, and returns that owner's store. RoomDetailsFragment uses id 0
 * with the fragment itself and id 1 with the hosting activity, and both branches do the same
 * lookup.
 */
package com.dravaro.ui.room;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final int id;
    /**
     * Held as Object and cast to Function0 on each invoke. It must produce a ViewModelStoreOwner,
     * or the cast fails.
     */
    public final Object ownerProducer;

    public ViewModelStoreProvider(int id, Object ownerProducer) {
        super(0);
        this.id = id;
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final Object invoke() {
        ViewModelStore viewModelStore;
        int id = this.id;
        if (id == 0) {
            // The owner is produced again on every call, so the store comes from the current
            // owner.
            ViewModelStoreOwner owner = (ViewModelStoreOwner) ((Function0) this.ownerProducer).invoke();
            viewModelStore = owner.getViewModelStore();
            return viewModelStore;
        } else if (id == 1) {
            ViewModelStoreOwner owner2 = (ViewModelStoreOwner) ((Function0) this.ownerProducer).invoke();
            viewModelStore = owner2.getViewModelStore();
            return viewModelStore;
        } else {
            // Ids other than 0 and 1 end here with a NullPointerException.
            throw null;
        }
    }
}
