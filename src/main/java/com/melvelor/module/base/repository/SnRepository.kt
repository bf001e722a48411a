/*
 * Base for repositories, offering one helper that runs response-producing suspend blocks.
 */
package com.melvelor.module.base.repository

import com.melvelor.common.net.entity.SnResponseEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 1.为了统一管理repository层。统一继承IRepository接口
 * 2.参考[BaseRepositoryBoth]
 */

open class SnRepository {
    suspend fun <T> request(block: suspend CoroutineScope.() -> SnResponseEntity<T>): SnResponseEntity<T> {
        // Runs the block on Dispatchers.IO and suspends the caller until it returns; exceptions
        // propagate unchanged.
        return withContext(Dispatchers.IO) { block() }
    }

}
