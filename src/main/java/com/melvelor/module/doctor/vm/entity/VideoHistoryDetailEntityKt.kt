/*
 * Derived display values for VideoHistoryDetailEntity.
 */
@file:JvmName("VideoHistoryDetailEntityKt")

package com.melvelor.module.doctor.vm.entity

/**
 * A null part becomes the text "null"; the result is never null.
 */
fun VideoHistoryDetailEntity.fullName(): String? = cnName + " " + enName


fun VideoHistoryDetailEntity.isWomen(): Boolean = gender == "2"
