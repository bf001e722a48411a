/*
 * Groups ClinicMapItemEntity clinic locations under the items key.
 */
package com.melvelor.module.entity.doctor

data class ClinicListEntity(
    val items: List<ClinicMapItemEntity>
)
