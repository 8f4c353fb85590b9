package com.telsanex.bliss.network.model

/** An issue named in a selection by its id, as the brands' "parutions" lists name them. */
typealias Parution = APIItem
