/*
 * Declares an empty abstract base type with no members or state.
 */
package gal.xunta.axendacultura.model.repository.remote

abstract class RepositoryRemoteSuper
