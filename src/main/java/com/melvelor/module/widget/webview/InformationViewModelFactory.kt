/*
 * Builds a WebViewNoTitleViewModel on the given WebViewNoTitleRepository.
 */
package com.melvelor.module.widget.webview

import com.melvelor.module.base.vm.ViewModelFactory

class InformationViewModelFactory(repository: WebViewNoTitleRepository) : ViewModelFactory({ WebViewNoTitleViewModel(repository) })
