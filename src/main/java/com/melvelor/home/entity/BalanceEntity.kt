/*
 * Holds a single balance value as a nullable String, not a number.
 */
package com.melvelor.home.entity

data class BalanceEntity (val balance: String?)
