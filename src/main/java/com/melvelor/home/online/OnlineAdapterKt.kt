/*
 * Holds the adapter's two view-type ints and string codes for message kinds stored in
 * OnlineEntity.type.
 */
@file:JvmName("OnlineAdapterKt")

package com.melvelor.home.online

const val ONLINE_MESSAGE_TYPE_MINE = 1

const val ONLINE_MESSAGE_TYPE_OTHER = 2

const val ONLINE_MESSAGE_TYPE_MESSAGE = "1"
const val ONLINE_MESSAGE_TYPE_URL = "2"
const val ONLINE_MESSAGE_TYPE_VIDEO = "3"
const val ONLINE_MESSAGE_TYPE_FILE = "4"
