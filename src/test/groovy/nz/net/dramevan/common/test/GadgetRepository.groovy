/*
 * Ties the JPA EntityRepository to Gadget by passing the entity class to its constructor.
 */
package nz.net.dramevan.common.test

import nz.net.dramevan.common.jpa.EntityRepository

class GadgetRepository extends EntityRepository<Gadget> {
    GadgetRepository() {
        super(Gadget)
    }
}
