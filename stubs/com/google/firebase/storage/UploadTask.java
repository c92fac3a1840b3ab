// Stand-in for Firebase Storage's UploadTask. StorageReference.putFile hands back a (served) Task
// of UploadTask.TaskSnapshot, which is what the callers chain on; this class only holds that type.
package com.google.firebase.storage;

public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
