package com.melvelor.module.doctor.view.adapter

/**
 * 专业资格：一行一项（item_professional_text），as TagOrTextAdapter shows any one-line text.
 */
typealias ProfessionalAdapter = TagOrTextAdapter
