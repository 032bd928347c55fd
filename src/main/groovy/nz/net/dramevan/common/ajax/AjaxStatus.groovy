/*
 * Outcome of an ajax or persistence call, carried as the status of the Json*Result envelopes and
 * of the maps the repositories return.
 */
package nz.net.dramevan.common.ajax

enum AjaxStatus {
    OK,
    ERROR_DATABASE_PERSIST
}
