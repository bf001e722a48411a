/*
 * Field-less marker class whose instances differ only by object identity.
 */
package com.melvelor.module.eventbus

class LogoutEvent
