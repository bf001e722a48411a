/*
 * Wraps one nullable channel string in a data class.
 */
package com.melvelor.module.entity.chat

data class ChannelEntity(val channel: String?)
