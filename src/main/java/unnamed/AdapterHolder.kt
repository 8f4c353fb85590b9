package unnamed

// kind tells which column (summary, position, page or favorite_state) the adapter serves
class AdapterHolder(val adapter: hn0, kind: Int)
