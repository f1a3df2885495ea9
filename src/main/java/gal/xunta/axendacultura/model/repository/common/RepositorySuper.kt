/*
 * Empty abstract base class that declares no members or behavior of its own.
 */
package gal.xunta.axendacultura.model.repository.common

abstract class RepositorySuper
