package com.telsanex.bliss.network.model

/** catalogApps/home?field=brands answers the brands object that APIStoreData reads. */
typealias ApiStoreInfo = APIStoreData
