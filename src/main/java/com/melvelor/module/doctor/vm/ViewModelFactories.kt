package com.melvelor.module.doctor.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The factories the provide functions hand out: each builds its view model around the repository.
 */
class DoctorHomeViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DoctorHomeViewModel(repository) as T
}

class DoctorListViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DoctorListViewModel(repository) as T
}

class DoctorDetailViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DoctorDetailViewModel(repository) as T
}

class WaitingViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WaitingViewModel(repository) as T
}

class BookViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookViewModel(repository) as T
}

class MyClinicViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MyClinicViewModel(repository) as T
}

class VideoViewModelFactory(private val repository: DoctorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoViewModel(repository) as T
}
