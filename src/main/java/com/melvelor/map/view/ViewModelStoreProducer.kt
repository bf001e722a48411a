/*
 * Resolves the store lazily: each call asks the owner producer for its owner, then returns that
 * owner's ViewModelStore.
 */
package com.melvelor.map.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
