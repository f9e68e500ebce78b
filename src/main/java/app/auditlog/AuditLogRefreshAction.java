/*
 * Adapts the audit log fragment to the AuditLogActions callback, so a request for the next page
 * reloads the logs through the fragment's refreshLogs.
 */
package app.auditlog;

import com.dravaro.ui.auditLogs.AuditLogFragment;

public final class AuditLogRefreshAction implements AuditLogActions {
    public final AuditLogFragment fragment;

    public AuditLogRefreshAction(AuditLogFragment auditLogFragment) {
        this.fragment = auditLogFragment;
    }

    @Override
    public final void onFetchNext() {
        AuditLogFragment auditLogFragment = this.fragment;
        int flag = AuditLogFragment.INSTANCE_FLAG;
        auditLogFragment.refreshLogs();
    }
}
