/*
 * Empty abstract base class extended by the local repository objects, and it declares no members.
 */
package gal.xunta.axendacultura.model.repository.local

abstract class RepositoryLocalSuper
