/*
 * Short example: a Spring context over H2 (the tests' TestConfig), two entities saved through
 * EntityRepositoryImpl, read back and printed as a JsonModelResults through JacksonHelper.
 */
package nz.net.dramevan.common.example

import static nz.net.dramevan.common.test.TestConfig.getContext
import static nz.net.dramevan.common.test.TestConfig.inTransaction

import nz.net.dramevan.common.ajax.AjaxStatus
import nz.net.dramevan.common.ajax.JsonModelResults
import nz.net.dramevan.common.dao.repository.EntityRepositoryImpl
import nz.net.dramevan.common.jackson.JacksonHelperApi
import nz.net.dramevan.common.test.Widget

class SaveAndList {
    static void main(String[] args) {
        EntityRepositoryImpl<Widget> repository = getContext().getBean(EntityRepositoryImpl)
        (args ?: ['first widget', 'second widget']).each { name ->
            println inTransaction { repository.safePersistSaveOrUpdate(new Widget(name: name)) }
        }
        println getContext().getBean(JacksonHelperApi).jsonSerialize(new JsonModelResults(AjaxStatus.OK, repository.findAll()))
        getContext().close()
    }
}
