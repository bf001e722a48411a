/*
 * A no-argument function that returns the fragment it was built with on every call.
 */
package com.melvelor.map.view

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(
        private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
