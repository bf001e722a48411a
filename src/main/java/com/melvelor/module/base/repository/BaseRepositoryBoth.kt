/*
 * Repository base holding one remote and one local data source.
 */
package com.melvelor.module.base.repository

open class BaseRepositoryBoth<RDS : IRemoteDataSource, LDS : ILocalDataSource>(val remoteDataSource: RDS, val localDataSource: LDS) :
    SnRepository(), IRepository
