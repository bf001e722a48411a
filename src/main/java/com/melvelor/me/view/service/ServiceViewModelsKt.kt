package com.melvelor.me.view.service

import com.melvelor.me.api.MeApi
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Asks the factory for a MeApi service each time it is called.
 */
private fun provideMeApi() : MeApi = ApiServiceFactory.createService(MeApi::class.java)
