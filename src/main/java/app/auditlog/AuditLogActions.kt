package app.auditlog

/** What the audit log list asks of its screen: the fetch-next row loads the next page. */
interface AuditLogActions {
    fun onFetchNext()
}
