/*
 * Repository base holding only a remote data source, plus SnRepository's request helper.
 */
package com.melvelor.module.base.repository

open class BaseRepositoryRemote<RDS : IRemoteDataSource>(val remoteDataSource: RDS) :
    SnRepository(),
    IRepository
