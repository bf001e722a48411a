/*
 * Marker interface implemented by both repository base classes; it declares nothing.
 */
package com.melvelor.module.base.repository

interface IRepository
