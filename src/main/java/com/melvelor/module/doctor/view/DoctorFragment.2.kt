package com.melvelor.module.doctor.view

import android.content.Intent
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.entity.filter.SubjectEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.Serializable

fun tabSwitchToMap() {
    LiveEventBus.get().with("SELECT_KEY").post(2)
}

fun DoctorFragment.toDoctorListWithChild(childSubject: SubjectEntity?) {
    // A null selection opens nothing. The parent comes from the fragment's parentSubjectEntity
    // property.
    val child = childSubject ?: return
    openDoctorListUi(parent = parentSubjectEntity, child = child)
}

fun DoctorFragment.toDoctorList(parentSubjectEntity: SubjectEntity?) {
    parentSubjectEntity?.let {
        val children = it.children
        // A subject with no children opens the list directly; otherwise a child is chosen first.
        if (children.isNullOrEmpty()) {
            openDoctorListUi(parent = it)
        } else {
            // 弹出选择科室
            subjectDialog.setNewData(children)
            subjectDialog.show()
        }
    }
}

fun DoctorFragment.toCollection() {
    if (LoginCenter.isLogin) {
        openDoctorListUi(isLike = true)
    } else {
        startActivity(Intent(activity, NoAccountActivity::class.java))
    }
}

fun DoctorFragment.openSearchUi() {
    val intent = Intent(activity, SearchDoctorActivity::class.java)
    intent.putExtra(
        "is_need_clean",
        true
    )
    startActivity(intent)
}

private fun DoctorFragment.openDoctorListUi(
    parent: SubjectEntity? = null,
    child: SubjectEntity? = null,
    isLike: Boolean? = null
) {
    val intent = Intent(activity, DoctorListActivity::class.java)
    intent.putExtra("is_need_clean", true)
    // The cast makes Kotlin pick the Serializable overload of putExtra.
    parent?.let { intent.putExtra("subject_entity", it as Serializable) }
    child?.let { intent.putExtra("subject_entity_children", it as Serializable) }
    // Only the collection view sets this, so elsewhere the extra is absent rather than false.
    isLike?.let { intent.putExtra("is_like", it) }
    startActivity(intent)
}
