/*
 * Gives short names in this package for Coil's size and cache-policy request types.
 */
package unnamed

// The Coil image loader's request types that the files name from this package.
typealias Scale = coil.size.Scale
typealias Precision = coil.size.Precision
typealias CachePolicy = coil.request.CachePolicy
