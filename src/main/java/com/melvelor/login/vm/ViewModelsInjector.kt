/*
 * Builds the login view model factory by passing a generated LoginApi into LoginDataSource, then
 * LoginRepository, then LoginViewModelFactory.
 */
package com.melvelor.login.vm

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Enables injection of data sources.
 */
fun provideLoginViewModelFactory(): ViewModelProvider.Factory {
    val loginRepository = LoginRepository.getInstance(
            LoginDataSource(
                    provideLoginApi())
    )
    return LoginViewModelFactory(loginRepository)
}

private fun provideLoginApi(): LoginApi = ApiServiceFactory.createService(LoginApi::class.java)

/**
 * Passing this instead of provideLoginApi() gives canned responses.
 */
@Suppress("unused")
private fun mockLoginApi(): LoginApi = MockLoginApi()
