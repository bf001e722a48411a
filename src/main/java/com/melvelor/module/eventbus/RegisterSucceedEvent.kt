/*
 * Holds an area code and a phone string, both immutable and possibly null.
 */
package com.melvelor.module.eventbus

data class RegisterSucceedEvent(val areaCode: String?, val phone: String?)
