// Stand-in for CheckUpdateLibrary (com.qiangxi.checkupdatelibrary.dialog.UpdateDialog): an update
// dialog the user may put off ("以后再说").
package com.qiangxi.checkupdatelibrary.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class UpdateDialog extends BaseUpdateDialog<UpdateDialog> {

    private boolean showProgress;
    private int iconResId;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public UpdateDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public UpdateDialog setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Override
    protected void build() {
        super.build();
        Button later = new Button(getContext());
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(later);
    }
}
