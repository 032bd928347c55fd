/*
 * Drives the Hibernate-backed EntityRepositoryImpl through save, lookup, query and delete inside
 * TestConfig transactions. The safePersist methods report their outcome as a status map rather
 * than throwing. The tests also show that findAll hides disabled rows, that criteria closures can
 * be combined with property maps, and that base-entity ids and timestamps are filled on first
 * persist.
 */
package nz.net.dramevan.common.dao.repository

import static nz.net.dramevan.common.test.TestConfig.getContext
import static nz.net.dramevan.common.test.TestConfig.inTransaction
import static org.junit.Assert.assertThrows

import nz.net.dramevan.common.ajax.AjaxStatus
import nz.net.dramevan.common.test.Note
import nz.net.dramevan.common.test.Widget
import org.hibernate.SessionFactory
import org.hibernate.criterion.Restrictions
import org.junit.Test

class EntityRepositoryImplTest {

    /**
     * The lookup is by raw class; the Widget type argument is not checked at runtime.
     */
    EntityRepositoryImpl<Widget> repository = getContext().getBean(EntityRepositoryImpl)

    @Test
    void savesReadsAndDeletesEntities() {
        def widgets = ['alpha', 'beta', 'gamma'].collect { new Widget(name: it) }
        // Gamma is disabled so that findAll can be shown to exclude disabled entities.
        widgets[2].enabled = false
        // On success the result map is exactly [status: OK], and the id is assigned on the widget
        // itself.
        widgets.each { widget -> assert inTransaction { repository.safePersistSaveOrUpdate(widget) } == [status: AjaxStatus.OK] }

        Widget alpha = repository.findById(widgets[0].id as String)
        // On a first save the base bean sets activated and makes the created and updated
        // timestamps equal.
        assert alpha.name == 'alpha' && alpha.activated && alpha.createdDate == alpha.updatedDate
        assert repository.findAll()*.name.containsAll(['alpha', 'beta']) && !('gamma' in repository.findAll()*.name)
        assert repository.findAllBy { it.add(Restrictions.like('name', 'b%')) }*.name == ['beta']
        assert repository.findBy(name: 'beta').id == widgets[1].id
        assert repository.findAllBy([name: 'alpha'], { it.add(Restrictions.isNotNull('id')) })*.name == ['alpha']
        // An exception thrown inside the criteria closure comes out of findAllBy unwrapped.
        assertThrows(IllegalStateException) { repository.findAllBy([name: 'alpha'], { throw new IllegalStateException() }) }

        // After the delete, findBy no longer returns beta.
        assert inTransaction { repository.safePersistDelete(repository.findById(widgets[1].id as String)) } == [status: AjaxStatus.OK]
        assert repository.findBy(name: 'beta') == null
    }

    @Test
    void failedSaveGivesPersistErrorAndUnknownIdGivesNull() {
        // Rollback is set first, so the template rolls back and does not commit once the nameless
        // widget fails its not-null column.
        Map result = inTransaction { status ->
            status.setRollbackOnly()
            repository.safePersistSaveOrUpdate(new Widget())
        }
        // The failure is caught and returned as ERROR_DATABASE_PERSIST, with the exception's
        // message under data.
        assert result.status == AjaxStatus.ERROR_DATABASE_PERSIST && result.data.message
        assert repository.findById('987654') == null
    }

    @Test
    void modelEntityBeanGetsIdAndTimestamps() {
        SessionFactory sessionFactory = getContext().getBean(SessionFactory)
        // Notes are persisted straight through the Hibernate session; tap returns each note with
        // its id now assigned.
        def notes = inTransaction { ['one', 'two'].collect { text -> new Note(text: text).tap { sessionFactory.currentSession.persist(it) } } }
        // A second transaction opens a fresh session, so get reads rows that were already
        // committed.
        def read = inTransaction { notes.collect { note -> sessionFactory.currentSession.get(Note, note.id) } }
        assert read*.text == ['one', 'two'] && read.every { it.activated && it.dateCreated == it.dateUpdated }
    }
}
