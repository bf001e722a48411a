/*
 * Marker interface bounding the local source type in BaseRepositoryBoth.
 */
package com.melvelor.module.base.repository

interface ILocalDataSource
