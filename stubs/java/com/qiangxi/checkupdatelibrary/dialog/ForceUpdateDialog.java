// Stand-in for CheckUpdateLibrary (com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog): an
// update dialog that cannot be cancelled.
package com.qiangxi.checkupdatelibrary.dialog;

import android.content.Context;

public class ForceUpdateDialog extends BaseUpdateDialog<ForceUpdateDialog> {

    public ForceUpdateDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
