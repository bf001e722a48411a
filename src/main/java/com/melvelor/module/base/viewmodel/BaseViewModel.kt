/*
 * Common view-model base; it adds no members to SnViewModel.
 */
package com.melvelor.module.base.viewmodel

open class BaseViewModel : SnViewModel()
