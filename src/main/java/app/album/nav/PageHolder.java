/*
 * Holds one reference to each of three album pages, filled through setters; each stays null until
 * set, and only the choose-photo and folder pages have getters.
 */
package app.album.nav;

import com.elnenor.album.ChoosePhotoPage;
import com.elnenor.album.view.FolderPage;
import com.elnenor.album.view.PhotosPage;

public class PageHolder {

    private PhotosPage photosPage;
    private ChoosePhotoPage choosePhotoPage;
    private FolderPage folderPage;

    public ChoosePhotoPage getChoosePhotoPage() {
        return choosePhotoPage;
    }

    public FolderPage getFolderPage() {
        return folderPage;
    }

    public void setPhotosPage(PhotosPage p) {
        photosPage = p;
    }

    public void setChoosePhotoPage(ChoosePhotoPage c) {
        choosePhotoPage = c;
    }

    public void setFolderPage(FolderPage f) {
        folderPage = f;
    }
}
