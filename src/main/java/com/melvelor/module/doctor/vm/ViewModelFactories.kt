/*
 * Each factory's lambda captures the repository passed in, so every view model it creates shares
 * that one repository object, and each create call builds a new view model. The seven classes
 * differ only in which view model they build.
 */
package com.melvelor.module.doctor.vm

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * The factories the provide functions hand out: each builds its view model around the repository.
 */
class DoctorHomeViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ DoctorHomeViewModel(repository) })

class DoctorListViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ DoctorListViewModel(repository) })

class DoctorDetailViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ DoctorDetailViewModel(repository) })

class WaitingViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ WaitingViewModel(repository) })

class BookViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ BookViewModel(repository) })

class MyClinicViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ MyClinicViewModel(repository) })

class VideoViewModelFactory(repository: DoctorRepository) : ViewModelFactory({ VideoViewModel(repository) })
