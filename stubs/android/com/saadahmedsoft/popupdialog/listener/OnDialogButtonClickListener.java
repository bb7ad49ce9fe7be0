// Stand-in for the popup dialog library, which no registry reachable here serves.
package com.saadahmedsoft.popupdialog.listener;

import android.app.Dialog;

public abstract class OnDialogButtonClickListener {
    /** Dismisses the dialog; callers add what follows after calling super. */
    public void onDismissClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
