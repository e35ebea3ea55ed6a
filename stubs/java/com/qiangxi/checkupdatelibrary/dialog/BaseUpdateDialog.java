// Stand-in for CheckUpdateLibrary's update dialogs (com.qiangxi.checkupdatelibrary.dialog): the
// part UpdateDialog and ForceUpdateDialog share. A plain Dialog listing the values set on it
// (title, app name, size, url) in TextViews built in code, and a button that hands the download to
// the platform DownloadManager when there is one.
package com.qiangxi.checkupdatelibrary.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.internal.ServerSetting;

import java.io.File;

public abstract class BaseUpdateDialog<T extends BaseUpdateDialog<T>> extends Dialog {

    protected float appSize;
    protected String downloadUrl;
    protected String title;
    protected String fileName;
    protected String filePath;
    protected String appName;
    protected LinearLayout content;

    public BaseUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setAppSize(float appSize) {
        this.appSize = appSize;
        return self();
    }

    public T setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return self();
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setFileName(String fileName) {
        this.fileName = fileName;
        return self();
    }

    public T setFilePath(String filePath) {
        this.filePath = filePath;
        return self();
    }

    /** Builds the list of values and the buttons; subclasses add their own buttons. */
    protected void build() {
        Context c = getContext();
        content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        line(title);
        if (appName != null) {
            line("应用：" + appName);
        }
        line("大小：" + appSize + "M");
        line("地址：" + downloadUrl);
        Button update = new Button(c);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
                dismiss();
            }
        });
        content.addView(update);
    }

    protected void line(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        content.addView(tv);
    }

    @Override
    public void show() {
        build();
        setContentView(content);
        super.show();
    }

    public void download() {
        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || downloadUrl == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ServerSetting.rewrite(downloadUrl)));
        request.setTitle(appName != null ? appName : fileName);
        if (filePath != null && fileName != null) {
            request.setDestinationUri(Uri.fromFile(new File(filePath, fileName)));
        }
        dm.enqueue(request);
    }
}
