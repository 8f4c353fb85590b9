package unnamed

/** The app's data: [local] is the on-device database and the dispatchers its queries run on. */
class DataService(val local: LocalData)

/** The local database with the dispatchers its queries run on. */
class LocalData(val database: AppDatabase, val dispatchers: AppDispatchers)
