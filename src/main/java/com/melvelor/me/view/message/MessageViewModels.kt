/*
 * Builds the ViewModelProvider.Factory for MessageViewModel. A MeApi service from
 * ApiServiceFactory feeds a new MessageDataSource, which is passed to
 * MessageRepository.getInstance. The repository that call returns goes to MessageViewModelFactory.
 */
package com.melvelor.me.view.message

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

private fun provideMeApi(): MeApi {
    return ApiServiceFactory.createService(MeApi::class.java)
}

fun provideMessageViewModelFactory(): ViewModelProvider.Factory {
    return MessageViewModelFactory(
        MessageRepository.getInstance(
            MessageDataSource(
                provideMeApi()
            )
        ))
}

/**
 * Builds MessageViewModel on the given repository.
 */
class MessageViewModelFactory(repository: MessageRepository) : ViewModelFactory({ MessageViewModel(repository) })
