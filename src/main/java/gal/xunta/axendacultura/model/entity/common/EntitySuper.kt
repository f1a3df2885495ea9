package gal.xunta.axendacultura.model.entity.common

import java.io.Serializable

/**
 * A Super class for entities.
 */
abstract class EntitySuper: Serializable {

    companion object {

        /**
         * Being const, this compiles to a static final field of EntitySuper, where Java
         * serialization reads it.
         */
        const val serialVersionUID = 1L
    }
}
