package galsavio.romantic_photo_frames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;

public class ExtraActivity extends Activity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.extra);
    // Index into CreationDisplay.frameFiles; that array is null after CreationDisplay is
    // destroyed.
    int id = getIntent().getExtras().getInt("id");
    new MediaScanAndOpen(this, CreationDisplay.frameFiles[id]);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returns to the launcher instead of the previous screen.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      startActivity(new Intent(this, LauncherActivity.class));
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 2 is the viewer started after the scan, so returning from it closes this
    // screen.
    if (requestCode == 2) {
      finish();
    }
  }

  // Scans the file into the media store, then opens it in a viewer.
  public class MediaScanAndOpen
          implements MediaScannerConnection.MediaScannerConnectionClient
  {
    private File file;
    private MediaScannerConnection scanner;

    public MediaScanAndOpen(Context context, File file)
    {
      this.file = file;
      this.scanner = new MediaScannerConnection(context, this);
      this.scanner.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
      // Scan must finish before the viewer opens so a content uri exists.
      this.scanner.scanFile(this.file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The uri is null if the scan failed; then no viewer is started, as none can take it.
      intent.setData(uri);
      if (uri != null) {
        ExtraActivity.this.startActivityForResult(intent, 2);
      }
      this.scanner.disconnect();
    }
  }
}
