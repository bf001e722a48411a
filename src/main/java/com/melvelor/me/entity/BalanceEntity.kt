/*
 * Wraps a single nullable balance value, kept as a string.
 */
package com.melvelor.me.entity

data class BalanceEntity(
    val balance: String?
)
