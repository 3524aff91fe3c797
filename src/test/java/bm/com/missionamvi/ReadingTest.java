/*
 * Drives the reading screens (current affairs, articles, introduction, videos, documents, and the
 * FAQ, about and contact pages) and checks each one's list, next intent or rendered page. Each
 * test starts an activity, waits for its rows, acts on a row or menu item, and then inspects the
 * started intent or the page text. Most expected values are fetched with post from the same api
 * the screen calls, so they follow the content data rather than fixed strings. The last test swaps
 * AppController.SERVER_URL and puts it back before retrying.
 */
package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.model.Article;
import bm.com.missionamvi.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;

public class ReadingTest extends AppTestBase {

    /**
     * Posts to the api with an empty key and returns the first object of its data array; org.json
     * throws if the answer has no data array, as with an error answer.
     */
    static JSONObject first(String api, String... params) throws Exception {
        return post(api, "", params).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void currentAffairsPageAsTheyScrollAndOpenWithTheirBody() throws Exception {
        CurrentaffairActivity affairs = start(CurrentaffairActivity.class);
        RecyclerView list = listOf(affairs, 10);
        // The first page gives 10 rows, since the server answers 10 items a page; scrolling far
        // past the end asks for the next page, after which listOf expects 14.
        list.scrollBy(0, 100000);
        listOf(affairs, 14);

        // After the scroll, child 0 is the first row still laid out, not item 0, so comparing its
        // heading with the intent's item checks that the click passes on the item bound to that
        // row.
        View row = list.getChildAt(0);
        row.performClick();
        Intent open = nextStarted(affairs);
        assertEquals(CurrentaffairViewActivity.class.getName(), open.getComponent().getClassName());
        Article item = (Article) open.getSerializableExtra("item");
        assertEquals(((TextView) row.findViewById(R.id.heading)).getText().toString(), item.getHeading());

        CurrentaffairViewActivity view = start(CurrentaffairViewActivity.class, open);
        // List answers carry an empty description, so the view screen must fetch the body by
        // content id; the test asks getDescription for the same id and waits until the page shows
        // that text.
        String body = post("getDescription", "", "contentId", String.valueOf(item.getId())).getString("data");
        waitFor(() -> page(view).contains(body));
    }

    @Test
    public void articlesFilterByHeadingAndKeepTheChosenFontSize() {
        ArticlesActivity articles = start(ArticlesActivity.class);
        RecyclerView list = listOf(articles, 4);
        Toolbar toolbar = articles.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("INFLATION", false);
        // The query is upper case but must still leave the one inflation article, so the filter
        // ignores case.
        listOf(articles, 1);

        list.getChildAt(0).performClick();
        Intent open = nextStarted(articles);
        assertEquals("Basics of inflation", ((Article) open.getSerializableExtra("item")).getHeading());
        ArticleViewActivity view = start(ArticleViewActivity.class, open);
        // Font size starts at 16px. One increase step gives 18px and stores index 2 under
        // webFontValuesIndex, so a newly started view of the same article also opens at 18px.
        assertTrue(page(view).contains("font-size:16px;"));
        shadowOf(view).clickMenuItem(R.id.action_increase_font);
        assertTrue(page(view).contains("font-size:18px;"));
        assertEquals("2", SharedPref.getValueFromSharedPreference(app(), "webFontValuesIndex"));
        assertTrue(page(start(ArticleViewActivity.class, open)).contains("font-size:18px;"));
    }

    @Test
    public void introductionShowsTheTappedTitleAndMarksIt() throws Exception {
        IntroductionActivity intro = start(IntroductionActivity.class);
        RecyclerView titles = intro.findViewById(R.id.introduction_recycler_view);
        // More than one row must exist before index 1 is read.
        waitFor(() -> titles.getChildCount() > 1);
        View second = titles.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A hand-built down/up pair at the row's centre, with the up 50 ms after the down, sends
        // the tap through the list's own touch handling rather than performClick.
        titles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        titles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Index 1 of the data is the second row, the one tapped; its introduction text must be on
        // the page.
        String text = post("getIntroduction", "").getJSONArray("data").getJSONObject(1).getString("introduction");
        assertTrue(page(intro).contains(text));
        // The tapped row turns colorActive while row 0 keeps colorWhite.
        waitFor(() -> ((ColorDrawable) titles.getChildAt(1).getBackground()).getColor() == ContextCompat.getColor(intro, R.color.colorActive));
        assertEquals(ContextCompat.getColor(intro, R.color.colorWhite), ((ColorDrawable) titles.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void aVideoOpensOnYouTube() throws Exception {
        VideosActivity videos = start(VideosActivity.class);
        listOf(videos, 3).getChildAt(0).performClick();
        Intent play = nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Id 0 asks for the first page of videos, so the expected link uses the video_id of the
        // first video shown.
        assertEquals("https://www.youtube.com/watch?v=" + first("getVideos", "id", "0").getString("video_id"), play.getDataString());
    }

    @Test
    public void aDocumentIsDownloadedFromItsAddress() throws Exception {
        // The storage permission is granted before the tap; the expected address is IMAGE_URL plus
        // documents/ plus the first document's doc name.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocumentsActivity documents = start(DocumentsActivity.class);
        listOf(documents, 2).getChildAt(0).performClick();
        assertEquals(AppController.IMAGE_URL + "documents/" + first("getDocuments").getString("doc"), downloaded());
    }

    @Test
    public void faqsAboutUsAndContactShowTheirPages() throws Exception {
        // Each row pairs an activity with the getCommon type whose html it must show; the cast is
        // unchecked because the array holds plain Objects.
        Object[][] pages = {{FaqsActivity.class, "faqs"}, {AboutUsActivity.class, "aboutus"}, {ContactActivity.class, "contact"}};
        for (Object[] common : pages) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) common[0]);
            String html = post("getCommon", "", "type", (String) common[1]).getString("data");
            waitFor(() -> page(activity).contains(html));
        }
    }

    @Test
    public void anUnreachableServerShowsNoInternetAndItsTapRetries() {
        // The real address is kept so it can be put back. Port 9 on loopback is expected to be
        // unreachable, so the load fails and no_internet replaces swipeRefreshLayout.
        String server = AppController.SERVER_URL;
        AppController.SERVER_URL = "http://127.0.0.1:9/api/";
        VideosActivity videos = start(VideosActivity.class);
        waitFor(() -> shown(videos, R.id.no_internet));
        assertFalse(shown(videos, R.id.swipeRefreshLayout));

        // The address must be restored before the tap, because the retry uses it; the reload then
        // gives 3 videos and hides no_internet.
        AppController.SERVER_URL = server;
        videos.findViewById(R.id.no_internet).performClick();
        listOf(videos, 3);
        assertFalse(shown(videos, R.id.no_internet));
    }
}
