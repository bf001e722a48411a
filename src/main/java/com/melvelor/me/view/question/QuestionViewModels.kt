/*
 * Wires the question-list screen: provideQuestionViewModelFactory creates a MeApi service, wraps
 * it in a QuestionDataSource, obtains the shared QuestionRepository through getInstance and
 * returns a factory that builds QuestionViewModel on it.
 */
package com.melvelor.me.view.question

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

fun provideQuestionViewModelFactory(): ViewModelProvider.Factory{
    val repository = QuestionRepository.getInstance(QuestionDataSource(provideMeApi()))
    return QuestionViewModelFactory(repository)
}

/**
 * Builds QuestionViewModel on the given repository.
 */
class QuestionViewModelFactory(repository: QuestionRepository) : ViewModelFactory({ QuestionViewModel(repository) })
