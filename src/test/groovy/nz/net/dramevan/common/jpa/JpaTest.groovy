/*
 * Exercises the JPA EntityRepository through GadgetRepository, together with SqlService, against
 * the shared H2 context. The repository test covers save, update, single, list and count queries,
 * the propagation of errors from criteria closures, and soft delete: a deleted row stays readable
 * by id and by findAll but drops out of criteria queries. The SQL test runs plain and
 * parameterised statements and reads a CLOB column back as text.
 */
package nz.net.dramevan.common.jpa

import static nz.net.dramevan.common.test.TestConfig.getContext
import static org.junit.Assert.assertThrows

import nz.net.dramevan.common.test.Gadget
import nz.net.dramevan.common.test.GadgetRepository
import org.hibernate.criterion.Restrictions
import org.junit.Test

class JpaTest {

    GadgetRepository repository = getContext().getBean(GadgetRepository)

    @Test
    void repositoryPersistsFindsCountsAndSoftDeletes() {
        def saved = ['drill', 'saw', 'sander'].collect { repository.persistSaveOrUpdate(new Gadget(name: it)) }
        // every() with no closure applies Groovy truth, so each id must be non-null.
        assert saved*.id.every()
        saved[0].name = 'press'
        assert repository.persistSaveOrUpdate(saved[0]).name == 'press' && repository.getById(saved[0].id).name == 'press'
        assert repository.getById(saved[1].id).name == 'saw'
        assert repository.getBy { it.add(Restrictions.eq('name', 'sander')) }.id == saved[2].id
        // Sorted because the query order is not fixed.
        assert repository.findAllBy { it.add(Restrictions.like('name', 's%')) }*.name.sort() == ['sander', 'saw']
        assert repository.countAllBy { it.add(Restrictions.like('name', 's%')) } == 2
        // Each query method is called with a closure that adds a restriction and then throws; the
        // exception must come out unchanged.
        [repository.&getBy, repository.&findAllBy, repository.&countAllBy].each { query ->
            assertThrows(IllegalStateException) { query { it.add(Restrictions.eq('name', 'saw')); throw new IllegalStateException() } }
        }

        repository.persistDelete(saved[1])
        // The delete is soft: the row still loads by id, now with enabled false.
        assert repository.getById(saved[1].id).enabled == false
        assert repository.findAllBy { it.add(Restrictions.like('name', 's%')) }*.name == ['sander']
        // findAll still returns the soft-deleted saw, while the criteria query above does not.
        assert repository.findAll()*.name.containsAll(['press', 'saw', 'sander'])
        assert repository.getById(987654L) == null
    }

    @Test
    void sqlServiceRunsGivenAndParameterisedSql() {
        SqlService sqlService = getContext().getBean(SqlService)
        // Explicit ids are given because the rows are inserted with plain SQL, outside the
        // repository.
        sqlService.executeSql("insert into Gadget (id, name, enabled, notes) values (101, 'lathe', true, 'first'), (102, 'vice', true, 'second')")
        // A statement that fails must not stop the test, so executeSql is expected not to throw
        // here.
        sqlService.executeSql('insert into no_such_table values (1)')
        def rows = []
        // The list binds to the ? placeholders in order, and the closure runs once per row; notes
        // is cast to a CLOB so that oracleClobToString has a Clob to read.
        sqlService.paramSql('select name, cast(notes as clob) notes from Gadget where name in (?, ?) order by name', ['lathe', 'vice']) {
            rows << [it.name, sqlService.oracleClobToString(it.notes)]
        }
        assert rows == [['lathe', 'first'], ['vice', 'second']]
    }
}
