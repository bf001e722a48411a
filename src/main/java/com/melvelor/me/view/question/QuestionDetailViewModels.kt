/*
 * Wires the question-detail screen: provideQuestionDetailViewModelFactory creates a MeApi service,
 * wraps it in a data source, obtains the repository through getInstance and returns a factory that
 * builds QuestionDetailViewModel on that repository.
 */
package com.melvelor.me.view.question

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

fun provideQuestionDetailViewModelFactory(): ViewModelProvider.Factory {
    val repository = QuestionDetailRepository.getInstance(QuestionDetailDataSource(provideMeApi()))
    return QuestionDetailViewModelFactory(repository)
}

/**
 * Builds QuestionDetailViewModel on the given repository.
 */
class QuestionDetailViewModelFactory(repository: QuestionDetailRepository) : ViewModelFactory({ QuestionDetailViewModel(repository) })
