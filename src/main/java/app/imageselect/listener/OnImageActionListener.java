package app.imageselect.listener;

/**
 * Callback for selecting or deselecting an image, with the running count.
 */
public interface OnImageActionListener {
    void onImageSelected(int imageCount, String imagePath, String imageName);

    void onImageDeselected(int imageCount, String imagePath);
}
