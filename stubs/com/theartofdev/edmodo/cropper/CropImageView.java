// Stand-in for the image cropper's CropImageView (Android-Image-Cropper): only its Guidelines
// option is used, to ask for guidelines on the crop window.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
