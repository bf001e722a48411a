package com.melvelor.login.vm

import com.melvelor.module.base.vm.ViewModelFactory

/**
 * Builds LoginViewModel on the given repository.
 */
class LoginViewModelFactory(repository: LoginRepository) : ViewModelFactory({ LoginViewModel(repository) })
