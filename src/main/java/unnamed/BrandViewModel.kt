/*
 * Exposes one brand as LiveData, read from the local database on the IO dispatcher, and starts
 * BrandLoadTask in the view model scope on creation.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class BrandViewModel(val brandId: String,
                     val brandRepository: BrandRepository) : ViewModel(), BaseBrandViewModel {
    val brandFlow: LiveData<*>
    val brandIssues = androidx.lifecycle.MutableLiveData<List<String>>()

    init {
        // These casts throw ClassCastException unless the repository and database are the concrete
        // Impl types.
        val repository = brandRepository as BrandRepositoryImpl
        val localSource = repository.dataSources.local
        val brandDao = (localSource.database as AppDatabaseImpl).brandDao
        brandFlow = FlowLiveDataConversions.asLiveData(
                FlowOps.onDispatcher(FlowOps.fromBlock(QueryBlock(brandDao, brandId, Mappers.BRAND, 2)),
                        localSource.dispatchers.io))
        viewModelScope.launch(block = BrandLoadTask(this))
    }
}
