/*
 * Lists documents through OnlineListActivity, keeping each one's file name in the Item
 * description. A tap records the item in document, then either downloads at once or asks for
 * storage write permission; onRequestPermissionsResult resumes the download from that same field
 * once granted. There is no idOf override, so the list is never paged.
 */
package bm.com.missionamvi;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.IntroductionAdapter;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.model.Item;
import bm.com.missionamvi.utils.Communicate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The documents by title. A tap downloads the document (its file name is kept as the item's
 * description) with the DownloadManager, as ChapterViewActivity downloads a chapter's doc.
 */
public class DocumentsActivity extends OnlineListActivity<Item> {

    /**
     * Passed with the permission request and matched when the result comes back.
     */
    final int REQUEST_WRITE_STORAGE = 0;
    /**
     * Must be set before the permission prompt, since the result callback carries no item of its
     * own.
     */
    Item document;

    @Override
    String apiName() {
        return "getDocuments";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Item> items) {
        return new IntroductionAdapter(this, items);
    }

    @Override
    Item parseItem(JSONObject obj) throws JSONException {
        Item item = new Item();
        item.setId(obj.getInt("id"));
        item.setTitle(obj.getString("title"));
        item.setDescription(obj.getString("doc"));
        return item;
    }

    @Override
    void onItemClick(Item item) {
        document = item;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    private void download() {
        try {
            // The address is IMAGE_URL followed by "documents/" and the file name;
            // DownloadManager.Request rejects an address that is not HTTP or HTTPS with an
            // exception, which the catch turns into a toast.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppController.IMAGE_URL + "documents/" + document.getDescription()));
            request.setTitle(document.getTitle());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Communicate.showToast(this, "Download started...");
        } catch (Exception e) {
            Communicate.showToast(this, "no valid download link...");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is dismissed, falls through to the refusal
        // toast.
        if (requestCode == REQUEST_WRITE_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            Communicate.showToast(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission");
        }
    }
}
