/*
 * Starts the app from its home screen with a material server rule in place and drives the album
 * page through view ids. The first test grants image read permission, opens the panel, then taps
 * the folder button, the background and the back button. The second opens the editor's picker from
 * the home edit button with all permissions allowed and expects the loading mark to be hidden when
 * there are no photos.
 */
package com.elnenor.album2;

import android.Manifest;
import android.view.View;

import com.elnenor.album.view.PhotosPage;
import com.elnenor.imgedit.widget.LoadingImageView;
import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import site.ImgBeautifySite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The editor's album panel: the album page, its folder sheet and its back button. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlbumPageV2Test {
    /**
     * Applied around each test as a JUnit rule.
     */
    @Rule public MaterialServerRule server = new MaterialServerRule();

    @Test
    public void panelOpensTheAlbumWhoseFolderButtonShowsTheFoldersAndBackCloses() {
        AppStart app = AppStart.home();
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        new ImgBeautifySite().openPanel(app.activity, null);
        // run(1000) lets queued work proceed, so the album page is on top before the taps.
        app.run(1000);
        assertEquals(AlbumPageV2.class.getName(), app.topPage());
        app.tap("fl_folder");
        assertEquals(View.VISIBLE, app.find("fl_folder_list").getVisibility());
        app.tap("fl_background");
        app.tap("iv_album_back");
        assertNotEquals(AlbumPageV2.class.getName(), app.topPage());
    }

    @Test
    public void editPickerOnAPhoneWithNoPhotosHidesItsLoadingMark() {
        AppStart app = AppStart.home();
        app.allowPermissions = true;
        app.tap("home_page_edit");
        app.run(2000);
        // Finds the PhotosPage first, then the LoadingImageView inside it; with no photos on the
        // device that view must be GONE.
        assertEquals(View.GONE, app.findView(app.findView(PhotosPage.class), LoadingImageView.class, null).getVisibility());
    }
}
