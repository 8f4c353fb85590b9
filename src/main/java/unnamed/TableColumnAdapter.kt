package unnamed

import app.cash.sqldelight.ColumnAdapter

// kind tells which column (summary, position, page or favorite_state) the adapter serves
class TableColumnAdapter(val adapter: ColumnAdapter<Any, Any>, kind: Int)
