/*
 * Groups nullable lists of daily task and invite-friend entries.
 */
package com.melvelor.me.entity

data class EarnEntity(
    val missions: List<DailyTaskEntity>?,
    val invite: List<InviteFriendEntity>?
)
