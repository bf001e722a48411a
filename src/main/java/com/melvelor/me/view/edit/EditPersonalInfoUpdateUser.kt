/*
 * Asks the held edit activity to update the user's info when invoked.
 */
package com.melvelor.me.view.edit

private class EditPersonalInfoUpdateUser(private val activity: EditPersonalInfoActivity) : () -> Unit {
    override fun invoke() {
        activity.updateUserInfo()
    }
}
