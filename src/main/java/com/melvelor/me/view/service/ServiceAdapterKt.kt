/*
 * Holds the row view-type keys as Int and the message content-type codes as String, which are
 * compared with ServiceEntity fields.
 */
package com.melvelor.me.view.service

const val SERVICE_MESSAGE_TYPE_MINE=1;
const val SERVICE_MESSAGE_TYPE_OTHER=2;

const val SERVICE_MESSAGE_TYPE_MESSAGE = "1"
const val SERVICE_MESSAGE_TYPE_URL = "2"
const val SERVICE_MESSAGE_TYPE_VIDEO = "3"
const val SERVICE_MESSAGE_TYPE_FILE = "4"
