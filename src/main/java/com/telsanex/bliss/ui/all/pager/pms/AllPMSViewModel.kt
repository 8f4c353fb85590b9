package com.telsanex.bliss.ui.all.pager.pms

import androidx.lifecycle.ViewModel
import unnamed.AppDatabaseImpl
import unnamed.FlowLiveDataConversions
import unnamed.FlowQuery
import unnamed.MagazineRepository
import unnamed.MagazinesByProviderQuery
import unnamed.ProviderMagazineMapper
import unnamed.UserRightHelper
import unnamed.local
import unnamed.magazineQueries
import unnamed.userRights
import androidx.lifecycle.map

class AllPMSViewModel internal constructor(
    magazineRepository: MagazineRepository,
    userRightHelper: UserRightHelper,
) : ViewModel() {

    // Magazines of the "prismashop" provider, observed on the store's dispatcher
    val prismaShopPages = run {
        // The cast throws ClassCastException unless the repository's store is
        // backed by an AppDatabaseImpl.
        val magazineStore = magazineRepository.local.magazines
        val magazineQueries = (magazineStore.database as AppDatabaseImpl).magazineQueries
        FlowLiveDataConversions.asLiveData(
            FlowQuery.mapToList(
                FlowQuery.asFlow(MagazinesByProviderQuery(magazineQueries, "prismashop", ProviderMagazineMapper.INSTANCE, 1)),
                magazineStore.dispatchers.io
            )
        )
    }
    val userRights = FlowLiveDataConversions.asLiveData(userRightHelper.userRights)

    /** The PrismaShop issues as the pages' lists (one type, 0) and the type shown. */
    val issuesAdapterData = prismaShopPages.map { Pair(listOf(it), 0) }

    /** The tab to show, set by the screens sharing this (activity's) view model. */
    val position = androidx.lifecycle.MutableLiveData<Int>()
}
