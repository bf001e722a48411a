/*
 * Gives callers favorite-doctor fetching and unliking, running each data-source call inside the
 * inherited request wrapper; the companion object keeps one shared instance.
 */
package com.melvelor.me.view.favorite

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.doctor.DoctorListItemEntity

class FavoriteDoctorsRepository(
    remoteDataSource: FavoriteDoctorsDataSource
) : BaseRepositoryRemote<FavoriteDoctorsDataSource>(remoteDataSource) {

    suspend fun getFavoriteDoctors(params: Map<String, Any>): SnResponseEntity<List<DoctorListItemEntity>> =
        request { remoteDataSource.getFavoriteDoctors(params) }

    suspend fun cancelLike(id: String, params: Map<String, Any>): SnResponseEntity<Any> =
        request { remoteDataSource.cancelLike(id, params) }

    companion object {
        @Volatile
        private var instance: FavoriteDoctorsRepository? = null

        /**
         * The volatile field is read first without a lock, then checked again inside synchronized,
         * so callers racing on first use build only one repository; later calls ignore dataSource
         * and return the first instance.
         */
        fun getInstance(dataSource: FavoriteDoctorsDataSource): FavoriteDoctorsRepository {
            return instance ?: synchronized(this) {
                instance ?: FavoriteDoctorsRepository(dataSource).also { instance = it }
            }
        }
    }
}
