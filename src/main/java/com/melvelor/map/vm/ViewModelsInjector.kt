package com.melvelor.map.vm

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Static methods used to inject classes needed for various Activities and Fragments.
 */


/***
 * factory
 */
fun provideMapViewModelFactory(): ViewModelProvider.Factory {
    // The MapApi passed into MapDataSource decides whether calls reach the network or the
    // in-memory data.
    return MapViewModelFactory(MapRepository.getInstance(MapDataSource(provideMapApi())))
}


/***
 * API
 */
private fun provideMapApi(): MapApi {
    // Retrofit implements the MapApi interface here through ApiServiceFactory.
    return ApiServiceFactory.createService(MapApi::class.java)
}

/***
 * MOCK
 */
private fun mockMapApi(): MapApi {
    return MockMapApi()
}
