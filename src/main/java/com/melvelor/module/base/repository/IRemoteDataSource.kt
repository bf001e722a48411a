/*
 * Marker interface bounding the remote source type of both repository bases.
 */
package com.melvelor.module.base.repository

interface IRemoteDataSource
