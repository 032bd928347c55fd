/*
 * Exercises the library's JSON, envelope, date, form-copy and logging helpers against beans taken
 * from the shared test context. Each test checks exact serialized strings or copied property
 * values, so the expectations also record output rules: null entries are dropped, envelopes always
 * carry a status and a data field, and unresolved message keys fall back to the key itself. The
 * form bean declared here serves as the source object for both the envelope test and the decorator
 * test.
 */
package nz.net.dramevan.common

import static nz.net.dramevan.common.test.TestConfig.getContext

import nz.net.dramevan.common.ajax.AjaxStatus
import nz.net.dramevan.common.ajax.JsonFormResult
import nz.net.dramevan.common.ajax.JsonModelResult
import nz.net.dramevan.common.ajax.JsonModelResults
import nz.net.dramevan.common.ajax.JsonResult
import nz.net.dramevan.common.ajax.JsonResults
import nz.net.dramevan.common.ajax.payload.ErrorResponse
import nz.net.dramevan.common.dao.bean.BaseFormBean
import nz.net.dramevan.common.dao.helper.EntityDecorator
import nz.net.dramevan.common.dao.utils.EntityDecoratorUtil
import nz.net.dramevan.common.helper.DateHelper
import nz.net.dramevan.common.jackson.JacksonException
import nz.net.dramevan.common.jackson.JacksonHelperApi
import nz.net.dramevan.common.logger.LogService
import nz.net.dramevan.common.test.Note
import nz.net.dramevan.common.test.Widget
import org.joda.time.DateTime
import org.junit.Test

class HelpersTest {

    /**
     * Form source with properties that only partly match the entities: Note has only text and
     * Widget has no colour, so the decorators have to cope with properties that have no target.
     */
    static class WidgetForm extends BaseFormBean {
        String name
        String text
        String colour
    }

    /**
     * The bean comes from the single static context, so every test instance shares one JSON
     * helper.
     */
    JacksonHelperApi json = getContext().getBean(JacksonHelperApi)

    @Test
    void jsonRoundTripsAndRejectsBadInput() {
        // A null map value is left out entirely rather than written as null, and the keys keep
        // their insertion order.
        assert json.jsonSerialize([name: 'a', list: [1, 2], none: null]) == '{"name":"a","list":[1,2]}'
        ErrorResponse error = json.jsonDeserialize('{"error":"boom","context":{"id":7}}', ErrorResponse)
        assert error.error == 'boom' && error.context == [id: 7]
        // The assert false sits inside the try, so a parse that does not throw raises an
        // AssertionError, which this catch does not stop.
        try {
            json.jsonDeserialize('{not json', Map)
            assert false
        } catch (JacksonException expected) {
        }
    }

    @Test
    void envelopesAndPayloadsSerializeToTheirFields() {
        assert json.jsonSerialize(new JsonResult(AjaxStatus.OK, [a: 1])) == '{"status":"OK","data":{"a":1}}'
        assert json.jsonSerialize(new JsonResults(AjaxStatus.ERROR_DATABASE_PERSIST, [1, 'x'])) == '{"status":"ERROR_DATABASE_PERSIST","data":[1,"x"]}'
        // The form's text and colour are null, so only name appears, which agrees with the null
        // rule above.
        assert json.jsonSerialize(new JsonFormResult(AjaxStatus.OK, new WidgetForm(name: 'w'))) == '{"status":"OK","data":{"name":"w"}}'
        def widget = new Widget(name: 'w', id: 3)
        // Only the prefix is checked because the entity's base fields, such as timestamps, are not
        // fixed values.
        assert json.jsonSerialize(new JsonModelResult(AjaxStatus.OK, widget)).startsWith('{"status":"OK","data":{"')
        // A round trip through Map lets the entity list be checked by key, without depending on
        // field order.
        Map results = json.jsonDeserialize(json.jsonSerialize(new JsonModelResults(AjaxStatus.OK, [widget, new Widget(name: 'v')])), Map)
        assert results.status == 'OK' && results.data*.name == ['w', 'v'] && results.data[0].id == 3
        assert json.jsonSerialize(new ErrorResponse(error: 'e', context: [k: 'v'])) == '{"error":"e","context":{"k":"v"}}'
    }

    @Test
    void datesRenderInTheirPatterns() {
        // A fixed local calendar time, with the month given as a Calendar constant because
        // Calendar months are zero-based.
        def date = new GregorianCalendar(2026, Calendar.MARCH, 4, 15, 6, 7).time
        // Both classes are called through the same static API, so each must render identically.
        [DateHelper, nz.net.dramevan.common.utils.DateUtils].each { helper ->
            assert helper.renderDateTime(date) == '2026-03-04 15:06:07'
            // The three render methods take three input types: java.util.Date, Joda DateTime and
            // epoch milliseconds as a long.
            assert helper.renderDate(new DateTime(date)) == '2026-03-04'
            assert helper.renderTime(date.time) == '15:06:07'
            assert helper.currentDate == new Date().format('yyyy-MM-dd')
        }
    }

    @Test
    void formValuesAreCopiedOntoEntities() {
        def note = new Note(text: 'old')
        EntityDecorator.decorate(note, new WidgetForm(text: 'new', colour: 'red'))
        assert note.text == 'new'

        def widget = new Widget(name: 'old', enabled: true)
        // The form has no enabled property, so the entity's enabled stays true while name is
        // replaced.
        EntityDecoratorUtil.decorate(widget, new WidgetForm(name: 'new'))
        assert widget.name == 'new' && widget.enabled
        // A blank form sets name to null, so null form values are copied over instead of being
        // skipped.
        EntityDecoratorUtil.decorate(widget, new WidgetForm())
        assert widget.name == null
    }

    @Test
    void logMessageResolvesTextAndAppendsJson() {
        LogService logService = getContext().getBean(LogService)
        // The key resolves through the message source registered in TestConfig, then ': ' and the
        // JSON of the argument are appended.
        assert logService.logMessage('widget.saved', [id: 1]) == 'Widget saved: {"id":1}'
        // An unknown key is used as the text as it stands, and an empty map renders as {}.
        assert logService.logMessage('no.such.key', [:]) == 'no.such.key: {}'
    }
}
