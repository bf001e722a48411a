/*
 * Builds a ViewModel factory: an ApiServiceFactory-built WebViewNoTitleApi feeds a data source,
 * and that data source feeds the repository returned by getInstance.
 */
package com.melvelor.module.widget.webview

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideWebApi() = ApiServiceFactory.createService(WebViewNoTitleApi::class.java)

fun provideWebViewModelFactory(): ViewModelProvider.Factory {
    return InformationViewModelFactory(
        WebViewNoTitleRepository.getInstance(WebViewNoTitleDataSource(provideWebApi()))
    )
}
