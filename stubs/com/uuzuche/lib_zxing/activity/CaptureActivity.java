// Stand-in for lib_zxing's scanner screen (com.uuzuche.lib_zxing.activity.CaptureActivity). There
// is no camera scanning here: the screen returns what it is given. A text in the extra
// CodeUtils.RESULT_STRING comes back as it is; a picture (the intent's data Uri, or else one the
// user picks) is decoded with CodeUtils. The result carries CodeUtils.RESULT_TYPE
// (RESULT_SUCCESS or RESULT_FAILED) and CodeUtils.RESULT_STRING.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if (intent.hasExtra(CodeUtils.RESULT_STRING)) {
            finishWith(intent.getStringExtra(CodeUtils.RESULT_STRING));
        } else if (intent.getData() != null) {
            finishWith(decode(intent.getData()));
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(decode(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : CodeUtils.parseCode(bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    /** A null text reports a failed decode. */
    private void finishWith(String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, text != null ? CodeUtils.RESULT_SUCCESS : CodeUtils.RESULT_FAILED);
        bundle.putString(CodeUtils.RESULT_STRING, text != null ? text : "");
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
