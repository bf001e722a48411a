package com.melvelor.module.doctor.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The factories the provide functions hand out: each builds its view model around the repository.
 */
open class DoctorViewModelFactory(private val build: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
}

class DoctorHomeViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ DoctorHomeViewModel(repository) })

class DoctorListViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ DoctorListViewModel(repository) })

class DoctorDetailViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ DoctorDetailViewModel(repository) })

class WaitingViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ WaitingViewModel(repository) })

class BookViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ BookViewModel(repository) })

class MyClinicViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ MyClinicViewModel(repository) })

class VideoViewModelFactory(repository: DoctorRepository) : DoctorViewModelFactory({ VideoViewModel(repository) })
