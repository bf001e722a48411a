/*
 * Callback that highlights the given subject in the DoctorSubjectDialog by passing it to
 * setSelectPosition.
 */
package com.melvelor.module.doctor.view.activity

import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.widget.dialog.DoctorSubjectDialog

private class DoctorListSubjectSelector(private val dialog: DoctorSubjectDialog) : (SubjectEntity) -> Unit {
    @Suppress("Unused")
    override fun invoke(p0: SubjectEntity) {
        dialog.setSelectPosition(p0)
    }
}
