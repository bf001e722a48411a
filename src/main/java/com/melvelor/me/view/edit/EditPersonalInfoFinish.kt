/*
 * Closes the held edit activity each time it is invoked.
 */
package com.melvelor.me.view.edit

private class EditPersonalInfoFinish(private val activity: EditPersonalInfoActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
