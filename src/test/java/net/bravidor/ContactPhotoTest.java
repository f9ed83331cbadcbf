package net.bravidor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.DataLayer;
import net.bravidor.contact.MainController;
import net.bravidor.util.ImageCache;

/** A contact's photo, picked from the gallery on the details screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactPhotoTest extends DataLayer {

    @Test
    public void photoPickedFromTheGalleryBecomesTheContactsPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XPhoneActivity main = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        Loaders.await(() -> main.currentTask == null);
        MainController.showContactDetails(main, Loaders.named("Anna Berg"), null, false);
        main.showDialog(7);
        // Without a camera the gallery is the first item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picker writes the cropped JPEG where the app asked it to.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        File picked = new File(((Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        Loaders.await(() -> Loaders.named("Anna Berg").hasPhotoData());
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[]{String.valueOf(Loaders.named("Anna Berg").getId()), Photo.CONTENT_ITEM_TYPE}, null)) {
            row.moveToFirst();
            assertNotNull(row.getBlob(0));
        }
        // The details screen draws the photo that it loads from the provider.
        assertNotNull(MainController.getDetailsPanel().getContact().getPhotoBitmap());
    }

    @Test
    public void photoReadFromAStreamBecomesTheContactsPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ImageCache.decodeAndStore(Loaders.named("Anna Berg"), null, new ByteArrayInputStream(jpeg.toByteArray()));
        Loaders.await(() -> Loaders.named("Anna Berg").hasPhotoData());
    }
}
