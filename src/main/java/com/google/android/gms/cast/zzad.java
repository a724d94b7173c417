package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzad implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzco;

    zzad(CastRemoteDisplayLocalService service) {
        this.zzco = service;
    }

    @Override
    public final void onComplete(Task<Void> stopTask) {
        // Both outcomes log through the service; only failure also reports status 2202, and only
        // when a callback is held.
        if (stopTask.isSuccessful()) {
            CastRemoteDisplayLocalService.access$13100(this.zzco, "remote display stopped");
        } else {
            CastRemoteDisplayLocalService.access$13100(this.zzco, "Unable to stop the remote display, result unsuccessful");
            if (this.zzco.zzby.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzco.zzby.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs after either outcome, always passing null.
        CastRemoteDisplayLocalService.access$47500(this.zzco, null);
    }
}
