// Stand-in for Firebase Storage's StorageReference: a file under the storage folder. putFile
// copies the content there; the download URL is that file's Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, new File(file, pathString));
    }

    /**
     * Copies on the calling thread and returns an already finished Task, whereas Firebase uploads
     * in the background and returns an UploadTask.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        file.getParentFile().mkdirs();
        try (InputStream in = storage.app.getApplicationContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
