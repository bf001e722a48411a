/*
 * Derived name and flags for VideoHistoryItemEntity.
 */
@file:JvmName("VideoHistoryEntityKt")

package com.melvelor.module.doctor.vm.entity

fun VideoHistoryItemEntity.fullName(): String? = cnName + " " + enName

/**
 * Only the exact string "1" counts, so null gives false.
 */
fun VideoHistoryItemEntity.canVideo(): Boolean = isReady == "1"

fun VideoHistoryItemEntity.isMale(): Boolean = gender == "1"
