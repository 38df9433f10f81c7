/*
 * Immutable pair of float coordinates, compared by value as a data class.
 */
package syretor.com.librarybase.view.entity

data class Point(val x: Float, val y: Float)
