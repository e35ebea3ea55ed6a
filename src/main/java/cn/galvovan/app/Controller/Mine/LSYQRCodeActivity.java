/*
 * Scans QR codes with the camera and sends each non-empty result as request code 40, together with
 * the ID extra and the stored userGuid. The reply's ResultMessage is shown in a dialog while a
 * sound plays. The ZXingView's spotting state keeps scans from piling up: it is stopped while a
 * reply is shown. It starts again when the dialog closes, when the reply cannot be read, or when
 * the request fails. The camera follows the screen's visibility through onStart and onStop, and
 * onDestroy stops the camera and spotting and frees any media player.
 */
package cn.galvovan.app.Controller.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYQRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {

    /**
     * Holds the most recent sound; getMp3 releases the old player before replacing it, so at most
     * one player is kept.
     */
    private MediaPlayer mPlayer;
    private QRCodeView mQRCodeView;
    /**
     * Read from the ID intent extra and sent as Id with every scanned code.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyqrcode);
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id = getIntent().getStringExtra("ID");
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.startSpot();
        // Registers this activity so scan outcomes arrive in onScanQRCodeSuccess and
        // onScanQRCodeOpenCameraError.
        mQRCodeView.setResultHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startSpot();
        mQRCodeView.startCamera();
    }

    /**
     * The camera is stopped while the screen is not visible; onStart opens it again.
     */
    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    /**
     * The player is released only if a scan ever created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("111", "打开相机出错" + result);
        // An empty result sends nothing and spotting restarts at once. A sent code restarts it only
        // when its reply's dialog is closed or the request fails, so it is not sent twice.
        if (!result.equals("")) {
            // Vibration gives feedback at once, before the network reply arrives.
            vibrate();
            getActivityResponse(result);
        } else {
            mQRCodeView.startCamera();
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("111", "打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrator.vibrate(long) takes milliseconds, so this is a 0.2 second pulse.
        vibrator.vibrate(200);
    }

    private void getMp3() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly; the
        // sound plays once for each reply shown.
        mPlayer = MediaPlayer.create(LSYQRCodeActivity.this, R.raw.hx);
        mPlayer.start();
    }

    private void getActivityResponse(String qrCode) {
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // An empty userGuid is sent when none is stored; the token is built from 40, that userGuid
        // and Connector.Public_key.
        String userGuid = preferences.getString("userGuid", "");

        Log.i("interface", "getData  id" + id);
        Log.i("interface", "getData  QRCode" + qrCode);
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "40")
                .addBodyParameter("QRCode", qrCode)
                .addBodyParameter("Id", id)
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("token", MD5_16_32.MD5("40" + userGuid + Connector.Public_key))
                .setTag("40")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData  getActivityResponse" + response);
                        // A reply arriving after the user has left the screen is dropped, since
                        // the dialog and the scanner both belong to an activity that is going
                        // away.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        try {
                            // Spotting stops while the dialog is shown. Closing the dialog, by its
                            // button, back or a tap outside, restarts it.
                            mQRCodeView.stopSpot();
                            getdialog(response.getString("ResultMessage"));
                            getMp3();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // getString fails before getdialog runs, so no dialog opens to restart
                            // spotting later; it is restarted here instead.
                            mQRCodeView.startSpot();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error no dialog appears, and spotting starts again.
                        Log.i("name", "getMessage==" + anError.getMessage());
                        mQRCodeView.startSpot();
                    }
                });
    }

    private void getdialog(String msg) {
        // Pressing the button dismisses the dialog without cancelling it, so the cancel listener
        // below does not also fire and spotting is started once per close.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mQRCodeView.startSpot();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        mQRCodeView.startSpot();
                        break;
                    default:
                        break;
                }

            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("验证信息")
                .setMessage(msg)
                .setPositiveButton("确定", dialogListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mQRCodeView.startSpot();
                    }
                })
                .create();
        dialog.show();
    }

}
