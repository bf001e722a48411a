/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.melvelor.module.eventbus

class DoctorBackToHomePageEvent
